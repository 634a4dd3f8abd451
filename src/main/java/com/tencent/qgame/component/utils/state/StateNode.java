package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * A state of a StateMachine with no behaviour of its own: subclasses override what they need.
 */
public class StateNode implements State {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return UNHANDLED;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
