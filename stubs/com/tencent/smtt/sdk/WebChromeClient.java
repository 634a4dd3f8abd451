package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the web-view engine's WebChromeClient: the system client in {@link #system} wraps the
 * system results and messages and hands each call on to the overridable methods below.
 */
public class WebChromeClient {

    /**
     * Only these eight callbacks are routed; others, such as custom views or geolocation prompts,
     * get the system defaults rather than engine-side overrides.
     */
    final android.webkit.WebChromeClient system = new android.webkit.WebChromeClient() {
        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            return WebChromeClient.this.onConsoleMessage(new ConsoleMessage(consoleMessage));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return WebChromeClient.this.onJsAlert((WebView) view, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return WebChromeClient.this.onJsConfirm((WebView) view, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return WebChromeClient.this.onJsBeforeUnload((WebView) view, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return WebChromeClient.this.onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            WebChromeClient.this.onProgressChanged((WebView) view, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            WebChromeClient.this.onReceivedTitle((WebView) view, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            return WebChromeClient.this.onShowFileChooser((WebView) view, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    callback.onReceiveValue(value);
                }
            }, params);
        }
    };

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Single-file chooser of older engines; the system WebView never calls it. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    }

    /**
     * The params are the system FileChooserParams, not the engine's own type.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }
}
