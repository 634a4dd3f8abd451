package com.tencent.cardmonster;

import com.game.platform.ShareResult;
import com.platform.sdk.LoginPlatform;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.constants.c;
import com.tencent.msdk.notify.model.NotifyInfo;
import com.tencent.msdk.util.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

/**
 * Login, wake-up, share and relation results from the SDK, handed to the game's natives. A login
 * with flag 0 marks the session valid, keeps the login platform and starts the payment with the
 * account's session.
 */
class MsdkLoginObserver implements WGPlatformObserver {

    private final Cocos2dxActivity activity;

    MsdkLoginObserver(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /** The LoginPlatform value of an SDK platform, -1 for any other. */
    private static int loginPlatform(int platform) {
        if (platform == c.ePlatform_Weixin.a()) {
            return LoginPlatform.WECHAT.getValue();
        } else if (platform == c.ePlatform_QQ.a()) {
            return LoginPlatform.QQ.getValue();
        }
        return -1;
    }

    @Override
    public void OnLoginNotify(LoginRet ret) {
        Logger.d("OnLoginNotify flag:" + ret.flag + " platform:" + ret.platform + " desc:" + ret.desc);
        int loginPlat = loginPlatform(ret.platform);
        if (ret.flag != 0 || loginPlat == -1) {
            PlatformSDK.onSignInResultWithPlatform(ret.flag, "", "", "", "", "", loginPlat);
            return;
        }
        MsdkDelegate delegate = MsdkDelegate.getInstance();
        delegate.sessionValid = true;
        delegate.setLoginPlatform(loginPlat, ret.desc);
        // Same token order as the login record: WeChat access token; QQ access and pay tokens.
        if (ret.platform == c.ePlatform_Weixin.a()) {
            delegate.initPayment(ret.open_id, ret.getTokenByType(3), "hy_gameid", "wc_actoken", ret.pf, ret.pf_key);
            PlatformSDK.onSignInResultWithPlatform(ret.flag, ret.open_id, ret.getTokenByType(3), "", ret.pf, ret.pf_key, loginPlat);
        } else {
            delegate.initPayment(ret.open_id, ret.getTokenByType(2), "openid", "kp_actoken", ret.pf, ret.pf_key);
            PlatformSDK.onSignInResultWithPlatform(ret.flag, ret.open_id, ret.getTokenByType(1), ret.getTokenByType(2), ret.pf, ret.pf_key, loginPlat);
        }
    }

    /** A wake-up by another account than the signed-in one is reported as a different account. */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Logger.d("OnWakeupNotify flag:" + ret.flag + " platform:" + ret.platform);
        if (ret.flag != 0) {
            return;
        }
        PlatformSDK.wakeUpPlat = loginPlatform(ret.platform);
        LoginRet record = new LoginRet();
        WGPlatform.WGGetLoginRecord(record);
        if (record.flag == 0 && !record.open_id.equals(ret.open_id)) {
            MsdkDelegate.getInstance().diffAccountIn = true;
            PlatformSDK.diffAccount();
        }
    }

    @Override
    public void OnShareNotify(ShareRet ret) {
        Logger.d("OnShareNotify flag:" + ret.flag + " platform:" + ret.platform + " desc:" + ret.desc);
        PlatformSDK.onSharePlatformResult(ret.flag == 0 ? ShareResult.SUCCESS.getValue() : ShareResult.FAILURE.getValue(),
                loginPlatform(ret.platform));
    }

    @Override
    public void OnAddWXCardNotify(CardRet ret) {
        Logger.d("OnAddWXCardNotify flag:" + ret.flag);
    }

    @Override
    public void OnFeedbackNotify(int platform, String desc) {
        Logger.d("OnFeedbackNotify platform:" + platform + " " + desc);
    }

    /** type 0: the player's own info; 1: the game friends. */
    @Override
    public void OnRelationNotify(NotifyInfo info) {
        Logger.d("OnRelationNotify flag:" + info.flag + " platform:" + info.platform + " type:" + info.type);
        int loginPlat = loginPlatform(info.platform);
        if (info.type == 0) {
            PlatformSDK.onQueryUserInfoResult(loginPlat, info.flag, info.info);
        } else {
            PlatformSDK.onGetRelationShipInfo(loginPlat, info.flag, info.info);
        }
    }

    @Override
    public void OnLocationGotNotify(LocationRet ret) {
        Logger.d("OnLocationGotNotify flag:" + ret.flag);
    }

    @Override
    public void OnLocationNotify(NotifyInfo info) {
        Logger.d("OnLocationNotify");
    }

    /** The channel the game set with JavaHelper.setBuglyCrashExtInfo. */
    @Override
    public String OnCrashExtMessageNotify() {
        return PlatformSDK.channelInfo;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }
}
