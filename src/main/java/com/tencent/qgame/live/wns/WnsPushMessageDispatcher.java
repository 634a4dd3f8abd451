/*
 * Push dispatcher that claims messages of type 0 and forwards them to the listener held by
 * WnsManager; it returns false for every other type.
 */
package com.tencent.qgame.live.wns;

import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.push.PushDispatcher;
import com.tencent.qgame.component.wns.push.PushMessage;

public class WnsPushMessageDispatcher implements PushDispatcher<PushMessage> {
    private static final String TAG = "WnsPushMessageDispatcher";

    /**
     * Each flag is a distinct single bit, so flags can be OR-ed into one mask and tested with &.
     */
    public static final int BIT_RED_DOT = 1;
    public static final int BIT_NOTICE = 1 << 1;
    public static final int BIT_DIALOG = 1 << 2;
    public static final int BIT_MESSAGE_CENTER = 1 << 3;
    public static final int BIT_INTERACTION = 1 << 4;

    @Override
    public boolean dispatch(PushMessage message) {
        if (message.type != 0) {
            return false;
        } else {
            if (message != null && WnsManager.getInstance().pushMessageListener != null) {
                WnsManager.getInstance().pushMessageListener.onPushMessage(message);
            }
        }
        // A type-0 message counts as handled even when no listener is registered, and is then
        // dropped.
        return true;
    }

    @Override
    public String getDispatcherName() {
        return TAG;
    }
}
