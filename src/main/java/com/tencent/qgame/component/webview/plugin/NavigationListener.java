package com.tencent.qgame.component.webview.plugin;

import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * 描述: 监听webView加载状态的回调.
 */
public interface NavigationListener {

    /**
     * 页面加载开始的回调
     */
    void onLoadStart(CustomWebView view, String url);

    /**
     * 加载状态(0~8)及结果码
     */
    void onLoadProgress(CustomWebView view, String url, int state, int resultCode);

    /**
     * 加载进度(百分比)
     */
    void onLoadSize(CustomWebView view, String url, int progress);

    /**
     * 页面加载错误
     */
    void onReceivedError(CustomWebView view, String url, int errCode, String info, int type);


    /**
     * 页面加载结束的回调
     */
    void onLoadFinish(CustomWebView view, String url);

    /**
     * 加载取消
     */
    void onLoadCancel(CustomWebView view, String url);

}
