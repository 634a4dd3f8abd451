package com.tencent.wns.d;

import android.util.Log;

/**
 * Stand-in (network-channel SDK, obfuscated name): its log; c is the info level.
 */
public class a_2 {

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
