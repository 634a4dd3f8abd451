/*
 * Callback contract that reports page-load progress and page start for a CustomWebView, plus two
 * constants for the progress display mode.
 */
package com.tencent.qgame.component.webview.callback;

import com.tencent.qgame.component.webview.ui.CustomWebView;

public interface ProgressListener {

    /**
     * 进度显示模式 - 普通模式
     */
    int MODE_NORMAL = 0;
    /**
     * 进度显示模式 - 沉浸模式
     */
    int MODE_IMMERSIVE = 1;

    /**
     * 收到新的进度
     */
    void onProgressChanged(CustomWebView view, int newProgress);

    /**
     * 加载页面开始
     */
    void onPageStarted2(CustomWebView view);

}
