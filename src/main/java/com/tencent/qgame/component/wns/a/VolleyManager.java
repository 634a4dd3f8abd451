/*
 * A lazily created singleton holding one Volley RequestQueue and the Application it was built
 * from. getRequestQueue returns null until init has run. Only the first init takes effect, and
 * later calls with a different Application are ignored. The holder idiom makes creating the
 * instance thread-safe, but init is not synchronized.
 */
package com.tencent.qgame.component.wns.a;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private RequestQueue requestQueue;

    private Application application;

    private VolleyManager() {
    }

    private static class InstanceHolder {
        private static final VolleyManager INSTANCE = new VolleyManager();
    }

    public static VolleyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public VolleyManager init(Application application) {
        if (requestQueue == null) {
            this.application = application;
            requestQueue = Volley.newRequestQueue(application);
        }
        return this;
    }


    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Application getApplication() {
        return application;
    }
}
