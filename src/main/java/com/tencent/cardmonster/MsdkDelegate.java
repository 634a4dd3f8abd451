/*
 * Connects the Cocos2d-x game activity to MSDK login, Midas payment and a live-broadcast bridge
 * through one lazily created singleton. initSdk must run first, because it stores the host
 * activity in a static field that the payment, lifecycle and live calls all reuse. initPayment
 * then caches the login credentials that launchPay and launchGoodsPay copy into each Midas
 * request. Every payment outcome is reported back through PlatformSDK.onPayResult.
 * startLiveBroadcast creates liveBridge; until then the other live methods do nothing or return
 * neutral defaults (false, 0 or an empty string), and the lifecycle methods forward to WGPlatform
 * and, when it exists, to liveBridge.
 */
package com.tencent.cardmonster;

import android.app.Activity;
import android.content.Intent;

import com.platform.sdk.LoginPlatform;
import com.platform.sdk.PayChannel;
import com.platform.sdk.PayResult;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.constants.c;
import com.tencent.msdk.util.Logger;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

/**
 * Sdk delegate.
 */
public class MsdkDelegate {

    private static final String TAG = "MsdkDelegate";

    /**
     * Set only by initSdk, so any payment, destroy or live call made before initSdk hands null to
     * the SDK.
     */
    private static Cocos2dxActivity activity;
    private static MsdkDelegate instance;

    /**
     * Written by setLoginPlatform and read inside the live account listener each time it is asked,
     * so a later change affects the account type reported from then on.
     */
    public int loginPlatform;
    /**
     * openId through pfKey start empty and are filled only by initPayment; a launchPay call made
     * before it sends empty credentials to Midas.
     */
    private String openId = "";
    private String openKey = "";
    private String sessionId = "";
    private String sessionType = "";
    private String pf = "";
    private String pfKey = "";
    /**
     * offerId goes to MsdkBaseInfo in initSdk, while payOfferId is the one placed in every Midas
     * request.
     */
    private String offerId = "YOUR_QQ_APP_ID";
    private String payOfferId = "YOUR_MIDAS_OFFER_ID";
    public boolean diffAccountIn = false;
    public boolean sessionValid = false;
    public int counter = 0;

    /**
     * Copied into MsdkBaseInfo inside initSdk, so any change must be made before initSdk runs to
     * take effect.
     */
    public String qqAppId = "YOUR_QQ_APP_ID";
    public String qqAppKey = "YOUR_QQ_APP_KEY";
    public String wxAppId = "YOUR_WX_APP_ID";
    public String wxAppSecret = "YOUR_WX_APP_SECRET";

    private String loginExtra = "";

    /**
     * Stays null until startLiveBroadcast; each call to that method replaces the reference with a
     * new bridge.
     */
    private com.tencent.qgame.livesdk.bridge.BaseBridge liveBridge;

    /**
     * Read only by initPayment, so setTestMode must be called before it to select the "test" Midas
     * environment.
     */
    public boolean testMode = false;

    /**
     * Only creation is guarded by the lock; once created, the same instance and its public mutable
     * fields are shared by every caller.
     */
    public static synchronized MsdkDelegate getInstance() {
        if (instance == null) {
            instance = new MsdkDelegate();
        }
        return instance;
    }

