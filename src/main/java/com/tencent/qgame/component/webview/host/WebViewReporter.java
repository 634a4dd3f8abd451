/*
 * Host-side callbacks through which the web view component reports timing measurements and errors.
 */
package com.tencent.qgame.component.webview.host;

/**
 * 描述: 耗时及错误上报.
 */
public interface WebViewReporter {

    void reportTiming(String key, int group, long beginTs, long totalCost, long innerCost);

    void reportError(String key, int code, int group, String message, long timeCost, int status);
}
