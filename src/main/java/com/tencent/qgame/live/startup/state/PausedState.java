/*
 * Handles only the resume request itself and passes every other message to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Live, with the privacy picture pushed instead of the game.
 */
public class PausedState extends BaseState {

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_RESUME_LIVE_BORADCAST: {
                // The live is resumed through the machine before the state changes, so ResumeState
                // is entered only after resumeLive has returned.
                liveStateMachine.resumeLive();
                liveStateMachine.transitionToState(liveStateMachine.mResumeState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
