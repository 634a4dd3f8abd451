/*
 * Parses jsbridge URLs into JsBridgeRequest objects and routes them to WebPlugin instances held by
 * a PluginEngine. parseRequest splits the URL on '/' and picks a layout by segment count: exactly
 * five segments (after the appended dummy) is the asynchronous query-string form, and more is the
 * synchronous path form. dispatch then finds or creates the plugin for the business name and
 * passes the request to PluginEngine.handleJs. When no plugin handles it, the page is told 'no
 * such method' through callJs or invokeCallback. setPluginEngine must run before dispatch can
 * reach any plugin.
 */
package com.tencent.qgame.component.webview.jsbridge;

import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.plugin2.PluginEngine;
import com.tencent.qgame.component.webview.plugin2.PluginRegistry;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsBridgeParser命令格式: jsbridge://[pluginName]/[methodName]/[callId]/Param1/Param2..."
 * 解析拦截到的协议(parseRequest), 并分发给对应的 plugin 处理(dispatch).
 */
public class JsBridgeParser extends ProtocolParser {

    private final static String TAG = "JSBridgeParser";
    private final static String PROTOCOL_NAME = "jsbridge";
    private PluginEngine pluginEngine;

    /**
     * 解析协议
     */
    @Override
    protected JsBridgeResult parseRequest(CustomWebView webView, String url) {

        JsBridgeRequest request = new JsBridgeRequest();
        final Logger logger = WebViewManager.getInstance().getHandlers().logger;

        request.rawUrl = url;
        String jsBridgeStr = url + "/#"; // 追加一个 dummy 段，保证末尾的空段不被 split 丢弃
        String[] parts = jsBridgeStr.split("/");

        if (parts.length < 5) {
            logger.logError(TAG, "illegal jsBridge");
            request.resultCode = JsBridgeResult.RESULT_ERROR;
            return request;
        }
        request.businessName = parts[2];
        if (parts.length == 5) {
            // 不可以是sync
            request.isSync = false;
            String sn = parts[3];
            String[] subParts = sn.split("#");
            // The id after '#' is optional, and without it callbackId stays -1. It is parsed as an
            // int, so ids outside int range fail here even though the field is a long.
            if (subParts.length > 1) {
                try {
                    request.callbackId = Integer.parseInt(subParts[1]);
                } catch (NumberFormatException e) {
                    logger.logError(TAG, "illegal sn");
                    request.resultCode = JsBridgeResult.RESULT_ERROR;
                    return request;
                }
            }

            String[] methPart = subParts[0].split("\\?");

            if (methPart.length > 1) {
                String rawArgs = methPart[1];
                // Only the text after the first '=' is kept, so arguments are positional and their
                // keys are dropped: "a=1&b" gives ["1", ""].
                request.args = rawArgs.split("&");

                final int length = request.args.length;
                for (int i = 0; i < length; i++) {
                    int idx = request.args[i].indexOf('=');
                    if (idx != -1) {
                        try {
                            // The one-argument URLDecoder.decode turns '+' into a space and throws
                            // IllegalArgumentException on a malformed '%' escape, which fails the
                            // whole request.
                            request.args[i] = URLDecoder.decode(request.args[i].substring(idx + 1));
                        } catch (IllegalArgumentException e) {
                            logger.logError(TAG, "illegal args");
                            request.resultCode = JsBridgeResult.RESULT_ERROR;
                            return request;
                        }
                    } else {
                        request.args[i] = "";
                    }

                }
            } else {
                request.args = new String[0];
            }
            request.methodName = methPart[0];
        } else {
            // sync 调用
            request.methodName = parts[3];

            try {
                // Sync ids go through Long.parseLong, so the full long range is accepted. Any
                // failure is reported as an illegal sn.
                request.callbackId = Long.parseLong(parts[4]);
            } catch (Exception e) {
                logger.logError(TAG, "illegal sn");
                request.resultCode = JsBridgeResult.RESULT_ERROR;
                return request;
            }

            // parts[5].. 实际上是各个param
            final int length = parts.length - 6;
            request.args = new String[length];
            System.arraycopy(parts, 5, request.args, 0, length);

            // decode
            final int size = request.args.length;
            for (int i = 0; i < size; i++) {
                try {
                    // Each sync segment is decoded whole, with no key=value split.
                    request.args[i] = URLDecoder.decode(request.args[i]);
                } catch (IllegalArgumentException e) {
                    logger.logError(TAG, "illegal args");
                    request.resultCode = JsBridgeResult.RESULT_ERROR;
                    return request;
                }
            }
        }
        return request;
    }

