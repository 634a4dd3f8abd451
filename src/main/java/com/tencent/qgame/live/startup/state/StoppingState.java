/*
 * Ends a live broadcast and chooses the state to leave for. enter cancels pending renewals, then
 * asks the server to end the room, retrying once on -361014; without live info it only stops the
 * QCloud push. enter also stops monitoring, flushes reports and stops the mixer or recorder. The
 * server result returns as MSG_LIVE_STOPPING_SUCCEED or MSG_LIVE_STOPPING_FAILED, and
 * processMessage then calls leaveState. leaveState goes to the stopped state unless an error was
 * recorded in mEnterWithErrorMsg; in that case it defers that error and moves to the error state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

/**
 * 1.request stop live
 * 2.leave to stopped or error state
 */
public class StoppingState extends BaseState {

    private static final String TAG = StoppingState.class.getSimpleName();
    public static final int RETRY_TIME = 1;
    /**
     * Holds the error to leave with, set by MSG_LIVE_PUSH_ERROR or by the first stop failure and
     * cleared on every enter.
     */
    private Message mEnterWithErrorMsg;

    @Override
    public void enter() {
        super.enter();
        // This is cleared before a push error deferred by LiveRunningState is handled, so no error
        // from an earlier stop carries over.
        mEnterWithErrorMsg = null;
        if(liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null" );
            return ;
        }
        //删除状态机内延时消息
        liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_RENEW_LIVE_INFO);
        LiveDataManager manager = LiveDataManager.getInstance();
        LiveApplyRspInfo liveInfo = manager.getCurrentLiveInfo();
        // Without live info there is no room to stop, so only local cleanup runs below.
        if (liveInfo == null) {
            LiveLog.e(TAG, "stopLiveBroadcast, no live info");
            // No server call is made on this path; success is reported at once.
            liveStateMachine.stopQCloudPush();
            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED);
        } else {
            DanmakuLoader.getInstance(liveStateMachine.mContext).stopLoad(liveInfo.pid, 0x400L);
            requestStopLiveRoom(liveInfo.pid, 0);
        }
        // These cleanups run whether or not a server stop was requested, and they do not wait for
        // its result.
        LiveMonitor.getInstance().stopMonitor(null);
        LiveMonitor.getInstance().clearLastLiveCheckInfo(liveStateMachine.mContext);
        ReportUtil.flushReportData();
        // The stop call depends on the data manager's concrete type; any other type gets no stop
        // call here.
        if (liveStateMachine.baseDataManager instanceof MediaManager) {
            ((MediaManager)liveStateMachine.baseDataManager).stopLiveMixer();
        } else if (liveStateMachine.baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager) liveStateMachine.baseDataManager).stopRecord();
        }

    }

    @Override
    public boolean processMessage(Message msg) {
        if(liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine processMessage is null" );
            // With no machine, the message is reported as unhandled.
            return false;
        }
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED:
            {
                leaveState(null);

                break;
            }
            case LiveStateMachine.MSG_LIVE_STOPPING_FAILED:
            {
                // Only the first error is kept. A later MSG_LIVE_STOPPING_FAILED does not
                // overwrite it, but MSG_LIVE_PUSH_ERROR always does.
                if (mEnterWithErrorMsg == null) {
                    // Message.obtain(msg) keeps a copy, so the stored error stays usable after
                    // this message has been handled.
                    mEnterWithErrorMsg = Message.obtain(msg);
                }
                // mEnterWithErrorMsg is always set by this point, so this path always leaves for
                // the error state with the recorded error deferred.
                leaveState(msg);
                break;
            }
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR: {
                // MSG_LIVE_PUSH_ERROR is only recorded. The stop result (MSG_LIVE_STOPPING_SUCCEED
                // or MSG_LIVE_STOPPING_FAILED) decides when to leave, and this error then takes
                // precedence.
                mEnterWithErrorMsg = Message.obtain(msg);
                break;
            }
            default:
            {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * 请求关播，服务端返回 -361014 时重试一次
     *
     * @param pid
     * @param retryCount
     */
    private void requestStopLiveRoom(final String pid, final int retryCount) {
        LiveLog.d(TAG, "Request stop live ", pid);
        LiveDataManager.getInstance().endLive(pid, new LiveStoppingListener() {
            @Override
            public void onResult(int code, String msg) {
                if (code == -361014 && retryCount < RETRY_TIME) {
                    requestStopLiveRoom(pid, retryCount + 1);
                } else {
                    // The QCloud push is stopped on both success and failure once the retry is
                    // used up.
                    liveStateMachine.stopQCloudPush();

                    LiveDataManager manager = LiveDataManager.getInstance();
                    LiveApplyRspInfo liveInfo = manager.getCurrentLiveInfo();
                    // The event carries the pid of the live info that is current now, or an empty
                    // string if there is none, not necessarily the pid passed in.
                    String pid = "";
                    if (liveInfo != null) {
                        pid = liveInfo.pid;
                    }
                    EndLiveEvent event = new EndLiveEvent("end_live_event", code, msg);
                    event.setPid(pid);
                    RxBus.getInstance().post(event);
                    if (code == 0) {
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED);
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(2).setOperResult(1));
                        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010302"));
                    } else {
                        // The server code reaches the machine in arg1.
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_FAILED, code);
                    }
                    LiveLog.i(TAG, "handleEndLiveResult...code=", code, ", msg=", msg);
                }
            }
        });
    }

    /**
     * A recorded error wins: it is deferred and the machine goes to mErrorState. Otherwise msg, if
     * given, is deferred so that mStoppedState receives it after the transition.
     */
    private void leaveState(Message msg) {
        if (mEnterWithErrorMsg == null) {
            if (msg != null) {
                liveStateMachine.deferMessageInfo(msg);
            }
            liveStateMachine.transitionToState(liveStateMachine.mStoppedState);
        } else {
            liveStateMachine.deferMessageInfo(mEnterWithErrorMsg);
            liveStateMachine.transitionToState(liveStateMachine.mErrorState);
        }
    }
}
