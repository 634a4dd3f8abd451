package com.tencent.qgame.component.webview.plugin2;

/**
 * 回调接口的标记接口
 */
public interface WebCallback {
}
