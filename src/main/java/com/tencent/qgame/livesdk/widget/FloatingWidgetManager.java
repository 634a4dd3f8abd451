package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;

/**
 * Holds the one floating danmaku widget of the live process. The widget is inflated from
 * widget_live with the application context on first use and kept after destroy, so getWidgetInfo
 * stays non-null once it has been shown. Every call reaches the widget on the main thread: at once
 * when made there, else posted.
 */
public class FloatingWidgetManager {

    private static final FloatingWidgetManager INSTANCE = new FloatingWidgetManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveWidget widget;

    public static FloatingWidgetManager getInstance() {
        return INSTANCE;
    }

    public LiveWidget getWidgetInfo() {
        return widget;
    }

    /**
     * Starts the widget's session with the intent's extras (KeyProgramId, KeyIsLivePortrait).
     */
    public void setIntent(final Intent intent) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                getWidget().start(intent);
            }
        });
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                getWidget().show();
            }
        });
    }

    public void hide() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    widget.hide();
                }
            }
        });
    }

    public void onPause() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    widget.hideView();
                }
            }
        });
    }

    public void onResume() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    widget.showView();
                }
            }
        });
    }

    /**
     * Removes the window and ends the session; the next setIntent starts a new one.
     */
    public void destroy() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    widget.hide();
                    widget.release();
                }
            }
        });
    }

    private LiveWidget getWidget() {
        if (widget == null) {
            Context context = LiveSdkManager.getInstance().getApplication();
            widget = (LiveWidget) LayoutInflater.from(context).inflate(R.layout.widget_live, null);
            widget.initViews();
        }
        return widget;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
