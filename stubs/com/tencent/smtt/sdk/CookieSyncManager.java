package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the web-view engine's cookie sync: sync() flushes the system CookieManager, which needs no
 * context, so getInstance() works before createInstance().
 */
public class CookieSyncManager {

    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        return getInstance();
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
