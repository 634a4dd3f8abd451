package com.tencent.qgame.live.util;

import com.tencent.qgame.component.wns.WnsManager;

public class ServerTimeUtil {

    /**
     * The server's time in seconds, as the network channel keeps it.
     */
    public static long getServerTime() {
        return WnsManager.getInstance().getServerTime();
    }
}
