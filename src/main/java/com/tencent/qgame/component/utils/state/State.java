package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * {@hide}
 * <p>
 * An interface to represent a state.
 */
public interface State {

    /**
     * Called when a state is entered.
     */
    void enter();

    /**
     * Called when a state is exited.
     */
    void exit();

    /**
     * Call when state machine received message
     */
    boolean processMessage(Message msg);

    /** @hide */
    String getName();

    /**
     * 代表在当前state中对该消息停止处理
     */
    static final boolean HANDLED = true;

    /**
     * 代表在当前state中对该消息不需要处理
     */
    static final boolean UNHANDLED = false;
}
