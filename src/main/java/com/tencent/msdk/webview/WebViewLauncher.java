/*
 * Turns a caller's page address into a signed URL stamped with the current login, and either opens
 * it in WebViewActivity or returns it. Both openUrlWithOrientation and buildUrl read the login
 * through LoginHelper.fillRet and make sure new parameters follow a "?" or "&". They then append
 * algorithm, version and timestamp, plus appid, openid and sig for a PLATFORM_QQ or PLATFORM_WX
 * login. Account and token fields go into a second string, which is encrypted with Cipher2,
 * hex-encoded and appended as msdkEncodeParam. Only the opening path stores the result, shows the
 * notice layer and calls startWebView, which needs the Activity passed to init.
 */
package com.tencent.msdk.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.crypto.Cipher2;
import com.tencent.msdk.crypto.CipherUtil;
import com.tencent.msdk.config.FeatureSwitch;
import com.tencent.msdk.login.LoginHelper;
import com.tencent.msdk.notice.NoticeManager;
import com.tencent.msdk.notice.ScreenOrientation;
import com.tencent.msdk.util.HexUtil;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.SignUtil;
import com.tencent.msdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shared launcher. init must run before any opening call, because startWebView uses the stored
 * activity as the Intent's context.
 */
public class WebViewLauncher {
    private static WebViewLauncher instance = null;

    /**
     * Holds the last URL built by openUrlWithOrientation and is read back through getUrl. buildUrl
     * leaves it unchanged.
     */
    private String url = "";

    private Activity activity = null;

    /**
     * Set by the first init call, so later calls cannot replace activity or appKey.
     */
    private Boolean initialized = false;

    public String appKey = null;

    public String getUrl() {
        return url;
    }

    /**
     * Checks instance again inside the class lock, so two threads racing on the first call do not
     * each create a launcher.
     */
    public static WebViewLauncher getInstance() {
        if (instance == null) {
            synchronized (WebViewLauncher.class) {
                if (instance == null) {
                    instance = new WebViewLauncher();
                }
            }
        }

        return instance;
    }

    /**
     * Only the first call has any effect. Later calls, even with another Activity, are ignored.
     */
    public void init(Activity _activity, String _appKey) {
        if (!initialized) {
            initialized = true;
            this.activity = _activity;
            this.appKey = _appKey;
        }
    }

    /**
     * Passes no orientation, so the page opens with no screen_orientation extra.
     */
    public void openUrl(String url) {
        openUrlWithOrientation(url, null);
    }

