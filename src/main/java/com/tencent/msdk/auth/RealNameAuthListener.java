/*
 * Sends a real-name identity check for the logged-in QQ or WeChat user and turns the reply into
 * one result callback. requestRealNameAuth reads the platform, openId and token from
 * LoginStateManager, builds the body with RealNameAuthRequest and posts it with this object as the
 * HTTP callback. onResponse and onError then report either to the AuthResultListener given at
 * construction or, when there is none, to CallbackDispatcher with the current platform. On success
 * the pending login result is saved before the callback, and the login state is reset after it.
 */
package com.tencent.msdk.auth;

import android.text.TextUtils;

import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.CallbackDispatcher;
import com.tencent.msdk.communicator.HttpCallback;
import com.tencent.msdk.communicator.HttpRequest;
import com.tencent.msdk.communicator.UrlBuilder;
import com.tencent.msdk.db.QQLoginResult;
import com.tencent.msdk.login.LoginStateManager;
import com.tencent.msdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthListener implements HttpCallback {
    /**
     * errCode is 0 or -1; errorMsgID is the server's error_code or a local number; tips is the
     * message to show.
     */
    public interface AuthResultListener {
        void onAuthResult(int errCode, int errorMsgID, String tips);
    }

    private AuthResultListener callback;

    public RealNameAuthListener() {

    }

    public RealNameAuthListener(AuthResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String result, int status, int id) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                Logger.i("realnameauth result:" + json.toString());
                // A missing "ret" defaults to 1, so only an explicit 0 counts as success; absent
                // error_code and msg become 0 and "".
                int ret = json.optInt("ret", 1);
                int error_code = json.optInt("error_code");
                String msg = json.optString("msg");
                int errorCode = -1;
                if (ret == 0) {
                    errorCode = 0;
                    // 认证成功保存认证信息
                    saveAuthResult();
                } else {
                    errorCode = -1;
                }
                if (callback != null)
                    callback.onAuthResult(errorCode, error_code, msg);
                else
                    CallbackDispatcher.getInstance().dispatchRealNameResult(errorCode,
                            LoginStateManager.getInstance().getPlatform(), error_code, msg);
                // 登录状态重置
                if (errorCode == 0)
                    LoginStateManager.getInstance().reset();
            } catch (JSONException e) {
                e.printStackTrace();
                // 1001 marks an unparsable body and 1002 below marks an empty one; both report
                // errCode -1.
                if (callback != null)
                    callback.onAuthResult(-1, 1001, "数据解析失败");
                else
                    CallbackDispatcher.getInstance().dispatchRealNameResult(-1,
                            LoginStateManager.getInstance().getPlatform(), 1001, "数据解析失败");
            }
        } else {
            Logger.i("realnameauth result is null");
            if (callback != null)
                callback.onAuthResult(-1, 1002, "result is null");
            else
                CallbackDispatcher.getInstance().dispatchRealNameResult(-1, LoginStateManager.getInstance().getPlatform(),
                        1002, "result is null");

        }

    }

    @Override
    public void onError(String errorMsg, int requestCode, int id) {
        // The transport's requestCode is passed on as the error number with a fixed retry message.
        if (callback != null)
            callback.onAuthResult(-1, requestCode, "请求失败请重试");
        else
            CallbackDispatcher.getInstance().dispatchRealNameResult(-1, LoginStateManager.getInstance().getPlatform(),
                    requestCode, "请求失败请重试");
    }

    private void saveAuthResult() {
        // Something is saved only while a temporary auth result is pending. The QQ result saves
        // itself, WeChat goes through WxResultStore, and other platforms save nothing.
        if (LoginStateManager.getInstance().isAuthTmpSet()) {
            int platform = LoginStateManager.getInstance().getPlatform();
            // 认证成功保存认证信息
            if (platform == MsdkCore.PLATFORM_QQ) {
                QQLoginResult result = LoginStateManager.getInstance().getQQLoginResult();
                if (result != null) {
                    result.save();
                    Logger.i("realnameauth qq result is save");
                }
            } else if (platform == MsdkCore.PLATFORM_WX) {
                WxAuthResult wxResult = LoginStateManager.getInstance().getWxAuthResult();
                if (wxResult != null) {
                    WxResultStore.save(wxResult);
                    Logger.i("realnameauth wx result is save");
                }
            }
        } else {
            Logger.i("realnameauth  result is reseted");
        }
    }

    public void requestRealNameAuth(RealNameAuthInfo authInfo) {
        Logger.i("AuthInfo:" + authInfo.toString());
        // Without a pending temporary auth state, the request is dropped and no callback of any
        // kind is made.
        if (!LoginStateManager.getInstance().isAuthTmpSet()) {
            Logger.i("has not set RealNameAuthTmp");
            return;
        }
        int platform = LoginStateManager.getInstance().getPlatform();
        String openId = LoginStateManager.getInstance().getOpenId();
        String accessToken = LoginStateManager.getInstance().getAccessToken();
        String appId = "";
        // For a platform other than WeChat or QQ, appId stays "" and the request is still sent.
        if (platform == MsdkCore.PLATFORM_WX)
            appId = MsdkCore.getInstance().wxAppId;
        else if (platform == MsdkCore.PLATFORM_QQ)
            appId = MsdkCore.getInstance().qqAppId;
        else {
            Logger.i("name auth Platform is null");
        }

        String url = UrlBuilder.build("/auth/realnameauth/", platform, openId);
        Logger.i(url);
        RealNameAuthRequest request = new RealNameAuthRequest(platform, appId, openId);
        JSONObject json = request.buildAuthJson(accessToken, authInfo);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.post(url, json.toString(), 3002);
    }
}
