/*
 * Base class for web plugins. Subclasses give a name, override the no-op lifecycle, URL, request
 * and JavaScript-call hooks they need, and use evaluateScript or callJs to send script back to a
 * CustomWebView. Shared string keys and status codes for all plugins are declared here. Plugins
 * compare equal by their runtime class, so equals-based lookups treat two instances of one class
 * as the same plugin.
 */
package com.tencent.qgame.component.webview.plugin2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.Map;

/**
 * 插件基类
 *
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public abstract class WebPlugin {

    public abstract String getName();

    public static final String URL = "url";
    /**
     * 返回发生错误的错误码
     */
    public static final String ERROR_CODE = "errorCode";
    /**
     * 封装返回值的对象
     */
    public static final String RESPONSE_DATA = "responseData";

    /**
     * 用户操作成功
     */
    public static final int STATUS_SUCCESS = 0x01;
    /**
     * 执行失败的状态码
     */
    public static final int STATUS_FAILED = 0x02;
    /**
     * 执行超时的状态码
     */
    public static final int STATUS_TIMEOUT = 0x03;

    public static final String CALLBACK = "callback";

    public static final int ACTION_TYPE_0 = 0;

    public static final int ACTION_TYPE_1 = 1;

    public static final int ACTION_TYPE_2 = 2;

    public static final int ACTION_TYPE_3 = 3;

    public static final int ACTION_TYPE_4 = 4;

    public static final int ACTION_TYPE_5 = 5;

    public static final String TARGET = "target";

    public static final int ERROR_NOT_FOUND = -100;

    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;

    public static final int CODE_10 = 10;

    public static final int CODE_11 = 11;

    public static final int CODE_12 = 12;

    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;

    public static final int CODE_15 = 15;

    public static final String PERFORMANCE_DATA = "performanceData";

    public static final String REQUEST_DATA = "requestData";
    // Simple name of the runtime subclass, so each plugin logs under its own tag.
    protected final String logTag = this.getClass().getSimpleName();

    public WebPlugin() {
    }

    protected void onInit() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    protected void onPageStarted(CustomWebView view) {
    }

    /**
     * 返回值表示是否自行处理.
     */
    protected boolean onRequest(CustomWebView view, JsBridgeResult request) {
        // The default false means this plugin did not handle the request.
        return false;
    }

    /**
     * 拦截URL的方法. 返回true表示这个URL被拦截,不再处理 返回false表示该URL没有被拦截.
     */
    protected boolean onInterceptUrl(CustomWebView view, String url, String oldLoc) {
        return false;
    }

    protected boolean onJsCall(CustomWebView view, String interfaceName, int method, Map<String, Object> params) {
        // The default false means this plugin did not handle the call.
        return false;
    }

    /**
     * 处理javascript端的调用
     *
     * @param view
     *         the web view
     * @param method
     *         method name
     */
    protected Object handleJsCall(CustomWebView view, String method, int id) {
        return null;
    }

    protected void onDetach(CustomWebView view) {
    }

    protected void onDestroy() {
    }

    /**
     * 回调js方法, 调试模式下会弹出脚本内容的Toast
     */
    public void evaluateScript(CustomWebView view, final String script) {
        // A null or destroyed view is ignored, and the script is dropped without any error.
        if (view == null || view.isDestroyed) {
            return;
        }

        if (WebViewManager.getInstance().debugEnabled) {
            // The application context is taken for the toast, and the toast is posted to run on
            // the view's thread.
            final Context appContext = view.getContext().getApplicationContext();
            view.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "回调js, script:" + script, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The script is sent whether or not debug mode is on.
        view.callJs(script);
    }

    public void callJs(CustomWebView view, String methodName, String... params) {
        if (view == null || view.isDestroyed) {
            return;
        }
        // Same null and destroyed guard as evaluateScript; the method name and parameters are
        // handed to the view as they are.
        view.callJs(methodName, params);
    }

    /**
     * Handle startActivityForResult
     */
    public void onActivityResult(CustomWebView view, Intent data, int requestCode, int resultCode) {
    }

    /**
     * For extra arguments
     */
    public WebPlugin withHandler(Handler handler) {
        // Returns this so the call can be chained; the base class ignores the handler.
        return this;
    }

    /**
     * Plugins of the same class are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Any two instances of the same concrete class are equal, whatever their state; for
        // anything that is not a plugin it falls back to the inherited equals.
        if (o instanceof WebPlugin) {
            WebPlugin other = (WebPlugin) o;
            return other.getClass().equals(getClass());
        }
        return super.equals(o);
    }
}
