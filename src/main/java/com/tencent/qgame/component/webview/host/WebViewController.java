/*
 * Host-side hooks for plugin activity: performance records, callback errors, view attachment,
 * plugin calls and their results, and binding a NavigationListener to a web view under a tag. The
 * status constants are ordered levels 0, 1 and 2.
 */
package com.tencent.qgame.component.webview.host;

import com.tencent.qgame.component.webview.plugin.NavigationListener;
import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * 描述: 和 plugin 回调相关的操作.
 */
public interface WebViewController {

    /**
     * 上报状态
     */
    int STATUS_OK = 0;

    int STATUS_WARN = 1;

    int STATUS_FAIL = 2;

    /**
     * 上报性能
     *
     * @param callKey      发起调用处的标记
     * @param callPoint    调用点描述
     * @param extraMessage 可选的自定义上报字段
     * @param status       执行时间级别
     * @param costTime     执行消耗的时间
     */
    void onPerformanceRecord(CustomWebView webView, String callKey, String callPoint, String extraMessage, String status, long costTime);

    /**
     * 回调调用异常的报错
     */
    void onCallbackError(int error, String msg);

    void onViewAttached(CustomWebView webView);

    void onPluginCall(CustomWebView webView, String tag, String plugin, String params);


    /**
     * Parameter order differs from onPluginCallFull: here result comes before extra, while
     * onPluginCallFull takes extra first.
     */
    void onPluginCallResult(CustomWebView webView, String tag, String plugin, String params, int callback, String result, String extra);

    void bindListener(String tag, CustomWebView webView, NavigationListener listener);

    void onPluginCallFull(CustomWebView webView, String tag, String plugin, String params, int callback, String extra, String result);
}
