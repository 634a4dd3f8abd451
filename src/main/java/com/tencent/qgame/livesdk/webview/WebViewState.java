package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

/**
 * Web views are held only through weak references, so this state does not keep them alive.
 */
public class WebViewState {
    public String url;
    public String referer;
    public String title;
    public WeakReference<CustomWebView> webView;
    public WeakReference<CustomWebView> cachedWebView;
    public WeakReference<CustomWebView> backupWebView;
    public rx.k.b subscriptions = new rx.k.b();
    public rx.k.b loadSubscriptions = new rx.k.b();
    public rx.k.b pageSubscriptions = new rx.k.b();
}
