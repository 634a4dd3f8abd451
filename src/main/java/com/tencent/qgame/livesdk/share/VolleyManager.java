/*
 * Enum singleton holding one Volley RequestQueue and one ImageLoader backed by an LruBitmapCache
 * sized to two screens. init must be called first with the Application, after which requests can
 * be queued from anywhere.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求管理类
 */
public enum VolleyManager {
    INSTANCE;

    private Context context;

    private volatile RequestQueue requestQueue;

    private ImageLoader imageLoader;

    /**
     * 必须传入 Application context
     *
     * @param appContext the application context
     */
    public void init(Context appContext) {
        // Any non-Application context is rejected with an exception, so the queue never holds an
        // activity.
        if (!(appContext instanceof Application)) {
            throw new IllegalArgumentException("Please pass Application context for avoid memory leaking!");
        }
        context = appContext;
        requestQueue = getRequestQueue();
    }

    /**
     * Throws if init has not run. The queue and the ImageLoader are created together under
     * double-checked locking, so getImageLoader returns null until init has been called.
     */
    private RequestQueue getRequestQueue() {
        if (context == null) {
            throw new RuntimeException("Please call HttpRequestQueue.init() at first!");
        }

        if (requestQueue == null) {
            synchronized (INSTANCE) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                    imageLoader =
                            new ImageLoader(requestQueue, new LruBitmapCache(LruBitmapCache.calculateCacheSize(context)));
                }
            }
        }

        return requestQueue;
    }

    /**
     * Adds to the shared queue, and throws a RuntimeException when init has not been called.
     */
    public <T> void addRequest(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
