/*
 * Stand-in of the crash-reporting SDK (com.tencent.bugly.msdk.crashreport). Nothing is uploaded:
 * init installs a handler that logs uncaught exceptions with the user data, then passes them on.
 */
package com.tencent.bugly.msdk.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();

    /**
     * Context and appId are ignored here, whereas the real SDK uses the appId to identify the app
     * its reports belong to.
     */
    public static synchronized void initCrashReport(Context context, String appId, final boolean isDebug) {
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                synchronized (CrashReport.class) {
                    Log.e(TAG, "crash in " + t.getName() + " userData=" + userData + (isDebug ? " (debug)" : ""), e);
                }
                if (next != null) {
                    next.uncaughtException(t, e);
                }
            }
        });
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test!");
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void removeUserData(Context context, String key) {
        userData.remove(key);
    }
}
