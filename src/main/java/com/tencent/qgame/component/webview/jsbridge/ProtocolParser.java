package com.tencent.qgame.component.webview.jsbridge;

import com.tencent.qgame.component.webview.plugin2.PluginEngine;
import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * webview 与 native 通讯协议的解析器: 先解析 url, 再将结果分发给业务处理.
 */
public abstract class ProtocolParser {
    /**
     * @return The protocol prefix, such as "jsbridge".
     */
    public abstract String getName();

    /**
     * @param pluginEngine plugin管理引擎
     */
    public abstract void setPluginEngine(PluginEngine pluginEngine);

    /**
     * @param webView 加载url的webView.
     * @param url     完整的url
     * @return 解析url,并将结果用于业务处理.
     */
    public boolean handle(CustomWebView webView, String url) {
        JsBridgeResult result = parseRequest(webView, url);
        return dispatch(webView, result);

    }

    /**
     * 解析url
     *
     * @param webView 加载url的webView
     * @param url     需要解析的url
     */
    protected abstract JsBridgeResult parseRequest(CustomWebView webView, String url);

    /**
     * 将解析之后的结果用于 业务处理
     *
     * @param result url 解析之后的结果
     */
    protected abstract boolean dispatch(CustomWebView view, JsBridgeResult result);

}
