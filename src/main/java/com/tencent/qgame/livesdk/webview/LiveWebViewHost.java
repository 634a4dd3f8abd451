/*
 * Two callbacks that LiveWebView implements as the web view's host.
 */
package com.tencent.qgame.livesdk.webview;

public interface LiveWebViewHost {
  void onReady();
  void addWebViewToContainer();
}
