/*
 * Callback contract called with the new URL whenever a CustomWebView's URL changes.
 */
package com.tencent.qgame.component.webview.callback;

import com.tencent.qgame.component.webview.ui.CustomWebView;

public interface UrlChangeListener {
    /**
     * url改变的回调
     */
    void onUrlChanged(CustomWebView view, String url);
}
