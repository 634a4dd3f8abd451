package com.tencent.wns.service;

import android.os.Build;

/**
 * Stand-in (network-channel SDK, obfuscated name): i() gives the client's user-agent text.
 */
public class d {

    public static String i() {
        return "Android_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
    }
}
