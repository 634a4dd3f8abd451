/*
 * Gives every plugin a common request gate: onRequest first asks canHandleRequest whether the
 * request's business name matches getName(). Only then does it run the subclass's handleRequest on
 * the main thread. When onRequest is called from another thread, the work is posted to the view
 * and true is returned before handling has run, so callers only learn that the plugin accepted the
 * request.
 */
package com.tencent.qgame.component.webview.event;

import android.os.Looper;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

/**
 * 所有实现统一加一层本类来提供线程切换功能
 */
public abstract class BasePlugin extends WebPlugin {

    @Override
    protected boolean onRequest(final CustomWebView view, final JsBridgeResult result) {
        if (view == null) {
            return false;
        }
        boolean handle = canHandleRequest(view, result);
        if (handle) {
            // js 请求切换到主线程
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The queued task holds only a weak reference, so a pending post does not keep a
                // destroyed view alive; if the view is collected first, the request is silently
                // dropped.
                final WeakReference<CustomWebView> ref = new WeakReference<>(view);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ref.get() != null) {
                            handleRequest(ref.get(), result);
                        }
                    }
                });
            } else {
                handleRequest(view, result);
            }
        }
        return handle;
    }

    protected boolean canHandleRequest(CustomWebView view, JsBridgeResult result) {
        final Logger logger = WebViewManager.getInstance().getHandlers().logger;
        String logMessageError = "";
        // Either null argument is rejected, and the log names which one, e.g. a null view with a
        // request gives "null result:nonull".
        if (null == view || null == result) {
            logMessageError += view == null ? "null" : "nonull";
            logMessageError += " result:";
            logMessageError += result == null ? "null" : "nonull";

            logger.logError(logTag, "canHandleJsRequest error, webview:" + logMessageError);
            return false;
        }

        // Only JsBridgeRequest results can match; any other JsBridgeResult subtype falls through
        // to the refusal below even when the name would match.
        if (result instanceof JsBridgeRequest) {
            String scheme = ((JsBridgeRequest) result).businessName;
            // js 请求
            if (getName().equals(scheme)) {
                logger.logWarn(logTag, "canHandleJsRequest:" + getName());
                return true;
            }
        }
        logger.logWarn(logTag, "can't handleJsRequest:" + getName());
        return false;
    }

    protected abstract void handleRequest(final CustomWebView view, final JsBridgeResult result);
}