    /**
     * 调用plugin的Api; 找不到对应方法时通知webview.
     */
    @Override
    protected boolean dispatch(CustomWebView view, JsBridgeResult result) {
        final Logger logger = WebViewManager.getInstance().getHandlers().logger;
        // Only a result that is not a JsBridgeRequest returns false. Every other path returns
        // true, including missing engines and missing plugins.
        if (!(result instanceof JsBridgeRequest)) {
            return false;
        }

        JsBridgeRequest request = (JsBridgeRequest) result;
        String businessName = request.businessName;
        String[] args = request.args;
        boolean isSync = request.isSync;
        long uid = request.callbackId;

        logger.logVerbose(TAG, "calling " + request.businessName + "." + request.methodName + "");

        // Without an engine, no plugin is called and the page gets no reply.
        if (pluginEngine == null) {
            logger.logDebug(TAG, "onResult error, pluginEngine is null");
            return true;
        }
        ConcurrentHashMap<String, WebPlugin> pluginHashMap = pluginEngine.getPlugins();
        if (pluginHashMap == null) {
            logger.logDebug(TAG, "onResult error, pluginHashMap is null");
            return true;
        }
        WebPlugin plugin = null;

        // Lookup order is the engine's cached map, then the static registry by name. From the
        // registry, an existing instance of the registered class is reused before a new one is
        // created. A found plugin is cached under the business name, so later calls take the first
        // branch.
        if (pluginHashMap.containsKey(businessName)) {
            plugin = pluginHashMap.get(businessName);
        } else if (PluginRegistry.pluginsByName.containsKey(businessName)) {
            PluginRegistry.PluginInfo registeredHandlerPlugin = PluginRegistry.pluginsByName.get(businessName);
            Class targetClass = registeredHandlerPlugin.pluginClass;
            plugin = pluginEngine.findPluginByClass(targetClass);
            if (plugin == null) {
                plugin = pluginEngine.createPlugin(registeredHandlerPlugin);
            }
            if (plugin != null) {
                // 缓存插件
                pluginHashMap.put(businessName, plugin);
            }
        }
        // Falling past this block means either no plugin was found or handleJs returned false, and
        // both cases reply 'no such method'.
        if (plugin == null) {
            // 找不到 plugin 时同样回复错误
            logger.logDebug(TAG, "error business name");
        } else if (pluginEngine.handleJs(view, plugin, request)) {
            // 交给 plugin 处理
            return true;
        }


        if (isSync) {
            // A sync reply needs the numeric id, so with callbackId -1 nothing is sent.
            if (uid != -1) {
                if (view == null) {
                    logger.logDebug(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                view.callJs("window.JsBridge&&JsBridge.callback(" + uid + ",{'r':1,'resultCode':'no such method'})");
            }
        } else {
            String callBackId = null;
            // An async call may name its callback in the JSON 'callback' field of its first
            // argument. optString gives "" when that field is absent, and the URL's '#' id is then
            // used: args[0] = "{}" with id 5 replies to "5".
            if (args.length > 0 && args[0].startsWith("{")) {
                try {
                    JSONObject subJson = new JSONObject(args[0]);
                    callBackId = subJson.optString("callback");
                } catch (JSONException e) {
                    logger.logDebug(TAG, e.getMessage());
                }
            }

            if (TextUtils.isEmpty(callBackId) && uid != -1) {
                callBackId = Long.toString(uid);
            }

            if (!TextUtils.isEmpty(callBackId)) {
                if (view == null) {
                    logger.logDebug(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                // 异步方法的回调带着callBackId就行
                view.invokeCallback(callBackId, new String[]{"'no such method'"});
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return PROTOCOL_NAME;
    }

    @Override
    public void setPluginEngine(PluginEngine pluginEngine) {
        this.pluginEngine = pluginEngine;
    }

}
