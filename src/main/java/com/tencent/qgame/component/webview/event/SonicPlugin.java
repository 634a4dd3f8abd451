/*
 * Handles JavaScript bridge requests named "sonic". A getDiffData call passes the callback id from
 * the first argument's JSON to the session of the view's session client. A preload call passes the
 * "url" field to the manager's sonic object. Both return quietly on a null view or empty
 * arguments, and a malformed argument is logged as a warning rather than rethrown.
 */
package com.tencent.qgame.component.webview.event;

import android.text.TextUtils;

import com.tencent.e.a.i;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.sonic.SonicSessionClient;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sonic接口实现
 */
public class SonicPlugin extends BasePlugin {
    private static final String TAG = "SonicImpl_ApiPlugin";
    private static final String PLUGIN_NAME = "sonic";

    private static final String GET_DIFF_DATA = "getDiffData";
    private static final String PRELOAD = "preload";

    private Logger logger = null;

    @Override
    protected void onInit() {
        super.onInit();
        logger = WebViewManager.getInstance().getHandlers().logger;
    }

    @Override
    public String getName() {
        return PLUGIN_NAME;
    }

    @Override
    protected void handleRequest(CustomWebView view, JsBridgeResult result) {
        if (result instanceof JsBridgeRequest) {

            JsBridgeRequest request = (JsBridgeRequest) result;

            // BasePlugin has already matched the business name, so this is a second guard; method
            // names other than the two constants are ignored.
            if (TextUtils.equals(PLUGIN_NAME, request.businessName)) {
                if (TextUtils.equals(GET_DIFF_DATA, request.methodName)) {
                    sendDiffData(view, request.args);

                } else if (TextUtils.equals(PRELOAD, request.methodName)) {
                    preloadUrl(view, request.args);

                }

            }

        }
    }

    private void sendDiffData(CustomWebView view, String[] args){
        if(view == null || args == null || args.length <= 0){
            return;
        }
        SonicSessionClient client = view.getSonicSessionClient();
        // Without a session client the request is dropped with no callback, so the page gets no
        // reply.
        if (client != null){
            try{
                JSONObject request = new JSONObject(args[0]);
                // getString throws JSONException when "callback" is absent, which lands in the
                // warning below.
                String callbackId = request.getString("callback");
                client.getSession().a(callbackId, null);
            }catch (JSONException ex){
                logger.logWarn(TAG, "doHandleJsRequest_GetDiffData error:" + ex.getMessage());
            }
        }
    }

    private void preloadUrl(CustomWebView view, String[] args){
        if(view == null || args == null || args.length <= 0){
            return;
        }
        try{
            JSONObject request = new JSONObject(args[0]);
            // A missing "url" field throws JSONException here and skips the preload.
            String url = request.getString("url");

            WebViewManager.getInstance().getSonic()
                    .a(url, new i());

        }catch (JSONException ex){
            logger.logWarn(TAG, "doHandleJsRequest_GetDiffData error:" + ex.getMessage());
        }
    }



}