    /**
     * 初始化sdk
     */
    public void initSdk(Activity hostActivity) {
        // The cast throws ClassCastException if the host is not a Cocos2dxActivity.
        activity = (Cocos2dxActivity) hostActivity;

        /**
         * 初始化环境
         */
        MsdkBaseInfo msdkBaseInfo = new MsdkBaseInfo();
        msdkBaseInfo.qqAppId = qqAppId; // 手Q APPID
        msdkBaseInfo.qqAppKey = qqAppKey; // 手Q APPKEY
        msdkBaseInfo.wxAppId = wxAppId;	 // 微信 APPID
        msdkBaseInfo.msdkKey = "YOUR_MSDK_KEY";
        msdkBaseInfo.offerId = offerId;

        WGPlatform.Initialized(hostActivity, msdkBaseInfo);
        WGPlatform.WGSetPermission(0xFFFFFF);
        WGPlatform.WGSetObserver(new MsdkLoginObserver(activity));

        WGPlatform.WGSetSaveUpdateObserver(new MsdkSaveUpdateObserver());
        WGPlatform.WGSetGroupObserver(new MsdkGroupObserver());
        WGPlatform.WGSetRealNameAuthObserver(new MsdkRealNameAuthCallback());

        // A launch intent that wakes the app from the hall is only logged; any other intent is
        // also given to WGPlatform.handleCallback so the SDK can process it.
        if (WGPlatform.wakeUpFromHall(activity.getIntent())) {
            Logger.d("LoginPlatform is Hall");
            Logger.logIntent(activity.getIntent());
        } else {
            Logger.d("LoginPlatform is not Hall");
            Logger.logIntent(activity.getIntent());
            WGPlatform.handleCallback(activity.getIntent());
        }
    }

    /**
     * 初始化支付
     */
    public void initPayment(String openid, String openkey, String sessionid, String sessiontype,
                            String pf, String pfkey) {

        // The Midas environment is "release" unless testMode was set beforehand.
        String enviroment = "release";
        if (testMode) {
            enviroment = "test";
        }

        // These values are kept on the singleton because the later pay requests are rebuilt from
        // them, not from this request.
        openId = openid;
        openKey = openkey;
        sessionId = sessionid;
        sessionType = sessiontype;
        this.pf = pf;
        pfKey = pfkey;

        APMidasGameRequest gameRequest = new APMidasGameRequest();
        gameRequest.offerId = this.payOfferId;
        gameRequest.openId = openId;
        gameRequest.openKey = openKey;
        gameRequest.sessionId = sessionId;
        gameRequest.sessionType = sessionType;
        gameRequest.pf = pf;
        gameRequest.pfKey = pfKey;

        // The environment and logging are set before init, so init runs in the chosen environment.
        APMidasPayAPI.setEnv(enviroment);
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.init(activity, gameRequest);
    }

