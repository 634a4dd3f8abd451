/*
 * Process-wide singleton that owns the Tencent SDK instance and the single listener that activity
 * results are forwarded to. QqShareHelper sets the listener before each share. The host must route
 * onActivityResult here so the SDK can deliver the outcome.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ分享管理类
 */
public class QqShareManager {
    public static final String TAG = "QQManager";
    private static volatile QqShareManager instance;

    private Context context;
    private Tencent tencent;
    private IUiListener listener;

    /**
     * Both the context and the SDK instance are taken from the application context. With a null
     * context, tencent stays null.
     */
    private QqShareManager(Context context, String gameId) {
        if (context != null) {
            this.context = context.getApplicationContext();
            tencent = Tencent.createInstance(gameId, context.getApplicationContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever built. ctx must be
     * non-null, since getApplicationContext is called on it before the constructor's check.
     */
    public static QqShareManager getInstance(Context ctx, String gameId) {
        if (instance == null) {
            synchronized (QqShareManager.class) {
                if (instance == null) {
                    instance = new QqShareManager(ctx.getApplicationContext(), gameId);
                }
            }
        }
        return instance;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public IUiListener getListener() {
        return listener;
    }

    /**
     * A null argument is ignored; clearListener is the way to reset.
     */
    public void setListener(IUiListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * 将 QQ 分享相关的 Activity 结果转交给当前监听器
     *
     * @param requestCode 请求code
     * @param resultCode  结果code
     * @param intent      data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LiveLog.d(TAG, "onReceiveResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only these four request codes are handed to the SDK, together with the current listener;
        // any other code is ignored.
        switch (requestCode) {
            case 10103:
            case 10104:
            case 11103:
            case 11104:
                Tencent.onActivityResultData(requestCode, resultCode, intent, getListener());
                break;
            default:
                break;
        }
    }
}
