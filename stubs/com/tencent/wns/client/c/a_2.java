package com.tencent.wns.client.c;

import android.util.Log;

/**
 * Stand-in (network-channel SDK, obfuscated name): its log; b debug, c info, d warn, e error.
 */
public class a_2 {

    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
