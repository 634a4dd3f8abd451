/*
 * Handles messages after a live has stopped. A start request moves to the push URL request step, a
 * reset resets the live with the message and returns to setup, and a grabber teardown returns to
 * the uninitialized state. Any other message falls to BaseState, whose answer tells the machine
 * whether it was handled.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * The live has ended; a new start begins at once.
 */
public class StoppedState extends BaseState {

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_START_LIVE_BROADCAST: {
                liveStateMachine.transitionToState(liveStateMachine.mRequestPushUrlState);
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
