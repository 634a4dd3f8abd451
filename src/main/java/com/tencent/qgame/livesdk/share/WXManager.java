/*
 * Keeps one process-wide WeChat API handle, registered under the app id from AccountManager, plus
 * the pending authorization and share listeners that WXRespHandler reads when WeChat replies.
 * sendAuthRequest stores the listener and a fresh random state before sending. The reply handler
 * later compares the reply's state with getState and clears the listener. The share listener is a
 * public field that WXRespHandler reads and nulls after each share reply.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.security.SecureRandom;

public class WXManager {

    public static final String TAG = "WX.WeiXinManager";

    public static final String SCOPE_BASE = "snsapi_base";
    public static final String SCOPE_USERINFO = "snsapi_userinfo";
    public static final String SCOPE_FRIEND = "snsapi_friend";
    public static final String SCOPE_MESSAGE = "snsapi_message";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile WXManager instance;
    private IWXAPI api;
    private Context context;
    private WXRespHandler handler;
    private String state;
    private WXAuthCallback authListener;
    public WXShareCallback shareListener;


    private WXManager(Context context) {
        this.context = context;
        handler = new WXRespHandler(context.getApplicationContext());
        createApi();
    }


    private void createApi() {
        api = WXAPIFactory.createWXAPI(context, AccountManager.getInstance().getAppId(), true);
        api.registerApp(AccountManager.getInstance().getAppId());
    }

    /**
     * Only the first call's context is used to build the instance; later calls return the same
     * object and ignore their argument.
     */
    public static WXManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Recreates and registers the API under the class lock when it is null, so callers such as
     * WXShareHandler always receive a handle to call.
     */
    public IWXAPI getApi() {
        if (api == null) {
            synchronized (WXManager.class) {
                if (api == null) {
                    createApi();
                }
            }
        }
        return api;
    }

    public WXRespHandler getHandler() {
        return handler;
    }

    /**
     * Each call replaces the stored state, so only the reply to the most recent auth request can
     * pass the state check in WXRespHandler.
     */
    private String generateState() {
        state = "" + (new SecureRandom().nextDouble());
        return state;
    }

    public String getState() {
        return state;
    }


    public void sendAuthRequest(String scope, WXAuthCallback listener) {
        LiveLog.d(TAG, "send authAuthReq start");
        authListener = listener;
        // The not-installed and send-failure paths both report 103 straight to the listener with
        // an empty code, without waiting for any WeChat reply.
        if (!isInstalled()) {
            listener.onAuthResult(103, "may be not install wexin app", "");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = generateState();
        boolean isSuccess = api.sendReq(req);
        if (!isSuccess) {
            LiveLog.d(TAG, "send authAuthReq fail,may be not install wexin app");
            listener.onAuthResult(103, "send authAuthReq fail,may be not install wexin app", "");
        }
    }

    public WXAuthCallback getAuthListener() {
        return authListener;
    }

    public void clearAuthListener() {
        authListener = null;
    }
}
