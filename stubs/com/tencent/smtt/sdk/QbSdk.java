package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the web-view engine's set-up: the system WebView needs none, so both callbacks come at
 * once and report that the engine's own view is not in use.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** Already on the system WebView. */
    public static void forceSysWebView() {
    }

    /** No engine core is installed. */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
