/*
 * Applies for a push address when the state is entered: the machine's mLiveInfo is checked for a
 * title and then executed as the request. A reply is stored in LiveDataManager and answered with
 * MSG_REQUEST_PUSH_URL_SUCCEED. This state handles that message itself by moving to the
 * media-produce or QCloud push state according to LiveManager.mediaProduceType. Failures are sent
 * as MSG_LIVE_STARTING_FAILED with an error code in arg1 and a text in obj, for the machine to
 * handle.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.wns.c.WnsException;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

import rx.Subscriber;

/**
 * 申请上播地址状态
 */
public class RequestPushUrlState extends BaseState {
    private static final String TAG = RequestPushUrlState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        if (liveStateMachine != null) {
            requestPushUrl();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED: {
                if (liveStateMachine != null) {
                    // A mediaProduceType of 1 or 3 goes to mMediaProduceState, and any other value
                    // goes to mQCloudPushState.
                    if (LiveManager.getInstance().mediaProduceType == 1 || LiveManager.getInstance().mediaProduceType == 3) {
                        liveStateMachine.transitionToState(liveStateMachine.mMediaProduceState);
                    } else {
                        liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                    }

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
    }

    /**
     * 申请直播地址
     */
    private void requestPushUrl() {
        LiveLog.i(TAG, "Request push URL...");
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010202"));
        // mLiveInfo is used without a null check. If either CollectionUtils check flags the title,
        // the state fails with -1004 and makes no request.
        if (CollectionUtils.isEmpty(liveStateMachine.mLiveInfo.title) || CollectionUtils.isBlank(liveStateMachine.mLiveInfo.title)) {
            LiveLog.i(TAG, "request title is empty");
            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, -1004, 0, "标题不能为空");
            return;
        }
        liveStateMachine.mLiveInfo.execute().subscribe(new Subscriber() {

            @Override
            public void onNext(Object response) {
                onApplyResult((LiveApplyRspInfo) response);
            }

            @Override
            public void onCompleted() {
                LiveLog.i(TAG, "applyLive, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LiveLog.e(TAG, "applyLive, onError", e);
                // -1005 and the fixed text are defaults; a WnsException replaces them with its own
                // code and message.
                Message msg = liveStateMachine.obtainMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, -1005, 0, "applyLive, onError");
                if (e instanceof WnsException) {
                    WnsException wnsE = (WnsException) e;
                    msg.arg1 = wnsE.getErrorCode();
                    msg.obj = wnsE.getErrorMessage();
                }
                liveStateMachine.sendMessage(msg);
            }

            public void onApplyResult(LiveApplyRspInfo response) {
                LiveLog.i(TAG, "applyLive, onNext, response=", response);
                // The response is stored even when null, and MSG_REQUEST_PUSH_URL_SUCCEED is sent
                // in either case.
                LiveDataManager.getInstance().setCurrentLiveInfo(response);
                // The model config is copied only from a non-null reply, so a null reply leaves
                // the previous modelConfig in place.
                if(response != null){
                    LiveDataManager.getInstance().modelConfig = response.modelConfigInfo;
                }
                liveStateMachine.sendMessage(LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED);
            }
        });
    }
}
