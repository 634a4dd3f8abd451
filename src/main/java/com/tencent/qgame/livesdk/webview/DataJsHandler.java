/*
 * Answers JavaScript bridge calls in the "data" module: it stores or shows share info, and reports
 * live support, share support and a device profile back to the page. canHandleRequest claims a
 * request only when its business name is "data". handleRequest then passes it to handleDataApi,
 * which dispatches on the method name. Each method reads its arguments from a JSON string in
 * args[0], and the query methods reply by invoking the named JavaScript callback with a string of
 * the form {"result":...}. Exceptions are caught inside each branch, so a malformed request gets
 * no reply.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.os.Build;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.webview.event.BasePlugin;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.LiveBroadcastManager;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;

import org.json.JSONObject;

/**
 * data模块的JsBridge处理
 */
public class DataJsHandler extends BasePlugin {

    /**
     * Business name this plugin answers to; getName returns it too.
     */
    private static final String DATA_MODULE = "data";

    /**
     * Claims only JsBridgeRequest instances whose businessName is exactly "data"; other result
     * types and other modules are left to the other plugins in the list.
     */
    @Override
    protected boolean canHandleRequest(CustomWebView webView, JsBridgeResult request) {
        return webView != null && request != null && request instanceof JsBridgeRequest
                && DATA_MODULE.equals(((JsBridgeRequest) request).businessName);
    }

    @Override
    protected void handleRequest(CustomWebView webView, JsBridgeResult request) {
        if (webView != null && request instanceof JsBridgeRequest) {
            handleDataApi(webView, (JsBridgeRequest) request);
        }
    }

    //data系列接口
    private boolean handleDataApi(CustomWebView webView, JsBridgeRequest request) {
        // The result is false on every path and handleRequest ignores it; method names not listed
        // below are silently ignored.
        String module = request.businessName;
        String method = request.methodName;
        String[] params = request.args;
        String url = request.rawUrl;
        if (DATA_MODULE.equals(module)) {
            if ("setShareInfo".equals(method)) {
                /**
                 * 分享接口参数:
                 *  title : 分享标题
                 *  desc : 分享描述
                 *  share_url : 分享连接的url
                 *  image_url : 分享连接的封面图url地址
                 */
                try {
                    JSONObject json = new JSONObject(params[0]);
                    ShareContent content = new ShareContent();
                    // title is read with optString, so a missing title becomes an empty string. A
                    // missing desc, share_url or image_url throws JSONException, and the share is
                    // dropped after the stack trace is printed.
                    content.title = json.optString("title");
                    content.subtitle = json.getString("desc");
                    content.channelUrl = json.getString("share_url");
                    content.portraitUrl = json.getString("image_url");
                    // The dialog path casts webView.getContext() to Activity, so the page must
                    // live in an Activity here; a failed cast lands in the catch below.
                    if (LiveIpcClient.getInstance().getProcessType() == 1) { // 直接显示分享框
                        LiveBroadcastManager.getInstance().showShareDialog(((Activity) webView.getContext()), content);
                    } else { // 否则只保存分享信息
                        LiveBroadcastManager.getInstance().setShareInfo(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("isSupportLive".equals(method)) {
                try {
                    JSONObject json = new JSONObject(params[0]);
                    String callback = json.getString("callback");
                    // Uses the live_media LiveBroadcastManager, not the imported ipc one. The
                    // reply is built by hand, e.g. {"result":true}; if args or the callback key is
                    // missing, no callback is made at all.
                    boolean isFullCopatible = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isFullCompatible();
                    StringBuilder builder = new StringBuilder();
                    builder.append("{\"result\":").append(isFullCopatible).append("}");
                    webView.invokeCallback(callback, new String[]{builder.toString()});
                } catch (Exception e) {
                }
            } else if ("isSupportShare".equals(method)) {

                try {
                    JSONObject json = new JSONObject(params[0]);
                    String callback = json.getString("callback");
                    // Share counts as supported exactly when a game share listener is registered
                    // on the live_media manager.
                    boolean isSupportedShare = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getGameShareListener() == null ? false : true;
                    StringBuilder builder = new StringBuilder();
                    builder.append("{\"result\":").append(isSupportedShare).append("}");
                    webView.invokeCallback(callback, new String[]{builder.toString()});
                } catch (Exception e) {
                }
            } else if ("getModelConfig".equals(method)) {
                try {
                    JSONObject json = new JSONObject(params[0]);
                    String callback = json.getString("callback");
                    // osVersion goes in as a number and every other field as a string. The reply
                    // nests the whole object, e.g. {"result":{"osVersion":...,"brand":...}}.
                    JSONObject config = new JSONObject();
                    int osVersion = Build.VERSION.SDK_INT;
                    config.put("osVersion", osVersion);//api版本
                    config.put("sys_memory", String.valueOf(SystemMemory.getTotalMemory()));//内存
                    String cpuAbi = Build.CPU_ABI;
                    config.put("cpu_abi", cpuAbi);//cpu架构
                    String cpuAbi2 = Build.CPU_ABI2;
                    config.put("cpu_abi2", cpuAbi2);//cpu架构
                    config.put("cpu_cores", String.valueOf(SystemMemory.getCpuCoreCount()));//cpu核心数
                    // The OpenGL ES version is read through the application context, not the web
                    // view's context.
                    config.put("openGLES_version", String.valueOf(SystemMemory.getOpenGLVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));//openGL ES版本
                    //机器信息
                    config.put("brand", Build.BRAND);
                    config.put("model", Build.MODEL);
                    config.put("fingerprint", Build.FINGERPRINT);
                    // 屏幕密度
                    config.put("density", String.valueOf(SystemMemory.getDensity(webView.getContext())));

                    StringBuilder builder = new StringBuilder();
                    builder.append("{\"result\":").append(config.toString()).append("}");
                    webView.invokeCallback(callback, new String[]{builder.toString()});
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return DATA_MODULE;
    }
}
