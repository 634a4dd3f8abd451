/*
 * Turns replies from WeChat into calls on the listeners that WXManager holds. onResp logs each
 * reply and dispatches by response type: 1 with a SendAuth.Resp goes to the auth path, and 2 with
 * a SendMessageToWX.Resp goes to the share path. Other types and mismatched classes are ignored.
 * Each path maps the WeChat error code onto its callback and then clears the listener in
 * WXManager, so a registered listener hears at most one reply.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 微信返回数据处理
 *
 */
public class WXRespHandler {

    public static final String TAG = "WX.WeiXinHandler";
    private Context context;

    public WXRespHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onResp(BaseResp resp) {
        if (resp != null) {
            LiveLog.d(TAG, "wexin onResp paramType=" + resp.getType() + ",errCode=" + resp.errCode + ",errStr=" + resp.errStr);
            switch (resp.getType()) {
                case 1: // 授权
                    if (resp instanceof SendAuth.Resp) {
                        handleAuthResp((SendAuth.Resp) resp);
                    }
                    break;
                case 2: // 分享
                    if (resp instanceof SendMessageToWX.Resp) {
                        handleShareResp((SendMessageToWX.Resp) resp);
                    }
                    break;
            }
        } else {
            LiveLog.d(TAG, "wexin onResp is null");
        }
    }

    /**
     * The listener is cleared even when none was set, so a late or duplicate reply finds null and
     * is dropped.
     */
    public void handleAuthResp(SendAuth.Resp resp) {
        WXManager manager = WXManager.getInstance(context);
        WXAuthCallback listener = manager.getAuthListener();

        if (listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//用户授权
                //同意授权后得到code
                String code = resp.code;
                String state = resp.state;
                String lang = resp.lang;
                String country = resp.country;
                // The reply's state must equal the one WXManager generated for the latest request;
                // on mismatch the code is withheld and 104 is reported. TextUtils.equals treats
                // two nulls as equal.
                if (TextUtils.equals(state, manager.getState())) {
                    listener.onAuthResult(0, "user auth ok", code);
                } else {
                    listener.onAuthResult(104, "user auth state error", "");
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {//拒绝授权
                listener.onAuthResult(105, "user auth denied", "");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消授权
                listener.onAuthResult(100, "user auth cancel", "");
            } else {//其他
                listener.onAuthResult(102, "user auth other errCode=" + resp.errCode, "");
            }
        }
        manager.clearAuthListener();
    }

    public void handleShareResp(SendMessageToWX.Resp resp) {
        WXManager manager = WXManager.getInstance(context);
        WXShareCallback listener = manager.shareListener;
        if (listener != null) {

            // Only OK and user-cancel get their own callbacks; every other code, including the
            // ERR_SENT_FAILED that WXShareHandler.isWXAvailable builds, reaches onFailure with
            // WeChat's errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //点击分享回调
                listener.onSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //点击取消回调
                listener.onCancel();
            } else {
                listener.onFailure(resp.errCode, resp.errStr);
            }
        }
        manager.shareListener = null;
    }
}