    public void openUrlWithOrientation(String url, ScreenOrientation dir) {
        Logger.d(url);

        // 检查是否加入&, 防止加了签名参数之后,格式出错.
        LoginRet loginRet = new LoginRet();
        // Reads the login once per call. If the platform is neither PLATFORM_QQ nor PLATFORM_WX,
        // no appid, openid or sig parameters are added.
        LoginHelper.fillRet(loginRet);

        // A null url is only logged, and nothing is shown or opened.
        if (null == url) {
            Logger.w("this api need a valid url start with http:// "
                    + "or https:// or file:// or ftp://");
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")
                    && !url.startsWith("file://") && !url.startsWith("ftp://")) {
                Logger.w("you had better use a valid url start with "
                        + "http:// or https:// or ftp:// or file://");
                url = "http://" + url;
            }
            try {
                // Chooses the separator. With no query a "?" is added, and with a query an "&" is
                // added, unless the url already ends with it. So ".../p" becomes
                // ".../p?algorithm=v2" and ".../p?x=1" becomes ".../p?x=1&algorithm=v2".
                URL checkUrl = new URL(url);
                if (StringUtils.isEmpty(checkUrl.getQuery())) {
                    if (!url.endsWith("?")) {
                        url += "?";
                    }
                } else {
                    if (!url.endsWith("&")) {
                        url += "&";
                    }
                }
            } catch (MalformedURLException e) {
                Logger.w("this api need a valid url start with http:// or https:// ");
                e.printStackTrace();
                // A string the parser still rejects ends the call here, before the notice layer is
                // shown.
                return;
            }

            url += "algorithm=v2";

            url += "&version=" + WGPlatform.WGGetVersion();
            // The same timestamp string goes into the URL and into the sig. The sig is computed
            // from the timestamp and the sign key only.
            String timestamp = "" + System.currentTimeMillis();
            url += "&timestamp=" + timestamp;

            String msdkEncodeParamUrl = "";
            // QQ logins put tokens of types 1 and 2 in the encrypted block. WX logins, below, put
            // only type 3 there and add no pay_token.
            if (loginRet.platform == MsdkCore.PLATFORM_QQ) {

                String appId = MsdkCore.getInstance().qqAppId;
                String openId = loginRet.open_id;

                url += "&appid=" + appId;
                url += "&openid=" + openId;
                url += "&sig=" + SignUtil.sign(timestamp, MsdkCore.getInstance().getSignKey());
                url += "&encode=2";

                // 拼装MsdkEncodeParam参数
                msdkEncodeParamUrl += "acctype=qq";
                msdkEncodeParamUrl += "&appid=" + appId;
                msdkEncodeParamUrl += "&openid=" + openId;

                msdkEncodeParamUrl += "&access_token=" + loginRet.getTokenByType(1);
                msdkEncodeParamUrl += "&pay_token=" + loginRet.getTokenByType(2);
                msdkEncodeParamUrl += "&platid=1";

            } else if (loginRet.platform == MsdkCore.PLATFORM_WX) {
                String appId = MsdkCore.getInstance().wxAppId;
                String openId = loginRet.open_id;

                url += "&appid=" + appId;
                url += "&openid=" + openId;
                url += "&sig=" + SignUtil.sign(timestamp, MsdkCore.getInstance().getSignKey());

                url += "&encode=2";

                msdkEncodeParamUrl += "acctype=weixin";
                msdkEncodeParamUrl += "&appid=" + appId;
                msdkEncodeParamUrl += "&openid=" + openId;
                msdkEncodeParamUrl += "&access_token=" + loginRet.getTokenByType(3);
                msdkEncodeParamUrl += "&platid=1";
            }

            // The block is encrypted and appended whatever the platform, so msdkEncodeParam is the
            // last parameter whenever encoding succeeds.
            Cipher2 cipher2 = new Cipher2(CipherUtil.getCipherKey(""));

            try {
                // ISO-8859-1 is a charset every Java runtime must support, so the catch is not
                // expected to run. If it did, msdkEncodeParam would simply be left off.
                byte[] encry = cipher2.encrypt(msdkEncodeParamUrl.getBytes("ISO-8859-1"));

                String hexEncry = HexUtil.bytesToHex(encry);
                Logger.d("hexEncry: " + hexEncry);
                String msdkEncodeParam = "&msdkEncodeParam=" + hexEncry;
                url += msdkEncodeParam;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Stored only after every parameter is added, so getUrl returns exactly the URL sent
            // to the web view.
            this.url = url;
            Logger.d("open url = " + url);

            // Shown before the activity starts. startWebView hides it again if the launch fails.
            NoticeManager.getInstance().show();
            // Stays UNSPECIFIED for a null dir or for any enum value the switch does not list.
            int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            if (dir != null) {
                switch (dir) {
                    case eMSDK_SCREENDIR_LANDSCAPE:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;

                    case eMSDK_SCREENDIR_PORTRAIT:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;

                    case eMSDK_SCREENDIR_SENSOR:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        break;
                    default:
                        break;
                }
            }
            startWebView(url, orientation);
        }
    }

