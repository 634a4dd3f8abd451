/*
 * Keeps a started live broadcast going and routes its shutdown. The first entry after an exit runs
 * one-time setup: danmaku loading, share content, the monitor start, the start event and a report.
 * It also schedules the first room renewal. Renewal is a repeating chain: requestRenewLiveInfo
 * posts a delayed MSG_RENEW_LIVE_INFO carrying the pid, processMessage hands it to renewLive, and
 * each success or retry schedules the next one. Stop requests and push errors move the machine to
 * the stopping state, which removes pending renew messages.
 */
package com.tencent.qgame.live.startup.state;

import android.content.Intent;
import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.ServerTimeUtil;

import rx.Subscriber;

public class LiveRunningState extends BaseState {

    private static final String TAG = LiveRunningState.class.getSimpleName();
    /**
     * This is the fraction of the remaining time to wait, so the renewal is requested before
     * expireTime is reached.
     */
    private static final float RENEW_LIVE_ADVANCED_FACTOR = 0.90f;
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Counts consecutive renew failures; it is reset on a successful renew and on exit.
     */
    private int mRetryTimes = 0;

    /**
     * Cleared after the first completed enter and set again on exit, so the setup block runs once
     * until the next exit.
     */
    private boolean mIsFirstEnter = true;

    @Override
    public void enter() {
        super.enter();
        if(liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null" );
            return ;
        }

        if (mIsFirstEnter) {
            requestRenewLiveInfo(false);
            // The start event is posted unless VideoRecorderFactory.VIDEO_RECORDER_TYPE is 2.
            if(VideoRecorderFactory.VIDEO_RECORDER_TYPE != 2){
                RxBus.getInstance().post(new StartLiveEvent("start_live_event", 0, ""));
            }
            // liveInfo is dereferenced without a check, so current live info must exist on first
            // entry.
            LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
            DanmakuLoader.getInstance(liveStateMachine.mContext)
                    .startLoad(liveInfo.pid, 0x400L);
            LiveDataManager.getInstance().getShareContent("");

            // The intent carries push-config extras only when LiveManager has a QCloud push
            // config; otherwise the monitor starts with an empty intent.
            Intent intent = new Intent();
            if(LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null){
                intent.putExtra("start_param_strategy", LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy);
                intent.putExtra("start_param_strategy_camera", LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera);
                intent.putExtra("start_param_init_resolution", LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution);
                intent.putExtra("start_param_init_vra", LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveVideoRate);
                intent.putExtra("start_param_produce_type", LiveManager.getInstance().liveInfo.getqCloudPushConfig().produceType);
            }
            LiveMonitor.getInstance().startMonitor(liveStateMachine.mContext, intent);
            LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(1).setOperResult(1));
        }
        // This line is skipped when liveStateMachine is null, so setup is attempted again on the
        // next enter.
        mIsFirstEnter = false;
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_RENEW_LIVE_INFO: {
                // The delayed renew posted by requestRenewLiveInfo, with the pid in obj.
                renewLive((String) msg.obj);
                break;
            }
            case LiveStateMachine.MSG_STOP_LIVE_BROADCAST: {
                if(liveStateMachine != null){
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                break;
            }
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR: {
                if(liveStateMachine != null){
                    // Deferred so StoppingState receives MSG_LIVE_PUSH_ERROR after the transition
                    // and records it as the error to leave with.
                    liveStateMachine.deferMessageInfo(msg);
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }

    @Override
    public void exit() {
        super.exit();
        mIsFirstEnter = true;
        // Resetting here gives the next run of this state the full MAX_RETRY_TIMES renew retries.
        mRetryTimes = 0;
    }

    /**
     * 续房
     */
    public void renewLive(final String pid) {
        new RenewLive(pid, 0).execute().subscribe(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onRenewResult((LiveRenewRspInfo) response);
            }

            @Override
            public void onCompleted() {
                LiveLog.i(TAG, "renewLive, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Trace: failures one to three bring mRetryTimes to 1, 2 and 3, each within the
                // limit, so a renew is scheduled again. A fourth failure makes it 4, and the chain
                // stops with no further MSG_RENEW_LIVE_INFO. The retry uses the unchanged
                // expireTime, so once that time has passed the retry is posted with no delay.
                if (++mRetryTimes <= MAX_RETRY_TIMES) {
                    requestRenewLiveInfo(false);
                    LiveLog.e(TAG, e, "renewLive failed, retry...");
                } else {
                    LiveLog.e(TAG, e, "renewLive retry out of times");
                }
            }

            public void onRenewResult(LiveRenewRspInfo response) {
                LiveLog.d(TAG, "renewLive, renew live info:", response);
                // A success restores the full retry allowance.
                mRetryTimes = 0;
                LiveDataManager manager = LiveDataManager.getInstance();
                LiveApplyRspInfo liveInfo = manager.getCurrentLiveInfo();
                // Fields are copied only if the current live still has the pid this renew was for,
                // so a late response for a different pid leaves the current info untouched.
                if (liveInfo != null && pid.equals(liveInfo.pid)) {
                    liveInfo.pushUrl = response.pushUrl;
                    liveInfo.allotDuration = response.allotDuration;
                    liveInfo.expireTime = response.expireTime;
                    //save to local memory
                    manager.setCurrentLiveInfo(liveInfo);
                }
                // The next renewal is scheduled even when the pid did not match, from whatever
                // live info is current.
                requestRenewLiveInfo(false);
            }
        });
    }

    /**
     * Schedules a request for renew live info. The delay
     * is 90% of the time left until the current expireTime.
     *
     * @param immediately if true, directly renew. Otherwise,
     *                    renew on schedule.
     */
    private void requestRenewLiveInfo(boolean immediately) {
        LiveLog.i(TAG, "requestRenewLiveInfo, immediately=", immediately);
        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        LiveLog.d(TAG, "requestRenewLiveInfo, currentLiveInfo=", liveInfo);
        // With no live info nothing is posted, which ends the renew chain.
        if (liveInfo == null) {
            LiveLog.e(TAG, "requestRenewLiveInfo, no live info");
            return;
        }
        long now = ServerTimeUtil.getServerTime();
        long diffMs = 0;
        // Example: if expireTime minus now is 600, the delay is 1000 × 600 × 0.90 = 540000 ms,
        // since the difference is scaled by 1000 before use as a millisecond delay. When
        // immediately is true or expireTime is not in the future, the delay stays 0 and the renew
        // is posted at once.
        if (!immediately && now < liveInfo.expireTime) {
            long diff = liveInfo.expireTime - now;
            if (diff > 0) {
                diffMs = (long) (1000 * diff * RENEW_LIVE_ADVANCED_FACTOR);
            }
        }
        LiveLog.i(TAG,
                "requestRenewLiveInfo, current time=", now,
                ", expireTime=", liveInfo.expireTime,
                ", delay=", diffMs);
        String pid = liveInfo.pid;
        if(liveStateMachine != null){
            // Only the pid travels in the message; renewLive reads the current live info again
            // when the response arrives.
            liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_RENEW_LIVE_INFO, pid, diffMs);
        }
    }
}
