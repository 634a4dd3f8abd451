/*
 * Static bridge that the game engine calls to reach the WGPlatform SDK for login, sharing,
 * notices, local push, event reports, game groups and live broadcast, with static native methods
 * through which results are handed back to the native layer. Callers pass plain int codes, which
 * each method compares against the getValue() of AccountPlatform, ShareType or PayPlatform to pick
 * one SDK call; a code matching none of the branches does nothing. init must run first, because
 * startTencentShare posts its work through the stored activity. Login and account state lives in
 * the MsdkDelegate singleton: goSignOut and switchUser reset its counter and diffAccountIn fields,
 * and getAccountState and isDiffAccountIn read them back. Payment calls go to the HandlerHelper
 * singleton, which close shuts down.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.game.platform.AccountPlatform;
import com.game.platform.PayPlatform;
import com.game.platform.ShareResult;
import com.game.platform.ShareType;
import com.tencent.cardmonster.MsdkDelegate;
import com.tencent.cardmonster.SignatureUtil;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.constants.c;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.g;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

/** 
* 平台SDK接口(Android)
*/
public class PlatformSDK {
	/** 渠道信息 */
	public static String	channelInfo	= "";
	/**
	 * Set only by init and dereferenced at the start of startTencentShare; if init has not run,
	 * that call throws a NullPointerException on the caller's thread, outside the share method's
	 * try block.
	 */
	private static Cocos2dxActivity activity;
	/**
	 * Looked up once in init from the activity's clipboard service.
	 */
	private static ClipboardManager clipboardManager;
	private static final String LOG_TAG = "PlatformSDK";

    // 初始化SDK平台
    public static void init(Activity act, Bundle savedInstanceState)
    {
		Log.d(LOG_TAG, "init");
        // The cast throws ClassCastException unless the engine passes a Cocos2dxActivity.
        activity = (Cocos2dxActivity)act;
        clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
    }

	// 渠道设置
	public static void setChannelInfo(String key, String value)
	{
		// Only logs; neither the key nor channelInfo is touched, so channelInfo keeps its empty
		// default.
		Log.d(LOG_TAG, "setChannelInfo");
		Log.d(LOG_TAG, value);
	}

    // 关闭 SDK平台
    public static void close()
    {
		Log.d(LOG_TAG, "close");
		
		// 关闭支付
        HandlerHelper.getInstance().close();
        
     }

    // 登录
	public static void signIn(int plat)
    {
	    Log.d(LOG_TAG, "signIn " + plat);
	    
	    // 腾讯平台
		if (plat == AccountPlatform.WECHAT.getValue())    // 微信
		{
			WGPlatform.WGLogin(c.ePlatform_Weixin);
		}
	    else if (plat == AccountPlatform.QQ.getValue())    // QQ
		{
			WGPlatform.WGLogin(c.ePlatform_QQ);
		}
		else if (plat == AccountPlatform.LOCAL.getValue())    // 本地登录
		{
			WGPlatform.WGLogin(c.ePlatform_None);
		}
    }
    
    // 退出登录
    public static void goSignOut(int plat)
    {
    	Log.d(LOG_TAG, "goSignOut " + plat);
    	// Resetting counter before logout means getAccountState returns 0 from now on, until
    	// MsdkDelegate changes it again; the plat argument is only logged.
    	MsdkDelegate.getInstance().counter = 0;

		// 登出
		WGPlatform.WGLogout();
    }
    
    public static void wgOpenUrl(String url, int flag)
    {
        Log.d(LOG_TAG, "wgOpenUrl " + url);

        // Flags 0, 1 and 2 index straight into g.values(), so flag 1 selects the second constant;
        // any other flag, such as -1 or 3, uses the one-argument overload.
        if (flag <= 2 && flag >= 0)
        {
            WGPlatform.WGOpenUrl(url, g.values()[flag]);
        }
        else
        {
            WGPlatform.WGOpenUrl(url);
        }
    }
    
