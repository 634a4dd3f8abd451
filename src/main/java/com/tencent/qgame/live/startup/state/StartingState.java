package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Parent of the start steps (push URL, media produce, cloud push, create room). It ends them: on
 * success to started, on a failure, push error or push timeout to the error state, which gets the
 * failure message.
 */
public class StartingState extends BaseState {

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STARTING_SUCCEED: {
                liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                break;
            }
            case LiveStateMachine.MSG_LIVE_STARTING_FAILED:
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
            case LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT: {
                liveStateMachine.stopQCloudPush();
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                break;
            }
            case LiveStateMachine.MSG_STOP_LIVE_BROADCAST: {
                liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
