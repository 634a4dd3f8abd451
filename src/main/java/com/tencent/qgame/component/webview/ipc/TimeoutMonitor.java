/*
 * Runs delayed timeout tasks on a dedicated HandlerThread and reports each expired sequence number
 * to one TimeoutListener. startThread must be called before postTimeout, cancel or postTask, since
 * all three use the handler it creates. postTimeout returns the runnable that cancel needs to stop
 * that particular timeout.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class TimeoutMonitor {
    private static final String TAG = TimeoutMonitor.class.getSimpleName();

    public interface TimeoutListener {
        void onTimeout(int seq);
    }

    /**
     * Volatile so threads other than the one that called startThread see the assigned handler.
     */
    private volatile Handler handler;
    private TimeoutListener listener;


    public TimeoutMonitor(TimeoutListener listener) {
        this.listener = listener;
    }

    public void startThread() {
        // The second argument is the thread's priority, passed to the HandlerThread constructor.
        HandlerThread t = new HandlerThread("TimeoutChecker", 5);
        t.start();
        handler = new Handler(t.getLooper());
    }

    public Runnable postTimeout(int seq, long delayMs) {
        TimeoutTask r = new TimeoutTask(seq);
        handler.postDelayed(r, delayMs);
        return r;
    }

    public void cancel(Runnable r) {
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    public void postTask(Runnable r, long delay) {
        if (r != null) {
            handler.postDelayed(r, delay);
        }
    }


    class TimeoutTask implements Runnable {
        private int seq;

        public TimeoutTask(int seq) {
            this.seq = seq;
        }

        @Override
        public void run() {
            if (listener != null) {
                try {
                    listener.onTimeout(seq);
                } catch (Throwable e) {
                    Log.d(TAG, "TimeoutTaskWrapper exception=" + e.getMessage());
                }
            }

        }

    }
}
