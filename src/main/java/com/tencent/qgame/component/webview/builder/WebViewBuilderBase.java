/*
 * Wires a CustomWebView, which a subclass supplies, to the process's PluginEngine. A WebViewClient
 * and a JsDialogChromeClient route URL loading to the engine and forward page and file-chooser
 * callbacks to overridable hooks. The resume and pause lifecycle calls reach the plugins as
 * events. initPlugins has to run after webView is set, or the view gets no engine and none of the
 * plugin calls fire.
 */
package com.tencent.qgame.component.webview.builder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.plugin2.JsDialogChromeClient;
import com.tencent.qgame.component.webview.plugin2.PluginEngine;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.timing.PageLoadTimer;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the web view builders: holds the view, sets up its plugin engine and clients, and passes
 * the page and lifecycle events on to the plugins.
 */
public class WebViewBuilderBase {

    protected PageLoadTimer tracer = new PageLoadTimer();
    /**
     * Taken from the WebViewManager singleton when the builder is constructed.
     */
    protected WebViewHandlers handlers = WebViewManager.getInstance().getHandlers();
    /**
     * Null until a subclass creates the view; every method that uses it checks for null first,
     * except sendEvent, which is only called after such a check.
     */
    protected CustomWebView webView;
    private final Activity owner;

    public WebViewBuilderBase(Activity activity) {
        this.owner = activity;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * Creates the process's plugin engine; the first call wins.
     */
    protected void preInitPlugins(ParserRegistry registry, WebAccelerateHelper.PluginListProvider provider) {
        // The second argument is always passed as null here.
        WebAccelerateHelper.getInstance().initPluginManager(provider, null, registry);
    }

    /**
     * Gives the view the plugin engine and the clients that route page navigation to it.
     */
    protected void initPlugins(ParserRegistry registry, WebAccelerateHelper.PluginListProvider provider) {
        // Runs even when there is no view yet, so the engine can exist before any view does.
        preInitPlugins(registry, provider);
        if (webView == null) {
            return;
        }
        PluginEngine engine = WebAccelerateHelper.getInstance().getPluginManager();
        // The engine is stored on the view itself; later calls read it back with getPluginEngine.
        webView.setPluginEngine(engine);
        engine.setActivity(owner);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // jsbridge:// calls go to their plugin; other urls may be taken by a plugin.
                PluginEngine engine = webView.getPluginEngine();
                // handleRequest is asked only when canHandleJsRequest says no; with no engine this
                // returns false and the web view loads the URL itself.
                return engine != null && (engine.canHandleJsRequest(webView, url) || engine.handleRequest(webView, url));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each client callback forwards to a method of this builder, so subclasses change
                // the behaviour by overriding that method, not by replacing the client.
                WebViewBuilderBase.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewBuilderBase.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewBuilderBase.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The chrome client only forwards file-chooser requests; its other behaviour comes from
        // JsDialogChromeClient.
        webView.setWebChromeClient(new JsDialogChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                WebViewBuilderBase.this.openFileChooser(callback, acceptType, capture);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                return WebViewBuilderBase.this.onShowFileChooser(view, callback, params);
            }
        });
    }

    /**
     * Event 11: the plugins prepare the load (login cookies).
     */
    protected void onBeforeLoadUrl(String url) {
        if (webView != null && webView.getPluginEngine() != null) {
            // The plugins receive the URL under the WebPlugin.URL key.
            Map<String, Object> data = new HashMap<>();
            data.put(WebPlugin.URL, url);
            webView.getPluginEngine().handleBeforeLoad(webView, data);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webView != null && webView.getPluginEngine() != null) {
            // Only the view reaches the plugins; the url and favicon are not passed on.
            webView.getPluginEngine().onPageStarted(webView);
        }
    }

    /**
     * Empty hook for subclasses, called from the client installed by initPlugins.
     */
    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        // Returning false means this builder will not call back, which leaves the request to the
        // default handling.
        return false;
    }

    public boolean isAllowDrag() {
        return false;
    }

    protected void handleCreate(Intent intent) {
    }

    protected void handleStart() {
    }

    /**
     * Event 5: the page is visible.
     */
    protected void handleResume() {
        if (webView != null) {
            // The view is resumed before the plugins hear the event, so they see it already
            // active.
            webView.onResume();
            sendEvent(WebPlugin.CODE_5);
        }
    }

    /**
     * Event 6: the page is hidden.
     */
    protected void handlePause() {
        if (webView != null) {
            webView.onPause();
            sendEvent(WebPlugin.CODE_6);
        }
    }

    protected void handleDestroy() {
        if (webView != null) {
            // CustomWebView.destroy marks the view destroyed, tells the engine and detaches the
            // view before the WebView itself is destroyed.
            webView.destroy();
        }
    }

    private void sendEvent(int event) {
        if (webView.getPluginEngine() != null) {
            // Each event carries the current URL and a fresh, empty data map.
            webView.getPluginEngine().handleEvent(webView, webView.getUrl(), event, new HashMap<String, Object>());
        }
    }
}
