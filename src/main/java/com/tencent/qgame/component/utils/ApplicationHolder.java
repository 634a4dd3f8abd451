/*
 * One eagerly made instance keeps the application context. getContext returns null until
 * setContext runs.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;

/**
 * Holds the application context for the component's caches.
 */
public class ApplicationHolder {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    private Context context;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Only the application context is stored, so no activity is kept alive. A null argument
        // throws.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
