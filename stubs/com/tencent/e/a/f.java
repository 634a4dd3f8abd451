package com.tencent.e.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the page-accelerator SDK: the runtime that the host implements.
 */
public abstract class f {

    protected Context b;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public f(Context context) {
        this.b = context;
    }

    /** context */
    public Context d() {
        return b;
    }

    /** post on the main thread */
    public void b(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /** log */
    public abstract void a(String tag, int level, String message);

    /** cookies of a url */
    public abstract String a(String url);

    /** set cookies of a url */
    public abstract boolean a(String url, List<String> cookies);

    /** user agent */
    public abstract String a();

    /** current account */
    public abstract String b();

    /** whether a url is accelerated */
    public abstract boolean b(String url);

    /** network connected */
    public abstract boolean c();

    /** post on a worker thread */
    public abstract void a(Runnable task, long delayMillis);

    /** report an error of a load */
    public abstract void a(h client, String tag, int errorCode);

    /** make a resource response */
    public abstract Object a(String mimeType, String encoding, InputStream data);

    /** toast */
    public abstract void a(CharSequence text, int duration);
}
