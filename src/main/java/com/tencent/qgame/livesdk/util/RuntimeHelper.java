package com.tencent.qgame.livesdk.util;

/**
 * Native runtime queries (libruntime_helper).
 */
public class RuntimeHelper {

    static {
        System.loadLibrary("runtime_helper");
    }

    /**
     * How many more pthread keys this process can create.
     */
    public static native int nativeAvailablePThreadKeyCount();
}
