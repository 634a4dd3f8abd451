package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the web-view engine's WebViewClient: the system client in {@link #system} hands each
 * call on to the overridable methods below.
 */
public class WebViewClient {

    /**
     * Only these five callbacks are routed, in their older url and error-code forms; SSL errors,
     * request-object variants and the rest get the system defaults rather than engine-side
     * overrides.
     */
    final android.webkit.WebViewClient system = new android.webkit.WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return WebViewClient.this.shouldOverrideUrlLoading((WebView) view, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            WebViewClient.this.onPageStarted((WebView) view, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            WebViewClient.this.onPageFinished((WebView) view, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            WebViewClient.this.onReceivedError((WebView) view, errorCode, description, failingUrl);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            return WebViewClient.this.shouldInterceptRequest((WebView) view, url);
        }
    };

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