    /**
     * Builds the same parameters as openUrlWithOrientation, but adds no scheme prefix, does not
     * store url and starts nothing. It returns null for null input and an empty string when
     * parsing fails, so a string without a scheme yields "".
     */
    public String buildUrl(String url) {
        Logger.d(url);

        // 检查是否加入&, 防止加了签名参数之后,格式出错.
        LoginRet loginRet = new LoginRet();
        LoginHelper.fillRet(loginRet);

        if (null == url) {
            Logger.w("this url is null");
            return null;
        } else {
            try {
                URL checkUrl = new URL(url);
                if (StringUtils.isEmpty(checkUrl.getQuery())) {
                    if (!url.endsWith("?")) {
                        url += "?";
                    }
                } else {
                    if (!url.endsWith("&")) {
                        url += "&";
                    }
                }
            } catch (MalformedURLException e) {
                Logger.w("you had better use a valid url start with http:// or https:// ");
                e.printStackTrace();
                return "";
            }

            url += "algorithm=v2";

            url += "&version=" + WGPlatform.WGGetVersion();
            String timestamp = "" + System.currentTimeMillis();
            url += "&timestamp=" + timestamp;

            String msdkEncodeParamUrl = "";
            if (loginRet.platform == MsdkCore.PLATFORM_QQ) {

                String appId = MsdkCore.getInstance().qqAppId;
                String openId = loginRet.open_id;

                url += "&appid=" + appId;
                url += "&openid=" + openId;
                url += "&sig=" + SignUtil.sign(timestamp, MsdkCore.getInstance().getSignKey());
                url += "&encode=2";

                // 拼装MsdkEncodeParam参数
                msdkEncodeParamUrl += "acctype=qq";
                msdkEncodeParamUrl += "&appid=" + appId;
                msdkEncodeParamUrl += "&openid=" + openId;
                msdkEncodeParamUrl += "&access_token=" + loginRet.getTokenByType(1);
                msdkEncodeParamUrl += "&pay_token=" + loginRet.getTokenByType(2);
                msdkEncodeParamUrl += "&platid=1";

            } else if (loginRet.platform == MsdkCore.PLATFORM_WX) {
                String appId = MsdkCore.getInstance().wxAppId;
                String openId = loginRet.open_id;

                url += "&appid=" + appId;
                url += "&openid=" + openId;
                url += "&sig=" + SignUtil.sign(timestamp, MsdkCore.getInstance().getSignKey());

                url += "&encode=2";

                msdkEncodeParamUrl += "acctype=weixin";
                msdkEncodeParamUrl += "&appid=" + appId;
                msdkEncodeParamUrl += "&openid=" + openId;
                msdkEncodeParamUrl += "&access_token=" + loginRet.getTokenByType(3);
                msdkEncodeParamUrl += "&platid=1";
            }

            Cipher2 cipher2 = new Cipher2(CipherUtil.getCipherKey(""));

            try {
                byte[] encry = cipher2.encrypt(msdkEncodeParamUrl.getBytes("ISO-8859-1"));

                String hexEncry = HexUtil.bytesToHex(encry);
                Logger.d("hexEncry: " + hexEncry);
                String msdkEncodeParam = "&msdkEncodeParam=" + hexEncry;
                url += msdkEncodeParam;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Logger.d("open url = " + url);

            return url;
        }
    }

    /**
     * Returns false when wxApi is unset as well as when the app is not installed.
     */
    private boolean isWeixinInstalled() {
        if (MsdkCore.getInstance().wxApi != null
                && MsdkCore.getInstance().wxApi.isWXAppInstalled()) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Sends WebViewActivity the URL, empty favUrl and adIds, the WGSendToQQ and WGSendToWeixin
     * feature flags and the install check.
     */
    private void startWebView(String url, int orientation) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("favUrl", "");
        intent.putExtra("adIds", "");

        boolean bSendToQQ = FeatureSwitch.getInstance()
                .isEnabled("WGSendToQQ");
        boolean bSendToWX = FeatureSwitch.getInstance()
                .isEnabled("WGSendToWeixin");

        intent.putExtra("sendToQQ", bSendToQQ);
        intent.putExtra("sendToWX", bSendToWX);
        intent.putExtra("isWXInstall", this.isWeixinInstalled());

        // Forwards only the three orientations openUrlWithOrientation can choose. UNSPECIFIED adds
        // no screen_orientation extra.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            intent.putExtra("screen_orientation", orientation);
        }

        intent.setClass(this.activity,
                WebViewActivity.class);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Raised when no matching activity is declared in the manifest. The notice shown
            // earlier is hidden so it does not stay on screen.
            Logger.w("cann't start WVMActivity，Are you sure to register activity?");
            NoticeManager.getInstance().hide();
        }
    }
}