    /**
     * Buys game currency: num becomes saveValue and ischange becomes isCanChange, and the result
     * is reported with the MIDAS channel.
     */
    public void launchPay(String zoneid, String num, String accttype, boolean ischange) {

        APMidasGameRequest gameRequest = new APMidasGameRequest();
        Logger.d("APMidasGameRequest", "offerId:" + this.payOfferId);
        Logger.d("APMidasGameRequest", "openId:" + openId);
        Logger.d("APMidasGameRequest", "sessionId:" + sessionId);
        Logger.d("APMidasGameRequest", "sessionType:" + sessionType);
        Logger.d("APMidasGameRequest", "zoneId:" + zoneid);
        Logger.d("APMidasGameRequest", "pf:" + pf);
        Logger.d("APMidasGameRequest", "acctType:" + accttype);
        Logger.d("APMidasGameRequest", "num:" + num);
        Logger.d("APMidasGameRequest", "isCanChange:" + ischange);
        gameRequest.offerId = this.payOfferId;
        gameRequest.openId = openId;
        gameRequest.openKey = openKey;
        gameRequest.sessionId = sessionId;
        gameRequest.sessionType = sessionType;
        gameRequest.zoneId = zoneid;
        gameRequest.pf = pf;
        gameRequest.pfKey = pfKey;
        gameRequest.acctType = accttype;
        gameRequest.saveValue = num;
        gameRequest.isCanChange = ischange;
        // The app icon resource is passed for the payment screen.
        gameRequest.resId = R.drawable.icon;

        APMidasPayAPI.launchPay(activity, gameRequest, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                Logger.d("MSDK_PAY支付sdk回调应用");
                Logger.d("MidasPayCallBack", "resultCode:" + response.resultCode);
                Logger.d("MidasPayCallBack", "resultMsg:" + response.resultMsg);
                Logger.d("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
                Logger.d("MidasPayCallBack", "payChannel:" + response.payChannel);
                Logger.d("MidasPayCallBack", "payState:" + response.payState);
                Logger.d("MidasPayCallBack", "provideState:" + response.provideState);

                // For example, resultCode 0 with realSaveNum 60 reports PURCHASE_SUCCESS with
                // "60"; 2 reports PURCHASE_CANCELED with an empty amount; -1 or any other code
                // reports PURCHASE_ERROR.
                switch (response.resultCode) {
                    case 0:
                        Logger.d("MSDK_PAY支付成功");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_SUCCESS.getValue(), PayChannel.MIDAS.getValue(), response.realSaveNum + "");
                        break;
                    case 2:
                        Logger.d("MSDK_PAY用户取消");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_CANCELED.getValue(), PayChannel.MIDAS.getValue(), "");
                        break;
                    case -1:
                    default:
                        Logger.d("MSDK_PAY支付出错");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_ERROR.getValue(), PayChannel.MIDAS.getValue(), "");
                        break;
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                Logger.d("MSDK_PAY登录票据过期，请重新登录");
                // Expired login credentials are reported as TOKEN_TIMEOUT, leaving it to the game
                // to log in again and call initPayment.
                PlatformSDK.onPayResult(PayResult.TOKEN_TIMEOUT.getValue(), PayChannel.MIDAS.getValue(), "");
            }
        });
    }

    /**
     * 购买道具
     */
    public void launchGoodsPay(String zoneid, String num, int mallType, int tokenType, String tokenUrl, boolean ischange) {

        // Item purchase, built the same way as launchPay but with a goods request and a token URL,
        // and reported with the MIDASITEM channel so the game can tell it apart from currency
        // purchases.
        APMidasGoodsRequest gameRequest = new APMidasGoodsRequest();

        Logger.d("APMidasGoodsRequest", "offerId:" + this.payOfferId);
        Logger.d("APMidasGoodsRequest", "openId:" + openId);
        Logger.d("APMidasGoodsRequest", "sessionId:" + sessionId);
        Logger.d("APMidasGoodsRequest", "sessionType:" + sessionType);
        Logger.d("APMidasGoodsRequest", "pf:" + pf);
        Logger.d("APMidasGoodsRequest", "zoneId:" + zoneid);
        Logger.d("APMidasGoodsRequest", "num:" + num);
        Logger.d("APMidasGoodsRequest", "tokenUrl:" + tokenUrl);
        Logger.d("APMidasGoodsRequest", "isCanChange:" + ischange);
        Logger.d("APMidasGoodsRequest", "mallType:" + mallType);
        Logger.d("APMidasGoodsRequest", "tokenType:" + tokenType);
        gameRequest.offerId = this.payOfferId;
        gameRequest.openId = openId;
        gameRequest.openKey = openKey;
        gameRequest.sessionId = sessionId;
        gameRequest.sessionType = sessionType;
        gameRequest.pf = pf;
        gameRequest.pfKey = pfKey;
        gameRequest.zoneId = zoneid;

        // Values 0, 1 and 2 pass through unchanged; any other value, for example 5, becomes 0.
        if (mallType == 0) {
            gameRequest.mallType = 0;
        } else if (mallType == 1) {
            gameRequest.mallType = 1;
        } else if (mallType == 2) {
            gameRequest.mallType = 2;
        } else {
            gameRequest.mallType = 0;
        }

        // 游戏传入的 0/1 对应请求里的 1/2
        if (tokenType == 0) {
            gameRequest.tokenType = 1;
        } else if (tokenType == 1) {
            gameRequest.tokenType = 2;
        } else {
            // Any tokenType other than 0 or 1, for example 7, falls back to 1, the same as 0.
            gameRequest.tokenType = 1;
        }
        gameRequest.goodsTokenUrl = tokenUrl;
        gameRequest.isCanChange = ischange;
        gameRequest.resId = R.drawable.icon;

        APMidasPayAPI.launchPay(activity, gameRequest, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                Logger.d("MSDK_PAY支付sdk回调应用");
                Logger.d("MidasPayCallBack", "resultCode:" + response.resultCode);
                Logger.d("MidasPayCallBack", "resultMsg:" + response.resultMsg);
                Logger.d("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
                Logger.d("MidasPayCallBack", "payChannel:" + response.payChannel);
                Logger.d("MidasPayCallBack", "payState:" + response.payState);
                Logger.d("MidasPayCallBack", "provideState:" + response.provideState);

                // The same result mapping as launchPay, except that every outcome carries the
                // MIDASITEM channel.
                switch (response.resultCode) {
                    case 0:
                        Logger.d("MSDK_PAY支付成功");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_SUCCESS.getValue(), PayChannel.MIDASITEM.getValue(), response.realSaveNum + "");
                        break;
                    case 2:
                        Logger.d("MSDK_PAY用户取消");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_CANCELED.getValue(), PayChannel.MIDASITEM.getValue(), "");
                        break;
                    case -1:
                    default:
                        Logger.d("MSDK_PAY支付出错");
                        PlatformSDK.onPayResult(PayResult.PURCHASE_ERROR.getValue(), PayChannel.MIDASITEM.getValue(), "");
                        break;
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                Logger.d("MSDK_PAY登录票据过期，请重新登录");
                PlatformSDK.onPayResult(PayResult.TOKEN_TIMEOUT.getValue(), PayChannel.MIDASITEM.getValue(), "");
            }
        });
    }

    /**
     * Fills ret with the stored login and reports it to the game. The record code maps to WECHAT
     * or QQ, or to -1 for neither. On flag 0, WeChat passes the token of type 3 and an empty
     * fourth argument, while QQ passes the tokens of types 1 and 2. Any other case sends empty
     * strings. The raw flag is returned, so 0 tells the caller a record was found.
     */
    public int getLoginRecord() {
        Logger.d("getLoginRecord");
        LoginRet ret = new LoginRet();
        int loginRecord = WGPlatform.WGGetLoginRecord(ret);
        int loginPlat = -1;
        if (loginRecord == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (loginRecord == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            if (loginRecord == c.ePlatform_Weixin.a()) {
                Logger.d("getLoginRecord wechat");
                PlatformSDK.onQueryLoginRecordResult(ret.flag, ret.open_id, ret.getTokenByType(3), "", ret.pf, ret.pf_key, loginPlat);
            } else if (loginRecord == c.ePlatform_QQ.a()) {
                Logger.d("getLoginRecord qq");
                PlatformSDK.onQueryLoginRecordResult(ret.flag, ret.open_id, ret.getTokenByType(1), ret.getTokenByType(2), ret.pf, ret.pf_key, loginPlat);
            } else {
                Logger.d("getLoginRecord error");
                PlatformSDK.onQueryLoginRecordResult(ret.flag, "", "", "", "", "", loginPlat);
            }
        } else {
            Logger.d("getLoginRecord error");
            PlatformSDK.onQueryLoginRecordResult(ret.flag, "", "", "", "", "", loginPlat);
        }

        return ret.flag;
    }

    public void onRestart() {
        WGPlatform.onRestart();
    }

    public void onResume() {
        // The bridge pauses and resumes with the activity only once startLiveBroadcast has created
        // it.
        WGPlatform.onResume();
        if (liveBridge != null) {
            liveBridge.doOnResume();
        }
    }

    public void onPause() {
        WGPlatform.onPause();
        if (liveBridge != null) {
            liveBridge.doOnPause();
        }
    }

    public void onStop() {
        WGPlatform.onStop();
    }

    public void onDestroy() {
        // Receives the static activity stored by initSdk; the bridge, if any, is destroyed after
        // WGPlatform.
        WGPlatform.onDestory(activity);
        if (liveBridge != null) {
            liveBridge.doOnDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to WGPlatform without filtering by request code.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");
        // Applies the same hall check as initSdk, but to intents delivered to the running
        // activity.
        if (WGPlatform.wakeUpFromHall(intent)) {
            Logger.d("LoginPlatform is Hall");
            Logger.logIntent(intent);
        } else {
            Logger.d("LoginPlatform is not Hall");
            Logger.logIntent(intent);
            WGPlatform.handleCallback(intent);
        }
    }

    /**
     * Must be called before the live account listener is queried if the listener is to report a
     * login type.
     */
    public void setLoginPlatform(int loginplatform, String loginExtra) {

        loginPlatform = loginplatform;
        this.loginExtra = loginExtra;
    }

    /**
     * 开启房间
     */
    public void startLiveBroadcast(String gameId, final String appId, final String openId, int width, int height, int audiocap, int videocap, int sourceType, final String platform, final String accessToken) {

        // Combines one audio and one video capture constant with OR. audiocap 0 or any
        // out-of-range value uses AUDIO_CAPTURE, while 1, 2 and 3 choose APOLLO_VOICE,
        // GCLOUD_VOICE and AUDIO_CUSTOM; videocap 1 is CUSTOM, and anything else is CAPTURE. For
        // example, audiocap 2 with videocap 1 gives GCLOUD_VOICE | VIDEO_CUSTOM.
        int flag = 0;
        if (audiocap == 0) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE;
        } else if (audiocap == 1) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE;
        } else if (audiocap == 2) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE;
        } else if (audiocap == 3) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM;
        } else {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE;
        }

        if (videocap == 0) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE;
        } else if (videocap == 1) {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_VIDEO_CUSTOM;
        } else {
            flag = flag | MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE;
        }

        // Danmaku is enabled only when sourceType is 0; every other source type passes 0.
        int danmuEnabled = 0;
        if(sourceType == 0) {
            danmuEnabled = 1;
        }
        // A new bridge replaces any earlier one, and the listeners attached below are bound only
        // to this new instance.
        liveBridge = new com.tencent.qgame.livesdk.bridge.BaseBridge(activity, gameId, openId, width, height, flag, danmuEnabled);
        if (liveBridge == null) {
            return;
        }

        // The account type is chosen at call time from loginPlatform: 2 for WeChat, 1 for QQ, and
        // otherwise the field keeps its default. appId, openId and accessToken are the values
        // captured when the broadcast started.
        com.tencent.qgame.livesdk.bridge.UserAccountListener userAccountListener = new com.tencent.qgame.livesdk.bridge.UserAccountListener() {
            @Override
            public com.tencent.qgame.livesdk.webview.AccountInfo getUserAccount() {
                com.tencent.qgame.livesdk.webview.AccountInfo accountInfo = new com.tencent.qgame.livesdk.webview.AccountInfo();
                //登陆方式：1 QQ，2 微信
                if (MsdkDelegate.this.loginPlatform == LoginPlatform.WECHAT.getValue()) {
                    accountInfo.loginType = 2;

                } else if (MsdkDelegate.this.loginPlatform == LoginPlatform.QQ.getValue()) {
                    accountInfo.loginType = 1;
                }

                System.out.println("gogogo");
                System.out.println(appId);
                System.out.println(platform);
                //登陆appId
                accountInfo.appId = appId;

                accountInfo.openId = openId;

                //accessToken 平台accessToken
                accountInfo.accessToken = accessToken;

                return accountInfo;
            }
        };

        liveBridge.setUserAccountListener(userAccountListener);

        // The platform string captured at start is sent with each share, alongside the share's
        // URL, title, subtitle and portrait.
        com.tencent.qgame.livesdk.bridge.ShareListener shareListener = new com.tencent.qgame.livesdk.bridge.ShareListener() {
            @Override
            public void onShare(com.tencent.qgame.livesdk.webview.ShareContent shareContent) {
                System.out.println(shareContent.channelUrl);
                System.out.println(shareContent.title);
                System.out.println(shareContent.subtitle);
                System.out.println(shareContent.portraitUrl);
                PlatformSDK.onLiveShareResult(platform, shareContent.channelUrl, shareContent.title, shareContent.subtitle, shareContent.portraitUrl);
            }
        };

        liveBridge.setShareListener(shareListener);


        // Live status codes reach PlatformSDK.onLiveStatusResult unchanged.
        OnLiveStatusChangedListener liveStatusListener = new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int i) {
                System.out.println(i);
                PlatformSDK.onLiveStatusResult(i);
            }
        };
        liveBridge.setLiveStatusChangedListener(liveStatusListener);

        // Each error code and its message are passed straight through to the game.
        ErrorCodeListener errorCodeListener = new ErrorCodeListener() {
            @Override
            public void onResult(int i, String s) {
                System.out.println(i);
                System.out.println(s);
                PlatformSDK.liveErrorCodeResult(i, s);
            }
        };
        liveBridge.setErrorCodeListener(errorCodeListener);

        // Web view status changes are forwarded unchanged through onWebViewChangedResult.
        com.tencent.qgame.livesdk.bridge.WebViewStatusListener webViewStatusListener = new com.tencent.qgame.livesdk.bridge.WebViewStatusListener() {
            @Override
            public void onStatusChanged(int i) {
                System.out.println(i);
                PlatformSDK.onWebViewChangedResult(i);
            }
        };
        liveBridge.setWebViewStatusChangedListener(webViewStatusListener);
    }

    public boolean isLiveSupported() {
        // Reports false before startLiveBroadcast; after that, the bridge decides.
        if (liveBridge == null) {
            return false;
        }

        return liveBridge.isLiveBroadcastSupported();
    }

    public void tearDown() {
        if (liveBridge != null) {
            liveBridge.tearDown();
        }
    }

    /**
     * 进入房间
     */
    public void enterLiveHall() {
        // enterLiveHall hands the bridge the static activity from initSdk.
        if (liveBridge != null) {
            liveBridge.enterLiveHall(activity);
        }
    }

    /**
     * 控制弹幕输出
     */
    public void setDanmakuEnabled(boolean enabled) {
        if (liveBridge != null) {
            liveBridge.setDanmakuEnabled(enabled);
        }
    }

    /**
     * 更新用户资料
     */
    public void updateLiveAccount(int type, String appid, String openid, String accesstoken) {
        // WECHAT maps to account type 2 and QQ to 1. Any other type, for example -1, sends 0,
        // whereas the account listener instead leaves loginType at its default.
        if (liveBridge != null) {
            int accountType = 0;
            if (type == LoginPlatform.WECHAT.getValue()) {
                accountType = 2;
            } else if (type == LoginPlatform.QQ.getValue()) {
                accountType = 1;
            }

            System.out.println("updateLiveAccount");
            System.out.println(appid);
            System.out.println(type);
            System.out.println(openid);
            liveBridge.updateUserAccount(accountType, appid, openid, accesstoken);
        }
    }

    public String getLiveVersion() {
        if (liveBridge == null) {
            return "";
        }

        // The version name is turned into a string by concatenation; without a bridge the result
        // is "".
        return liveBridge.getVersionName() + "";
    }

    /**
     * 直播状态返回
     */
    public int getLiveState() {
        if (liveBridge == null) {
            return 0;
        }

        // 0 is returned while no bridge exists.
        return liveBridge.getLiveBroadcastStatus();
    }

    public String getLiveErrorCode() {
        if (liveBridge == null) {
            return "";
        }

        // The bridge's error code is returned as a string, or "" when no bridge exists.
        return liveBridge.getErrorCode() + "";
    }

    public boolean doOnBackPressed() {
        // false leaves back-press handling to the caller when no bridge exists; otherwise the
        // bridge's own answer is returned.
        if (liveBridge == null) {
            return false;
        }

        return liveBridge.onBackPressed();
    }
    public void resetLiveBridge() {
        // resetWebView is called only when a bridge exists.
        if (liveBridge != null) {
            System.out.println("bridge--reset");
            liveBridge.resetWebView();
        }
    }

    public void stopLiveBroadcast() {
        if (liveBridge != null) {
            System.out.println("bridge--stopLiveBroadcast");
            liveBridge.stopLiveBroadcast();
        }
    }

    /**
     * Takes effect at the next initPayment call; an environment already set up is left as it is.
     */
    public void setTestMode(boolean enabled) {
        testMode = enabled;
    }

}
