package com.tencent.wns.client.c;

import com.tencent.wns.client.log.WnsLog;

/**
 * Stand-in (network-channel SDK, obfuscated name): its log, handed on to WnsLog; b debug, c info, d warn, e error.
 */
public class a_2 {

    public static void b(String tag, String msg) {
        WnsLog.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        WnsLog.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        WnsLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        WnsLog.e(tag, msg);
    }
}
