/*
 * Parsed jsbridge call. callbackId stays -1 when the URL has no id, and isSync stays true unless
 * the async form is parsed.
 */
package com.tencent.qgame.component.webview.jsbridge;

public class JsBridgeRequest extends JsBridgeResult {

    public String businessName = "";

    public String methodName = "";

    /**
     * 会话 ID，用户返回指定调用结果
     */
    public long callbackId = -1;

    public String rawUrl = "";

    public boolean isSync = true;

    public String[] args;

}
