package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * A start or a live has failed. The failure message, deferred by the state that failed, is
 * reported as an error; a reset sets the media manager up again.
 */
public class ErrorState extends BaseState {

    public static final int ERROR_TYPE_NETWORK = 1;
    public static final int ERROR_TYPE_SERVER = 3;

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STARTING_FAILED:
            case LiveStateMachine.MSG_LIVE_STOPPING_FAILED:
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
            case LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT: {
                // Push errors and a push that never began are the network's; the rest are the
                // server's answers.
                int type = msg.what == LiveStateMachine.MSG_LIVE_PUSH_ERROR
                        || msg.what == LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT
                        ? ERROR_TYPE_NETWORK : ERROR_TYPE_SERVER;
                liveStateMachine.onErrorOccur(type, msg.arg1, (String) msg.obj);
                // A start that failed answers the page that asked for it, as a started live does.
                if (msg.what != LiveStateMachine.MSG_LIVE_STOPPING_FAILED) {
                    RxBus.getInstance().post(new StartLiveEvent("start_live_event", msg.arg1, (String) msg.obj));
                }
                liveStateMachine.startLiveFailed();
                break;
            }
            case LiveStateMachine.MSG_RESET: {
                resetLive(msg);
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                break;
            }
            case LiveStateMachine.MSG_GRABBER_TEARDOWN: {
                liveStateMachine.transitionToState(liveStateMachine.mUninitState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
