/*
 * Mutable holder for the state of one web page: its url, referer and title, three webview
 * references, and three RxJava subscription groups. The groups are created with the object and are
 * never null.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

public class WebViewState {
    public String url;
    public String referer;
    public String title;
    /**
     * The views are held weakly, so this holder does not keep a destroyed webview in memory, and
     * get() can return null.
     */
    public WeakReference<CustomWebView> webView;
    public WeakReference<CustomWebView> cachedWebView;
    public WeakReference<CustomWebView> backupWebView;
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public rx.subscriptions.CompositeSubscription loadSubscriptions = new rx.subscriptions.CompositeSubscription();
    public rx.subscriptions.CompositeSubscription pageSubscriptions = new rx.subscriptions.CompositeSubscription();
}
