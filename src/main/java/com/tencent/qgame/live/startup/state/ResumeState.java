package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Live again after a pause.
 */
public class ResumeState extends BaseState {

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_PAUSE_LIVE_BORADCAST: {
                liveStateMachine.pauseLive();
                liveStateMachine.transitionToState(liveStateMachine.mPausedState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
