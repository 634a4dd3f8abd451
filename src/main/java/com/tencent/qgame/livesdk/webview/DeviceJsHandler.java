/*
 * Answers the "device" bridge module, whose only method here is getNetworkType. canHandleRequest
 * accepts JsBridgeRequest objects named "device", and handleRequest passes them to
 * handleDeviceApi. That method reads the callback name from the JSON in args[0], queries
 * NetworkUtil and invokes the callback with {"result":<type>}.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.utils.NetworkUtil;
import com.tencent.qgame.component.webview.event.BasePlugin;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import org.json.JSONObject;

/**
 * device模块的JsBridge处理
 */
public class DeviceJsHandler extends BasePlugin {

    private static final String DEVICE_MODULE = "device";

    @Override
    protected boolean canHandleRequest(CustomWebView webView, JsBridgeResult request) {
        return webView != null && request != null && request instanceof JsBridgeRequest
                && DEVICE_MODULE.equals(((JsBridgeRequest) request).businessName);
    }

    @Override
    protected void handleRequest(CustomWebView webView, JsBridgeResult request) {
        if (webView != null && request instanceof JsBridgeRequest) {
            handleDeviceApi(webView, (JsBridgeRequest) request);
        }
    }

    //device系列接口
    private boolean handleDeviceApi(CustomWebView webView, JsBridgeRequest request) {
        String module = request.businessName;
        String method = request.methodName;
        String[] params = request.args;
        String url = request.rawUrl;
        // Any other method in this module is ignored, and the result is false on every path.
        if (DEVICE_MODULE.equals(module) && "getNetworkType".equals(method)) {
            /**
             * 网络状态接口
             *  callback : 回调函数
             *  return {"result":type}
             */
            try {
                JSONObject json = new JSONObject(params[0]);
                String callback = json.getString("callback");
                JSONObject typeJsonObj = NetworkUtil.getNetworkInfo(webView.getContext());
                JSONObject result = new JSONObject();
                // The "type" int from NetworkUtil is copied unchanged. Empty args or a missing
                // "callback" or "type" key throws and is only logged, so the page receives no
                // reply.
                result.put("result", typeJsonObj.getInt("type"));
                webView.invokeCallback(callback, new String[]{result.toString()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public String getName() {
        return DEVICE_MODULE;
    }
}
