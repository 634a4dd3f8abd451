/*
 * Empty class with no fields or methods.
 */
package com.tencent.qgame.livesdk.webview;

public class WebViewPlaceholder {
}
