package com.tencent.wns.d;

import java.io.File;

/**
 * Stand-in (network-channel SDK, obfuscated name): the SDK's log file for a time span. The
 * stand-in logs only to logcat and keeps no log file, so there is none (null).
 */
public class c {

    public static File a(long endTime, long duration) {
        return null;
    }
}