    /**
     * Turns any object into text that can sit inside a JSON string literal: String.valueOf makes a
     * null into the four letters null, quotes and backslashes get a backslash, and control
     * characters are escaped. For example a"b becomes a\"b.
     */
    private static String jsonEscape(Object o)
    {
        String s = String.valueOf(o);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static String getNoticeData(String lang)
    {
        String result = "";
		Log.d(LOG_TAG, "getNoticeData " + lang);
		// Notices for the given language come back as a Vector, which is turned into a JSON object
		// string so the engine can parse it.
		Vector<NoticeInfo> v = WGPlatform.WGGetNoticeData(lang);
        
        // A null or empty result skips all building and returns the empty string, which callers
        // must treat as having no notices.
        if (v != null && v.size() != 0)
        {
            result = "{";
            for (int num = 0; num < v.size(); num++)
            {
                NoticeInfo noticeData = v.get(num);
                // Each notice is keyed by its 1-based position, so two notices give keys "1" and
                // "2". Enum fields are written as their ordinal numbers inside quotes, title and
                // content go through jsonEscape, and every other value is concatenated as it is.
                result = result + "\"" + (num + 1) + "\":{\"msg_id\":\"" + noticeData.a + "\", \"open_id\":\"" + noticeData.c + "\", \"msg_url\":\""
                        + noticeData.d + "\", \"msg_type\":\"" + noticeData.e.ordinal() + "\", \"msg_scene\":\"" + noticeData.f
                        + "\", \"start_time\":\"" + noticeData.g_3 + "\", \"end_time\":\"" + noticeData.h_3 + "\", \"content_type\":\""
                        + noticeData.j.ordinal() + "\", \"content_url\":\"" + noticeData.s_2 + "\", \"msg_title\":\"" + jsonEscape(noticeData.l_2)
                        + "\", \"msg_content\":\"" + jsonEscape(noticeData.m)
                        + "\", \"msg_order\":\"" + noticeData.k + "\", ";

                // Pictures form a nested object keyed from 1 upward, with a comma before every
                // picture but the first; a notice whose r collection is empty yields
                // "picsDict":{}.
                result = result + "\"picsDict\":" + "{";
                int i = 1;
                for (com.tencent.msdk.notice.e pic : noticeData.r)
                {
                    result = result + (i > 1 ? "," : "") + "\"" + i + "\":" + "{\"screenDir\":\"" + pic.c_4.ordinal() + "\", \"picPath\":\""
                            + pic.b + "\", \"hashValue\":\"" + pic.d + "\"}";
                    i++;
                }
                result = result + "}";

                // The last notice closes its object without a trailing comma. For two notices the
                // text is {"1":{...,"picsDict":{...}},"2":{...,"picsDict":{...}}} once the outer
                // brace is added below.
                if (num + 1 == v.size())
                {
                    result += "}";
                }
                else
                {
                    result += "},";
                }
            }
            // Closes the outer object opened with the first notice.
            result = result + "}";
			Log.d("PlatformSDK", "====");
            Log.d("PlatformSDK", result);
        }
        else
        {
			Log.d(LOG_TAG, "getNoticeData result 0");
            result = "";
        }
        return result;
    }
    
    public static void showNotice(String msgdKey)
    {
        Log.d(LOG_TAG, "showNotice " + msgdKey);
        // The key is handed straight to the SDK; this method neither validates it nor reports a
        // result.
        WGPlatform.WGShowNotice(msgdKey);
    }

    public static void hideNotice()
    {
    	Log.d(LOG_TAG, "hideNotice ");
		WGPlatform.WGHideScrollNotice();
    }
    
    public static void addLocalPushNotification(int day, int delay, String title, String tickerText, String time)
    {
    	Log.d(LOG_TAG, "addLocalPushNotification " + day + "" + delay + title + tickerText + time);

    	// time 格式为 "日期 时 分"
    	String sub[] = time.split(" ");
    	// time must contain at least three space-separated parts; with fewer, reading sub[1] or
    	// sub[2] throws ArrayIndexOutOfBoundsException back to the caller before anything is
    	// scheduled. Note that day fills setType, delay fills setAction_type, title fills the
    	// content and tickerText fills the title.
    	LocalMessage local = new LocalMessage();
    	local.setType(day);
    	local.setAction_type(delay);
		local.setContent(title);
		local.setTitle(tickerText);
    	local.setDate(sub[0]);//设置日期
    	local.setHour(sub[1]);//设置时
    	local.setMin(sub[2]);//设置分
		WGPlatform.WGAddLocalNotification(local);
    }
    
    public static void clearPushNotifications()
    {
        Log.d(LOG_TAG, "clearPushNotifications");
        WGPlatform.WGClearLocalNotifications();
    }
    
    public static void setPushTag(String tagName)
    {
        Log.d(LOG_TAG, "setPushTag " + tagName);
        WGPlatform.WGSetPushTag(tagName);
    }

    public static void deletePushTag(String tagName)
    {
    	Log.d(LOG_TAG, "deletePushTag " + tagName);
		WGPlatform.WGDeletePushTag(tagName);
    }

    // 社交平台分享
	public static void startTencentShare(
			final int plat
		    ,final int sharePlat
			,final int scene
	        ,final String title
	        , final String desc
	        ,final String url
	        ,final String summary
	        ,final String imgPath
	        ,final String imgUrl
	        ,final String openID
	        ,final String text
	)
    {
        // Work is posted to the UI thread and this method returns at once, so outcomes arrive
        // later through onSharePlatformResult or the SDK's own callbacks, never as a return value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Anything thrown inside run, such as an unreadable image, a scene outside the
                // enum's range or a null summary, is caught here and reported as FAILURE for plat.
                try {
                    // A plat that is neither WECHAT nor QQ, or a sharePlat matching no branch,
                    // sends nothing and reports no result.
                    if (plat == AccountPlatform.WECHAT.getValue())    // 微信
                    {
                        // If the app is not installed, NOT_INSTALL is reported instead of
                        // attempting the share.
                        if (WGPlatform.WGIsPlatformInstalled(c.ePlatform_Weixin))
                        {
                            if (sharePlat == ShareType.STRUCT.getValue())
                            {
                                // BitmapFactory.decodeFile returns null for a missing or
                                // undecodable file, so the compress call then throws and the catch
                                // reports FAILURE. Android ignores the quality value 100 for PNG,
                                // and the byte count is passed along with the array.
                                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                                byte[] imageData = outstream.toByteArray();

                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                Log.d(LOG_TAG, "startTencentShare " + title);
                                Log.d(LOG_TAG, "startTencentShare " + desc);
                                Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                Log.d(LOG_TAG, "startTencentShare " + imageData);
                                Log.d(LOG_TAG, "startTencentShare " + imageData.length);
                                Log.d(LOG_TAG, "startTencentShare " + openID);
                                WGPlatform.WGSendToWeixin(title, desc, imgUrl, imageData, imageData.length, openID);
                            }
                            else if (sharePlat == ShareType.BIGMAP.getValue())
                            {
                                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                                byte[] imageData = outstream.toByteArray();

                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                Log.d(LOG_TAG, "startTencentShare " + imageData);
                                Log.d(LOG_TAG, "startTencentShare " + imageData.length);
                                Log.d(LOG_TAG, "startTencentShare " + openID);
                                Log.d(LOG_TAG, "startTencentShare " + text);
                                // scene is used as an index into eWechatScene.values(), so it must
                                // lie between 0 and the number of constants minus one.
                                WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.values()[scene], imgUrl,
                                        imageData, imageData.length, openID, text);
                            }
                            else if (sharePlat == ShareType.MUSIC.getValue())
                            {
                                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                                byte[] imageData = outstream.toByteArray();

                                Log.d(LOG_TAG, "startTencentShare " + url);
                                Log.d(LOG_TAG, "startTencentShare " + summary);
                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                Log.d(LOG_TAG, "startTencentShare " + imageData);
                                Log.d(LOG_TAG, "startTencentShare " + imageData.length);
                                Log.d(LOG_TAG, "startTencentShare " + openID);
                                Log.d(LOG_TAG, "startTencentShare " + text);
                                WGPlatform.WGSendToWeixinWithMusic(eWechatScene.values()[scene], title, desc, url, summary, imgUrl, imageData, imageData.length, openID, text);
                            }
                            else if (sharePlat == ShareType.BACK.getValue())
                            {
                                // With the Session scene the share goes to a game friend; any
                                // other valid scene index goes to WGSendToWXGroup.
                                if (eWechatScene.values()[scene] == eWechatScene.WechatScene_Session)
                                {
                                    Log.d(LOG_TAG, "startTencentShare " + url);
                                    Log.d(LOG_TAG, "startTencentShare " + summary);
                                    Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                    Log.d(LOG_TAG, "startTencentShare " + openID);
                                    Log.d(LOG_TAG, "startTencentShare " + text);

                                    WGPlatform.WGSendToWXGameFriend(url, title, desc, openID, imgUrl, summary, text);
                                }
                                else
                                {
                                    Log.d(LOG_TAG, "startTencentShare " + url);
                                    Log.d(LOG_TAG, "startTencentShare " + summary);
                                    Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                    Log.d(LOG_TAG, "startTencentShare " + openID);
                                    Log.d(LOG_TAG, "startTencentShare " + text);

                                    // Unlike the other branches, this call passes scene as a raw
                                    // int rather than converting it to an eWechatScene value.
                                    WGPlatform.WGSendToWXGroup(1, scene, url, title, desc, openID, imgUrl, summary, text);
                                }
                            }
                            else if (sharePlat == ShareType.WECHATLINK.getValue())
                            {
                                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                                byte[] imageData = outstream.toByteArray();

                                Log.d(LOG_TAG, "startTencentShare " + url);
                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                Log.d(LOG_TAG, "startTencentShare " + imageData);
                                Log.d(LOG_TAG, "startTencentShare " + imageData.length);
                                Log.d(LOG_TAG, "startTencentShare " + openID);
                                WGPlatform.WGSendToWeixinWithUrl(eWechatScene.values()[scene],
                                        title, desc, url, imgUrl, imageData, imageData.length, openID);
                            }
                        }
                        else
                        {
                            onSharePlatformResult(ShareResult.NOT_INSTALL.getValue(), plat);
                        }
                    }
                    else if (plat == AccountPlatform.QQ.getValue())    // QQ
                    {
                        if (WGPlatform.WGIsPlatformInstalled(c.ePlatform_QQ))
                        {
                            if (sharePlat == ShareType.STRUCT.getValue())
                            {
                                // The length argument is computed from summary, so a null summary
                                // throws here and is reported as FAILURE.
                                WGPlatform.WGSendToQQ(eQQScene.values()[scene], title, desc,
                                        url, summary, summary.length());
                            }
                            else if (sharePlat == ShareType.BIGMAP.getValue())
                            {
                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                System.out.println("startTencentShare:" + imgPath);
                                // The QQ photo and music branches pass the image path itself; only
                                // the WECHAT branches decode and re-encode the file.
                                WGPlatform.WGSendToQQWithPhoto(
                                        eQQScene.values()[scene], imgPath);
                            }
                            else if (sharePlat == ShareType.MUSIC.getValue())
                            {
                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                WGPlatform.WGSendToQQWithMusic(eQQScene.values()[scene],
                                        title, desc, url, summary, imgPath);
                            }
                            else if (sharePlat == ShareType.BACK.getValue())
                            {
                                Log.d(LOG_TAG, "startTencentShare " + url);
                                Log.d(LOG_TAG, "startTencentShare " + summary);
                                Log.d(LOG_TAG, "startTencentShare " + imgUrl);
                                Log.d(LOG_TAG, "startTencentShare " + openID);
                                Log.d(LOG_TAG, "startTencentShare " + text);

                                WGPlatform.WGSendToQQGameFriend(1, url, title, desc, "", summary, text, imgUrl, openID);
                            }
                            else if (sharePlat == ShareType.QQRICHPHOTO.getValue())
                            {
                                Log.d(LOG_TAG, "startTencentShare " + url);
                                ArrayList<String> list = new ArrayList<String>();
                                // A comma-separated url becomes one list entry per part, so
                                // "a.png,b.png" yields two paths; text without a comma is added as
                                // the single entry.
                                String s[] = url.split(",");
                                if (s.length > 1)
                                {
                                    for (int i = 0; i < s.length; i++ )
                                    {
                                        list.add(s[i]);
                                    }
                                }
                                else
                                {
                                    list.add(url);
                                }
                                WGPlatform.WGSendToQQWithRichPhoto(desc,list);
                            }
                            else if (sharePlat == ShareType.QQVIDEO.getValue())
                            {
                                Log.d(LOG_TAG, "startTencentShare " + imgPath);
                                // desc and the file path go to the SDK unchanged.
                                WGPlatform.WGSendToQQWithVideo(desc,imgPath);
                            }
                        }
                        else
                        {
                            onSharePlatformResult(ShareResult.NOT_INSTALL.getValue(), plat);
                        }
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "startTencentShare Exception");
                    onSharePlatformResult(ShareResult.FAILURE.getValue(), plat);
                }
            }
        });
        }

        // 查询用户信息
        public static void queryUserInfo( int plat)
        {
            Log.d(LOG_TAG, "queryUserInfo " + plat);
            // 微信
            if (plat == AccountPlatform.WECHAT.getValue())
            {
                // Any plat other than WECHAT or QQ makes no query.
                WGPlatform.WGQueryWXMyInfo();
            }
            // QQ
            else if (plat == AccountPlatform.QQ.getValue())
            {
                WGPlatform.WGQueryQQMyInfo();
            }


        }

    /**
     * Only logs. Each argument is passed straight to Log.d as the message, and Android's Log
     * throws on a null message, so callers must pass non-null strings.
     */
    public static void startShare(int which, String imgPath, String title, String shareText, String url, String extInfo) {
		Log.d(LOG_TAG, "startShare " + which);
		Log.d(LOG_TAG, imgPath);
		Log.d(LOG_TAG, title);
		Log.d(LOG_TAG, shareText);
		Log.d(LOG_TAG, url);
		Log.d(LOG_TAG, extInfo);
    }

	// params 形如 "key1&value1&key2&value2"
	public static void reportEvent(boolean flag, String action, String params) {

		HashMap<String, String> map = new HashMap<String,String>();

		// Pairs are read two at a time; a trailing key without a value maps to the empty string.
		// For "k1&v1&k2" the map is {k1=v1, k2=""}; a single token such as "k1" or an empty params
		// string splits into one part, so the map stays empty. A repeated key keeps its last
		// value.
		String sub[] = params.split("&");
		if (sub.length > 1) {
			for (int i = 0; i < sub.length; i += 2) {
				if (i == sub.length -1) {
					map.put(sub[i], "");
				} else {
					map.put(sub[i], sub[i+1]);
				}
			}
		}
		// The event is reported even when the map is empty; flag is forwarded as the SDK's last
		// argument.
		WGPlatform.WGReportEvent(action, map, flag);
	}
	
	/**
	 * Only logs the three values; nothing is reported.
	 */
	public static void setLogEvent(int which, String eventName, String jsonParameters) {
		Log.d(LOG_TAG, "setLogEvent " + which);
		Log.d(LOG_TAG, eventName);
		Log.d(LOG_TAG, jsonParameters);
	}
	
	// 支付
	public static void pay(int paymentPlat, String goodInfo) {
		Log.d(LOG_TAG, "pay " + paymentPlat);
		Log.d(LOG_TAG, goodInfo);
		// Alipay and WeChat payment values are not forwarded. Only other payment platforms reach
		// HandlerHelper.pay.
		if (paymentPlat != PayPlatform.ALIPAY.getValue() && paymentPlat != PayPlatform.WECHAT.getValue())
		{
			HandlerHelper.getInstance().pay(paymentPlat, goodInfo);
		}
	}
	// 腾讯支付
	public static void payTencent(final String payID, final String ItemID, final String payUrl, final boolean isOffer) {
		Log.d(LOG_TAG, "payTencent " + payID + ItemID + payUrl + isOffer);
			// All arguments are forwarded to HandlerHelper without checks.
			HandlerHelper.getInstance().payTencent(payID, ItemID, payUrl, isOffer);
	}

	// 腾讯道具支付
	public static void payTencentItem(final String payID, final String ItemID, final int itemAmount, final int coinRate, final String payUrl, final boolean isOffer) {
		Log.d(LOG_TAG, "payTencentItem " + payID + ItemID + itemAmount + coinRate + payUrl + isOffer);
		// Amount and rate are forwarded as given; no arithmetic happens here.
		HandlerHelper.getInstance().payTencentItem(payID, ItemID, itemAmount, coinRate, payUrl, isOffer);
	}

	//切换帐号
	public static boolean switchUser(boolean isAuto) {
		Log.d(LOG_TAG, "switchUser " + isAuto);
		// Clearing the flag first means isDiffAccountIn returns false after a switch until
		// MsdkDelegate sets it again.
		MsdkDelegate.getInstance().diffAccountIn = false;
		return WGPlatform.WGSwitchUser(isAuto);
	}
	//查询本地帐号登录方式
	public static int getLoginType() {
		// Reads the login record kept by MsdkDelegate; the int's meaning is set there.
		return MsdkDelegate.getInstance().getLoginRecord();
	}
	
	// 是否有不同账号登录
	public static boolean isDiffAccountIn() {
		Log.d(LOG_TAG, "isDiffAccountIn " + MsdkDelegate.getInstance().diffAccountIn);
		return MsdkDelegate.getInstance().diffAccountIn;
	}
	
	//是否有账号平台
	public static boolean hasAccountPlatform(int accountPlat)
	{
		Log.d(LOG_TAG, "hasAccountPlatform " + accountPlat);
		// Only FACEBOOK and GOOGLE answer true; WECHAT and QQ, though used elsewhere in this
		// class, answer false.
		if(accountPlat == AccountPlatform.FACEBOOK.getValue() || accountPlat == AccountPlatform.GOOGLE.getValue())
		{
			return true;
		}
		return false;
	}
	
	//是否有支付平台
	public static boolean hasPayPlatform(int payPlat)
	{
		Log.d(LOG_TAG, "hasPayPlatform " + payPlat);
		// Only the GOOGLE payment code answers true.
		if(payPlat == PayPlatform.GOOGLE.getValue())
		{
			return true;
		}
		return false;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; no result is forwarded to any SDK.
		Log.d(LOG_TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
	
	public static void startAnalytics(String appKey) {
		Log.d(LOG_TAG, "startAnalytics");
	}
	
	public static void onEvent(String eventID, String key) {
		Log.d(LOG_TAG, "onEvent");
		Log.d(LOG_TAG, eventID);
    }
	
	/////////// 以下为C++回调函数的Native声明 ///////////////////
	// 登录完成
	public static native void onSignInResult(int ret, String openid, String token);
	
	/**
	 * Like every native declaration here, its body must be supplied by the loaded native library;
	 * calling it before that library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void onSignInResultWithPlatform(int result, String openId, String accessToken, String tokenPF, String tokenPFKey, String accountID, int platform);
	
	public static native void onQueryLoginRecordResult(int result, String openId, String accessToken, String tokenPF, String tokenPFKey, String accountID, int platform);
	
	// 登出
	public static native void signOut();
	
	// 登出完成
	public static native void onSignOutResult(int plat);
	
	// 社交平台分享返回
	public static native void onSharePlatformResult(int ret, int plat);
	
	// 是否有不同的账号
	public static native void diffAccount();

	/**
	 * Product query results come back here as a single string that the native side must parse.
	 */
	public static native void onQueryProductsResult(int result, String products);

	public static native void onPayResult(int result, int payPlat, String orderID);

	
	// 查询到用户信息并回调数据
	public static native void onQueryUserInfoResult(int plat, int ret, String result);
	
	public static void onFlagNoop(int plat) {
		
	}
	
	public static void onShareNoop(int plat, String info,String openID,String openkey) {
		
	}
	
	public static void onGroupNoop(int plat, String info) {
		
	}
	
	// 游戏圈相关接口
	//好友信息
	public static native void onGetRelationShipInfo(int accountPlat, int ret, String info);
	
	//群消息接口
	public static native void messageReceive();
	
	//绑定群
	public static native void onBindGroupNotify(int accountPlat, int ret);
	public static native void onUnBindGroupNotify(int accountPlat, int ret);
	//查询群信息
	public static native void onQueryGroupInfo(int accountPlat, int ret, String groupInfo, String version);
	//查询群key
	public static native void onQueryGroupKey(int accountPlat, int ret, String key);
	//加群
	public static native void onJoinGroup(int accountPlat, int ret, String key);
	
	public static void getRelationShipInfo(int accountPlat) {
		// Any accountPlat other than WECHAT or QQ makes no request.
		Log.d("getRelationShipInfo","accountPlat = " + Integer.toString(accountPlat));
		// 微信
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			WGPlatform.WGQueryWXGameFriendsInfo();
		}
		// QQ
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			WGPlatform.WGQueryQQGameFriendsInfo();
		}
	}
	
	public static void sendAddFriend(int accountPlat, String openID, String info, String reqInfo) {
		Log.d("sendAddFriend","accountPlat = " + Integer.toString(accountPlat));
		Log.d("sendAddFriend","openid = " + openID);
		Log.d("sendAddFriend","desc = " + info);
		Log.d("sendAddFriend","message = " + reqInfo);

		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
		}
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			// Only the QQ code reaches the SDK; any other code, WECHAT included, is just logged.
			WGPlatform.WGAddGameFriendToQQ(openID, info, reqInfo);
		}
	}
	
	public static void bindGroup(int accountPlat, String openID, String groupID, String groupName, String zoneID) {
		
		Log.d("bindGroup","accountPlat = " + Integer.toString(accountPlat));
		Log.d("bindGroup","openId = " + openID);
		Log.d("bindGroup","unionId = " + groupID);
		Log.d("bindGroup","unionName = " + groupName);
		Log.d("bindGroup","zoneId = " + zoneID);
		// 微信
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			WGPlatform.WGCreateWXGroup(groupID, groupName, zoneID);
		}
		// QQ
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			new SignatureUtil();
			// 签名源串: openId_appId_appKey_groupId_zoneId
			String sourceString = openID + "_" + MsdkDelegate.getInstance().qqAppId + "_" + MsdkDelegate.getInstance().qqAppKey + "_" + groupID + "_" + zoneID;
			// The signature covers openID, both MsdkDelegate QQ values, groupID and zoneID in that
			// order, so groupID and zoneID must match those passed to WGBindQQGroup on the next
			// line.
			String signature = SignatureUtil.sign(sourceString);
			Log.d("bindGroup","qqAppId = " + MsdkDelegate.getInstance().qqAppId);
			Log.d("bindGroup","signature = " + signature);
			// The QQ branch signs before binding, while the WECHAT branch creates the group
			// directly with no signature.
			WGPlatform.WGBindQQGroup(groupID, groupName, zoneID, signature);
		}
		
	}
	
	public static void queryGroupInfo(int accountPlat, String groupID, String zoneID) {
		Log.d("queryGroupInfo","accountPlat = " + Integer.toString(accountPlat));
		Log.d("queryGroupInfo","unionId = " + groupID);
		Log.d("queryGroupInfo","zoneId = " + zoneID);
		// 微信
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			// Both platforms take the same groupID and zoneID pair.
			WGPlatform.WGQueryWXGroupInfo(groupID, zoneID);
		}
		// QQ
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			WGPlatform.WGQueryQQGroupInfo(groupID, zoneID);
		}
	}
	
	public static void queryGroupKey(int accountPlat, String groupOpenId) {
		Log.d("queryGroupKey","accountPlat = " + Integer.toString(accountPlat));
		Log.d("queryGroupKey","groupOpenId = " + groupOpenId);

		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
		}
		// QQ
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			// Only QQ issues a query; every other code just logs.
			WGPlatform.WGQueryQQGroupKey(groupOpenId);
		}
	}
	
	public static void joinGroup (int accountPlat, String groupKey, String extInfo) {
		Log.d("joinGroup","accountPlat = " + Integer.toString(accountPlat));
		Log.d("joinGroup","groupKey = " + groupKey);
		Log.d("joinGroup","nickName = " + extInfo);

		// 微信
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			// extInfo goes to the WECHAT join only; the QQ join takes the key alone.
			WGPlatform.WGJoinWXGroup(groupKey, extInfo);
		}
		// QQ
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			WGPlatform.WGJoinQQGroup(groupKey);
		}
	}
	
	public static void unbindGroup(int accountPlat, String groupOpenId, String zoneId) {
		
		Log.d("unbindGroup","accountPlat = " + Integer.toString(accountPlat));
		Log.d("unbindGroup","groupOpenId = " + groupOpenId);
		Log.d("unbindGroup","unionId = " + zoneId);
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
		}
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			// Only the QQ code unbinds; every other code just logs.
			WGPlatform.WGUnbindQQGroup(groupOpenId, zoneId);
		}

	}
	
	//扫码登陆
	public static void qrCodeLogin(int accountPlat) {
		Log.d("qrCodeLogin","accountPlat = " + Integer.toString(accountPlat));
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			// Only WECHAT starts a QR login; every other code does nothing.
			WGPlatform.WGQrCodeLogin(c.ePlatform_Weixin);
		}
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			
		}
	}
	// 用户反馈
	public static void feedback(String extInfo) {
		// extInfo is forwarded unchanged.
		WGPlatform.WGFeedback(extInfo);
	}
	
	public static boolean isPlatformInstalled(int accountPlat) {
		if (accountPlat == AccountPlatform.WECHAT.getValue())
		{
			return WGPlatform.WGIsPlatformInstalled(c.ePlatform_Weixin);
		}
		else if (accountPlat == AccountPlatform.QQ.getValue())
		{
			return WGPlatform.WGIsPlatformInstalled(c.ePlatform_QQ);
		}
		// Any code other than WECHAT or QQ answers false without asking the SDK.
		return false;
	}
	
	public static boolean isSessionValid() {
		// Reads a flag kept by MsdkDelegate; this class never writes it.
		return MsdkDelegate.getInstance().sessionValid;
	}

	public static int getAccountState() {
		// Returns the counter that goSignOut resets to 0.
		return MsdkDelegate.getInstance().counter;
	}
	
	//查询渠道编号
	public static String getChannelId() {
		// The value comes from the SDK and is logged before it is returned.
		String channelId = WGPlatform.WGGetChannelId();
		Log.d("Tencent SDK","GetChannelId = " + channelId);
		return channelId;
	}
	
	//查询注册渠道编号
	public static String getRegisterChannelId() {
		// Same pattern as getChannelId, but for the registration channel.
		String channelId = WGPlatform.WGGetRegisterChannelId();
		Log.d("Tencent SDK","GetRegisterChannelId = " + channelId);
		return channelId;
	}
	
	// 商店接口: not in this build's stores, only logged like startShare
	public static void addTransactionObserver(int sdkType) {
		// Only logs; no observer is registered.
		Log.d(LOG_TAG, "addTransactionObserver " + sdkType);
	}

	public static void notifyOrderComplete(int type, String transactionID) {
		// Only logs; the order is not completed with any store.
		Log.d(LOG_TAG, "notifyOrderComplete " + type + " " + transactionID);
	}

	public static void queryProductList(int type, String productIDs, String userID, String channelID) {
		// Only logs; no product query runs, so onQueryProductsResult is not triggered from here.
		Log.d(LOG_TAG, "queryProductList " + type + " " + productIDs + " " + userID + " " + channelID);
	}

	// 被平台拉起: the LoginPlatform value of the last wake-up, -1 if none
	public static int wakeUpPlat = -1;

	public static boolean isWakeUpFromPlat() {
		// -1 is the sentinel for no wake-up, so any other value, including 0, counts as woken up.
		return wakeUpPlat != -1;
	}

	public static int getWakeUpFromPlat() {
		// Returns the raw value, -1 when no wake-up was recorded.
		return wakeUpPlat;
	}

	/////////////////////////// live functions //////////////////////////////////
	
	public static void initQQVideo(String gameId, String appId, String openId, int width, int height, int audiocap, int videocap, int sourceType, String platform, String accessToken) {
		// All values are forwarded unchanged to startLiveBroadcast.
		MsdkDelegate.getInstance().startLiveBroadcast(gameId, appId, openId, width, height, audiocap, videocap, sourceType, platform, accessToken);
	}
	
	public static boolean isLiveSupported() {
		// This method and those below forward to the MsdkDelegate singleton without adding any
		// logic of their own.
		return MsdkDelegate.getInstance().isLiveSupported();
	}
	
	public static void tearDown() {
		MsdkDelegate.getInstance().tearDown();
	}
	
	public static void startQQVideoLive() {
		MsdkDelegate.getInstance().enterLiveHall();
	}
	
	public static void enableDanmu(boolean enable) {
		MsdkDelegate.getInstance().setDanmakuEnabled(enable);
	}
	
	public static void updateLiveAccount(int platType, String sourceOUID, String token, String extInfo) {
		MsdkDelegate.getInstance().updateLiveAccount(platType, sourceOUID, token, extInfo);
	}

	public static String getQQVideoVersion() {
		return MsdkDelegate.getInstance().getLiveVersion();
	}
	
	public static int getLiveBroadcastStatus() {
		return MsdkDelegate.getInstance().getLiveState();
	}
	
	public static String getLiveErrorCode() {
		return MsdkDelegate.getInstance().getLiveErrorCode();
	}
	
	public static boolean doOnBackPressed() {
		return MsdkDelegate.getInstance().doOnBackPressed();
	}
	
	public static void resetLive() {
		MsdkDelegate.getInstance().resetLiveBridge();
	}
	
	public static void stopLiveBroadcast() {
		MsdkDelegate.getInstance().stopLiveBroadcast();
	}
	
	public static void setAutoLogin(boolean isAuto) {
		// isAuto is forwarded to MsdkDelegate.setTestMode as it is.
		MsdkDelegate.getInstance().setTestMode(isAuto);
	}

	public static native void liveErrorCodeResult(int code, String extInfo);

	public static native void onRetryDecompress(); // 重新解压

	/**
	 * Receives a live status int from native code; its meaning is defined by the native side.
	 */
	public static native void onLiveStatusResult(int liveStatus);

	public static native void onLiveShareResult(String data, String liveURL, String title, String desc, String thumbnil);

	/**
	 * Receives a web view result code from native code; its meaning is defined by the native side.
	 */
	public static native void onWebViewChangedResult(int resultCode);

	// 安全SDK数据上报到游戏服务器
	public static native void MTPSendDataToSvr(byte[] data, int length);
}
