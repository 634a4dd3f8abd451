package com.tencent.wns.d;

import com.tencent.wns.client.log.WnsLog;

/**
 * Stand-in (network-channel SDK, obfuscated name): its log, handed on to WnsLog; c is the info level.
 */
public class a_2 {

    public static void c(String tag, String msg) {
        WnsLog.i(tag, msg);
    }
}
