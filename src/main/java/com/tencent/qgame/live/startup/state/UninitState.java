/*
 * Waits for setup: a setup message moves the machine to the setup state, and every other message
 * is left to BaseState, whose answer is returned as whether the message was handled.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Before setup, and after a teardown.
 */
public class UninitState extends BaseState {

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_SETUP: {
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
