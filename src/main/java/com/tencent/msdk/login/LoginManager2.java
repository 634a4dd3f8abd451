/*
 * Coordinates account login as a single shared instance: it turns platform callback Bundles and
 * the locally stored login record into request messages posted to AdRequestManager, or into result
 * objects sent through CallbackDispatcher. handleLoginCallback is the entry for callbacks and
 * routes by platform to the QQ, WX or hall handlers, which either start a local login, switch
 * user, or request a new key. loginWithLocal reads the stored record and either asks the server to
 * verify the cached token or dispatches a failure. A checkingToken flag, raised whenever a verify
 * or key request is posted, makes getLoginRecord report 5001 and makes loginWithLocal without a
 * wakeup do nothing. init is expected to run first to reset cached models, tokens and the throttle
 * time.
 */
package com.tencent.msdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.tencent.msdk.CallbackDispatcher;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.constants.PlatformType;
import com.tencent.msdk.db.QQLoginResult;
import com.tencent.msdk.db.WxLoginResult;
import com.tencent.msdk.request.AdRequestManager;
import com.tencent.msdk.log.LogReporter;
import com.tencent.msdk.platform.PlatformCache;
import com.tencent.msdk.report.StatReporter;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;
import com.tencent.msdk.weixin.qrcode.WxQrCodeManager;

import java.util.HashMap;
import java.util.Map;

public class LoginManager2 {
	/**
	 * Rebuilt from the Bundle on every handleLoginCallback and read by switchUser; while it is
	 * still null, switchUser returns false without doing anything.
	 */
	private LoginRet lastLoginRet = null;
	private Object checkTokenLock = new Object();
	/**
	 * Raised before each verify, key or hall request is posted; in this class only init sets it
	 * back to false, so clearing it after a reply relies on the public setter.
	 */
	private boolean checkingToken = false;
	private Object loginFlagLock = new Object();
	/**
	 * Set to true by entry logins in loginWithLocal; nothing in this class sets it back to false.
	 */
	private boolean loginInProgress = false;

	private boolean isCheckingToken() {
		synchronized (checkTokenLock) {
			return checkingToken;
		}
	}

	public void setCheckingToken(boolean value) {
		synchronized (checkTokenLock) {
			checkingToken = value;
		}
	}

	public boolean isLoginInProgress() {
		synchronized (loginFlagLock) {
			return loginInProgress;
		}
	}

	public void setLoginInProgress(boolean value) {
		synchronized (loginFlagLock) {
			loginInProgress = value;
		}
	}

	/**
	 * Last token passed to saveToken, together with its type; init resets both.
	 */
	private String lastToken = "";
	private int lastTokenType = 0;

	private volatile static LoginManager2 instance = null;

	/**
	 * Double-checked locking: the volatile field makes the instance built inside the lock visible
	 * to threads that skip the lock.
	 */
	public static LoginManager2 getInstance() {
		if (null == instance) {
			synchronized (LoginManager2.class) {
				if (null == instance) {
					instance = new LoginManager2();
				}
			}
		}
		return instance;
	}

	private LoginManager2() {
	}

	private Object qqModelLock = new Object();
	private Object wxModelLock = new Object();
	private QQLoginResult qqLoginModel = null;
	private WxLoginResult wxLoginModel = null;

	/**
	 * Clears cached models, tokens and the throttle time. backgroundPeriod is kept in seconds, so
	 * a configured 5 minutes becomes 300; a non-positive setting leaves the current value, which
	 * starts at 60 seconds.
	 */
	public void init(Activity activity) {
		this.setCheckingToken(false);
		qqLoginModel = null;
		wxLoginModel = null;
		lastToken = "";
		lastTokenType = 0;
		lastVerifyTime = 0;
		int configPeriod = AdSettings.getBackgroundPeriodMinutes(activity);
		if (configPeriod > 0) {
			backgroundPeriod = configPeriod * 60;
		}

		Logger.log("newLogin backgroundPeriod:" + backgroundPeriod);
	}

	// wx first come,client need send code to server, and get the first login
	// result
	public

	void requestWxFirstLogin(final String code, final int codeType) {
		Logger.log("newLogin wxFirstLoginReq, isCheckingToken:"
				+ checkingToken);

		// The code and its type travel in a WxFirstLoginReq as message 5; the login result comes
		// back asynchronously through AdRequestManager, not as a return value.
		Message msg = new Message();
		msg.what = 5;
		WxFirstLoginReq req = new WxFirstLoginReq();
		req.token = code;
		req.type = codeType;
		msg.obj = req;
		AdRequestManager.getInstance().sendMessage(msg);
	}

	// qq first come,client need send pfkey to server, and get the first login result
	public void requestQqFirstLoginPfKey(final QQLoginResult model) {
		Logger.log("newLogin getQQFirstLoginPfKeyReq, isCheckingToken:"
				+ checkingToken);
		// The checking flag is raised only when the model already carries a key result; otherwise
		// it is left as it was.
		if (model.getPfKeyResult() != null) {
			this.setCheckingToken(true);
		}

		Message msg = new Message();
		msg.what = 18;
		msg.obj = model;
		AdRequestManager.getInstance().sendMessage(msg);
	}
	
	
	public
	void requestRealNameAuth(RealNameAuthInfo info)
	{			
		// A null info is only logged: no request is posted and no callback is dispatched.
		if(info ==  null)
		{
			Logger.log("RealNameAuth AuthInfo is null");
		} 
		else 
		{
			Logger.log("RealNameAuth AuthInfo is :" + info.toString());
			Message msg = new Message();
			msg.what = 50;			
			msg.obj = info;
			AdRequestManager.getInstance().sendMessage(msg);
		}		
	}

	// asks the server to verify the locally stored QQ token
	private void verifyLocalQqToken(final QQLoginResult model) {
		Logger.log("newLogin verifyLocalQQToken, isCheckingToken:"
				+ checkingToken);
		// The flag is raised before posting, so a concurrent getLoginRecord already reports 5001
		// and a timed loginWithLocal without a wakeup is skipped while the reply is pending.
		this.setCheckingToken(true);

		Message msg = new Message();
		msg.what = 31;
		msg.obj = model;
		AdRequestManager.getInstance().sendMessage(msg);
	}

	private void verifyLocalAndRefreshWxToken(final WxLoginResult model,
			boolean needVerify) {
		Logger.log("newLogin verifyLocalAndRefreshWxToken, isCheckingToken:"
				+ checkingToken + ",needvarify:" + needVerify);
		this.setCheckingToken(true);

		Message msg = new Message();
		msg.what = 32;
		msg.obj = model;
		// needVerify travels as arg1, 1 for true and 0 for false; loginWithLocal passes true for
		// stored flag 0 and false for 2007.
		if (needVerify) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		AdRequestManager.getInstance().sendMessage(msg);
	}

	public void requestWxExpiredLogin(int updateMode, boolean isReset) {
		Logger.log("wxExpiredLoginReq");
		Message msg = new Message();
		msg.what = 6;
		// updateMode goes in arg1 and isReset is boxed into obj.
		msg.arg1 = updateMode;
		msg.obj = (Boolean)isReset;
		AdRequestManager.getInstance().sendMessage(msg);
	}
	
	
	
	
	private 
	void requestPfKeyWithWakeup(int wakupType, WakeupRet wk)
	{		
		Logger.log("newLogin getPfKeyReqWithWakeup, isCheckingToken:" + checkingToken);
		this.setCheckingToken(true);
		Message msg = new Message();
		msg.what = 8;
		// The wakeup type goes in arg1 and the WakeupRet goes in obj; both callers pass type 2.
		msg.arg1 = wakupType;
		msg.obj = wk;
		AdRequestManager.getInstance().sendMessage(msg);
	}

	/*
	 * only for wx now.
	 */
	public void refreshWxLogin() {
		// Same as requestWxExpiredLogin with updateMode 1 and no reset.
		this.requestWxExpiredLogin(1, false);
	}

	public 
	void handleLoginCallback(Bundle params)
	{
		// The platform id is saved in PlatformCache and lastLoginRet is rebuilt before routing, so
		// switchUser, called from the QQ handler, sees this callback's data.
		String platformId = LoginHelper.getPlatformId(params);
		Logger.log("checkTokenFlag platformId:" + platformId);
		PlatformCache.getInstance().save(platformId);
		lastLoginRet = new LoginRet();
		LoginHelper.fillLoginRet(platformId, params, lastLoginRet);

		int diffAccountFlag = LoginHelper.getDiffAccountFlag(lastLoginRet);
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform",lastLoginRet.platform + "");
		map.put("diffAccountFlag", diffAccountFlag + "");
		StatReporter.getInstance().report("handleCallback",map,false);
		Logger.log("diffAccountFlag flag:" + diffAccountFlag);

		// A platform id that matches none of the three constants is only logged, with no callback.
		if (MsdkCore.QQ_PLATFORM == lastLoginRet.platform)
		{
			Logger.log("handleQQCallback,diffAccountFlag:" + diffAccountFlag);
			this.handleQqCallback(params, diffAccountFlag);
		} 
		else if (MsdkCore.WX_PLATFORM == lastLoginRet.platform)			
		{
			Logger.log("handleWXCallback,diffAccountFlag:" + diffAccountFlag);
			this.handleWxCallback(params, diffAccountFlag);
		} 
		else if (MsdkCore.HALL_PLATFORM == lastLoginRet.platform) 
		{
			Logger.log("handleHallCallback,diffAccountFlag:" + diffAccountFlag);	
			this.handleHallCallback(params, diffAccountFlag);
			
		} else {
			Logger.log("handdle unknow platformID: " + platformId);
		}
		Logger.log("###platformId:" + platformId);		
	}

	public int getLoginRecord(LoginRet ret) {
		Logger.log("LoginManager WGGetLoginRecord...");
		// While a check is pending, the local record is not read: flag becomes 5001 and the
		// platform is whatever the caller's ret already held.
		if (this.isCheckingToken()) {
			ret.flag = 5001;
			return ret.platform;
		

		}
		LoginHelper.loadLocalRecord(ret);
		return ret.platform;
	}

	public
	void loginWithPlatform(PlatformType platform) {
		Logger.log("LoginManager WGLogin..., platform:" + platform.getPlatformId());

		// ePlatform_None means an entry login from the stored record with loginType 2; any other
		// platform starts a fresh login through AdRequestManager and reports a stat event.
		if(platform == PlatformType.ePlatform_None)
		{
			loginWithLocal(true, null, 2);
		} 
		else 
		{
				AdRequestManager.getInstance().requestLogin(platform.getPlatformId());
			
			Map<String, String> map = new HashMap<String, String>();
			String packName = (platform == null? "null" : String.valueOf(platform.getPlatformId()));
			map.put("plat", packName);
			StatReporter.getInstance().report("WGLogin",map,false);
		}
		
	}

	private 
	void startWeixinQrCode(boolean guestRole) {
		WxQrCodeManager.getInstance().startQrCode(guestRole);
	}

	public 
	void qrCodeLogin(PlatformType platform, boolean guestRole) {
		Logger.log("LoginManager WGQrCodeLogin..., platform:" + platform.getPlatformId());
	
		// Only Weixin has a QR-code flow; any other platform is logged and gets no callback.
		if (platform == PlatformType.ePlatform_Weixin) 
		{			
				startWeixinQrCode(guestRole);			
		}
		else 
		{
			Logger.log("LoginManager WGQrCodeLogin platform:" 
			        + platform.getPlatformId() + "not support");
		}
	}



	public 
	void loginWithLocal(boolean isEntryLogin, WakeupRet wakeupRet, int loginType) 
	{
		// Entry logins mark a login in progress. A non-entry call without a wakeup is throttled:
		// with backgroundPeriod 60 and lastVerifyTime 1000, a call at second 1030 returns because
		// 30 < 60, while a call at 1070 goes on. Wakeups and entry logins are never throttled.
		Logger.log("newLogin gamestart:" + isEntryLogin + ",ret:" + wakeupRet);
		if(isEntryLogin)
		{
			this.setLoginInProgress(true);
		}
		else
		{			
			if (wakeupRet == null)
			{
				long nowSecond = System.currentTimeMillis() / 1000;
				if (nowSecond - lastVerifyTime < backgroundPeriod) {
					Logger.log("newLogin lastverify too short, don't timer loginwithlocal");
					return;
				}
			}
		}
		Logger.log("newLogin");
		// The time is updated before the checking test below, so a call skipped because a check is
		// pending still restarts the throttle window.
		lastVerifyTime = System.currentTimeMillis() / 1000;
		// A wakeup always goes ahead even while a check is pending; without one, a pending check
		// makes this call return with no callback at all.
		if (wakeupRet != null|| !LoginManager2.getInstance().isCheckingToken())
		{
			LoginRet loginRet = new LoginRet();
			LoginHelper.loadLocalRecord(loginRet);
			StatReporter.getInstance().report("WGLoginWithLocalInfo", loginRet,false);
			if (loginRet.platform == MsdkCore.QQ_PLATFORM) 
			{
				// Stored QQ flag 0 means the token is sent for server verification; 1006 and 1007
				// mean expiry; any other flag fails with the flag in the text. Every failure path
				// dispatches the wakeup first, when there is one, and then a LoginRet with flag
				// -2.
				switch (loginRet.flag) {
				case 0: 
				
				{
					Logger.log("local token valid");

					final QQLoginResult qui = this.getLastQqLoginModel();
					// The cached model can be null when nothing is stored, which fails like an
					// expired token.
					if (qui == null) {
						Logger.error("QQLoginModel qui==null");
						LoginRet ret = new LoginRet(MsdkCore.QQ_PLATFORM, -2,
								"getLastQQLoginModel null, let users login again!");

						if (wakeupRet != null) {
							CallbackDispatcher.getInstance().dispatch(wakeupRet);
						}
						CallbackDispatcher.getInstance().dispatch(ret);
						break;
					}
					// The copy returned by getLastQqLoginModel is changed here, so the cached
					// model keeps no wakeup data or login type.
					qui.applyWakeup(wakeupRet);
					qui.loginType = loginType;
				
						this.verifyLocalQqToken(qui);
				}
					break;
				case 1006:
				case 1007:
					

					Logger.log("TokenExpired");
					LoginRet ret = new LoginRet(MsdkCore.QQ_PLATFORM, -2,
							"accessToken or payToken expired, let users login again!");
					if (wakeupRet != null) {
						CallbackDispatcher.getInstance().dispatch(wakeupRet);
					}
					CallbackDispatcher.getInstance().dispatch(ret);
					break;
				default:
					Logger.log("WGGetLoginRecord return flag: " + loginRet.flag);
					Logger.dump(loginRet);
					ret = new LoginRet(MsdkCore.QQ_PLATFORM, -2, "flag: " + loginRet.flag);
					if (wakeupRet != null) {
						CallbackDispatcher.getInstance().dispatch(wakeupRet);
					}
					CallbackDispatcher.getInstance().dispatch(ret);
					break;
				}
			}
			else if (loginRet.platform == MsdkCore.WX_PLATFORM) 
			{

				// Stored WX flag 0 sends the token with needVerify true, 2007 sends it with
				// needVerify false, and 2008 means the refresh token has expired; any other flag
				// fails with flag -2.
				switch (loginRet.flag) {
				case 0:
				case 2007:
					Logger.log("local token valid");
					WxLoginResult wui = this.getLastWxLoginModel();
					if (wui == null) {
						LoginRet ret0;
						ret0 = new LoginRet(MsdkCore.WX_PLATFORM, -2, "invalid flag" + loginRet.flag);
						if (wakeupRet != null) {
							CallbackDispatcher.getInstance().dispatch(wakeupRet);
						}
						CallbackDispatcher.getInstance().dispatch(ret0);						
						break;
					}
					wui.applyWakeup(wakeupRet);
					wui.loginType = loginType;
					if (loginRet.flag == 0) {
						this.verifyLocalAndRefreshWxToken(wui, true);
					}
					else{
						this.verifyLocalAndRefreshWxToken(wui, false);
					}
					break;
				case 2008:

					LoginRet ret1 = new LoginRet(MsdkCore.WX_PLATFORM, -2, "refresh token expired");
					if (wakeupRet != null)
					{
						CallbackDispatcher.getInstance().dispatch(wakeupRet);
					}
					CallbackDispatcher.getInstance().dispatch(ret1);
							break;
				default:

					Logger.log("WGGetLoginRecord return invalid flag");
					Logger.dump(loginRet);
					LoginRet ret2  = new LoginRet(MsdkCore.WX_PLATFORM, -2, "invalid flag" + loginRet.flag);
					if (wakeupRet != null) {
						CallbackDispatcher.getInstance().dispatch(wakeupRet);
					}
					CallbackDispatcher.getInstance().dispatch(ret2);
					break;
				}
			} 
			else 
			{
				
				// Any platform other than QQ or WX, whatever the stored flag, ends here; the
				// failure is reported under QQ_PLATFORM.
				Logger.log("WGGetLoginRecord return invalid platform " + loginRet.platform);
				if (wakeupRet != null) {
					CallbackDispatcher.getInstance().dispatch(wakeupRet);
				}
				LoginRet ret3 = new LoginRet(MsdkCore.QQ_PLATFORM, -2, "invalid platform");
				CallbackDispatcher.getInstance().dispatch(ret3);				
			}
		}
	}

	/*
	 * switch user
	 * 
	 * isCallback true: first request pfkey--> app callback false:
	 * loginWithLocal-->local verify-->app callback
	 */
	public boolean switchUser(boolean isCallBack, final WakeupRet ret) {
		// With isCallBack true, only a QQ callback builds a login model from lastLoginRet and
		// requests a key, returning true; WX, hall and other platforms just dispatch the wakeup
		// and return false. With isCallBack false, lastLoginRet is replaced and an entry local
		// login with loginType 4 runs, returning true.
		Logger.log("switchUser:" + isCallBack);
		if (lastLoginRet == null) {
			return false;
		}
		boolean needCallback = false;
		if (isCallBack) {
			Logger.log("login with callback");
			if (MsdkCore.QQ_PLATFORM == lastLoginRet.platform) {
				
				{
					Logger.log("loginWithUrlInfo: qq");
					QQLoginResult qui = new QQLoginResult();
					qui.loginType = 4;
					qui.openId = lastLoginRet.open_id;
					long nowSecond = System.currentTimeMillis() / 1000;
					qui.accessToken = lastLoginRet.getAccessToken();
					// Expiry values from the callback are turned into absolute seconds: at now
					// 1000 with an expiry of 7200, accessTokenExpire becomes 8200. The pay token
					// expiry is built the same way.
					qui.accessTokenExpire = nowSecond + lastLoginRet.getTokenExpireByType(1);
					qui.payToken = lastLoginRet.getTokenByType(2);
					qui.payTokenExpire = nowSecond + lastLoginRet.getTokenExpireByType(2);
					qui.pf = lastLoginRet.pf;
					qui.pfKey = lastLoginRet.pf_key;

					if (ret != null) {
						qui.applyWakeup(ret);
					}					
						this.requestQqFirstLoginPfKey(qui);											
					needCallback = true;
				}
			} else if (MsdkCore.WX_PLATFORM == lastLoginRet.platform) {
				Logger.log("loginWithUrlInfo: wechat");
				if (ret != null) {
					CallbackDispatcher.getInstance().dispatch(ret);
				}
			} 
			else if (MsdkCore.HALL_PLATFORM == lastLoginRet.platform) {
				Logger.log("loginWithUrlInfo: hall");
				if (ret != null) {
					CallbackDispatcher.getInstance().dispatch(ret);
				}
			}
			else {
				Logger.warn("loginWithUrlInfo: " + lastLoginRet.platform);
				if (ret != null) {
					CallbackDispatcher.getInstance().dispatch(ret);
				}
			}
		} else {
			Logger.log("login with local");
			lastLoginRet = new LoginRet();
			loginWithLocal(true, ret, 4);
			needCallback = true;
		}
		return needCallback;
	}

	private 
	void handleQqCallback(Bundle params, int diffAccountFlag) {
		Logger.log("handleQQCallback");
		String openid;
		// The id falls back to current_uin when openid is missing or empty.
		if (!StringUtils.isEmpty(params.getString("openid"))) {
			openid = params.getString("openid");
		} else {
			openid = params.getString("current_uin");
		}

		Logger.log("qq SetOpenid " + openid);
		// 正常返回
		WakeupRet wakeupRet = new WakeupRet();
		wakeupRet.platform = MsdkCore.QQ_PLATFORM;
		wakeupRet.open_id = openid;
		wakeupRet.flag = diffAccountFlag;
		LoginHelper.fillRet(params, wakeupRet);
		// Flags 0 and 3003 run a non-entry local login carrying the wakeup, 3002 switches user
		// through the callback path, and any other value asks for a new key with wakeup type 2.
		switch (diffAccountFlag) 
		{
		case 0:
		case 3003:
			loginWithLocal(false, wakeupRet,4);
			break;
		case 3002:
			switchUser(true, wakeupRet);
			break;
		default:
			this.requestPfKeyWithWakeup(2, wakeupRet);
		}
	}

	private 
	void handleHallCallback(Bundle params, int diffAccountFlag) {
		if (params == null) 
		{
			Logger.log("handleHallCallback Bundle EMPTY");
		} 
		else 
		{
			// The flag is raised before the hall request; the channel id is only logged, and the
			// two auth values are logged only as present or null.
			this.setCheckingToken(true);

			String channel = params.getString("channelId");
			String openAuthData = params.getString("OPEN_AUTH_DATA");
			String openAuthSt = params.getString("OPEN_AUTH_ST");
			Logger.log("From Hall, channelId: " + channel);
			Logger.log("From Hall, openAuthData: " + (openAuthData == null ? "null" : "<hidden>"));
			Logger.log("From Hall, openAuthSt: " + (openAuthSt == null ? "null" : "<hidden>"));

			AdRequestManager.getInstance().requestHallLogin(openAuthData, openAuthSt, 2);		
		}
	}

	private 
	void handleWxCallback(Bundle params, int diffAccountFlag) {
		Logger.log("handleWXCallback");
		if (params == null) {
			Logger.log("handleWXCallback Bundle EMPTY");
		} else {
			final String callback = params.getString("wx_callback");
			// Bundle.getInt returns 0 when the key is absent, so a Bundle without wx_errCode takes
			// the success branches below. Branches are tested in order: callback onReq, then
			// callback onQrcode, then share transactions, then card, room and finally the login
			// result.
			final int errorCode = params.getInt("wx_errCode");
			final String errorMessage = params.getString("wx_errStr");
			final String transaction = params.getString("wx_transaction");
			final String openid = params.getString("wx_openId");
			final String code = params.getString("wx_token");

			final String mediaTagName = params.getString("wx_mediaTagName");
			final String messageExt = params.getString("messageExt");
			final String country = params.getString("country");
			final String lang = params.getString("lang");

			Logger.log("handleWXCallback errorCode: " + errorCode);
			if ("onReq".equals(callback)) {
				// 从微信过来游戏唤醒
				WakeupRet wakeupRet = new WakeupRet();
				wakeupRet.platform = MsdkCore.WX_PLATFORM;
				wakeupRet.open_id = openid;
				wakeupRet.flag = diffAccountFlag;

				if (!StringUtils.isEmpty(mediaTagName)) {
					Logger.log("handleWXCallbackmediaTagName : " + mediaTagName);
					wakeupRet.media_tag_name = mediaTagName;
				} else {
					Logger.log("handleWXCallbackmediaTagName null or empty");
				}
				if (!StringUtils.isEmpty(messageExt)) {
					Logger.log("handleWXCallbackmessageExt : " + messageExt);
					wakeupRet.messageExt = messageExt;
				}
				if (!StringUtils.isEmpty(country)) {
					Logger.log("handleWXCallbackcountry : " + country);
					wakeupRet.country = country;
				}
				if (!StringUtils.isEmpty(lang)) {
					Logger.log("handleWXCallbacklang : " + lang);
					wakeupRet.lang = lang;
				}
				LoginHelper.fillRet(params, wakeupRet);
				// Flags 0 and 3003 run a local login with the wakeup; 3004 refreshes the cached
				// model without verifying; any other value asks for a new key. When 3004 finds no
				// cached model, it only logs and no callback is dispatched.
				switch (diffAccountFlag) {
				case 0:
				case 3003:
					loginWithLocal(false, wakeupRet, 4);
					break;
				
			    case 3004:
			            {
		                final WxLoginResult wi = this.getLastWxLoginModel();
		                if (wi == null) {
		                    Logger.error("WxLoginModel getLastWx is null");
		                    break;
		                }
		                wi.applyWakeup(wakeupRet);
		                wi.loginType = 4;
		                
		                this.verifyLocalAndRefreshWxToken(wi, false);
		                break;				
			            }
			    
				default:
					this.requestPfKeyWithWakeup(2,wakeupRet);
				}
			} 
			else if ("onQrcode".equals(callback)) {
				Logger.log("onQrcode");
				LoginRet ret = new LoginRet();
				ret.platform = MsdkCore.WX_PLATFORM;
				Logger.log("WXEntryActivity errcode:" + errorCode);
				// On success the code, or an empty string when it is null, is sent for a first
				// login with code type 1, and ret itself is not dispatched; any nonzero code
				// dispatches flag 2004 with the code and message in desc.
				switch (errorCode) {
				case 0:
					ret.flag = 0;
					TokenRet token = new TokenRet();
					token.type = 4;
					if (code == null) {
						token.value = "";
					} else {
						token.value = code;
					}
					ret.token.add(token);
					Logger.log("code: " + (token.value.isEmpty() ? "empty" : "<hidden>"));
					this.requestWxFirstLogin(token.value, 1);
					break;

				default:
					ret.flag = 2004;
					ret.desc = "errCode:" + errorCode + ";errStr:"+ errorMessage;
					CallbackDispatcher.getInstance().dispatch(ret);
				}
					

			} 
			else if ("appdata".equals(transaction)|| "img".equals(transaction)
			    || "msdkwebpage".equals(transaction) || "webpage".equals(transaction)) 
			{
				// 分享游戏
				ShareRet ret = new ShareRet();
				ret.flag = errorCode;
				ret.platform = MsdkCore.WX_PLATFORM;
				if (!StringUtils.isEmpty(errorMessage)) {
					ret.desc = errorMessage;
				}
				Logger.log("WX Share ErrorCode :" + errorCode);
				// ret.flag first copies errorCode and is then always overwritten: 0 stays 0, -2
				// becomes 2002, -5 becomes 2001, and any other code becomes -1. A null or empty
				// message leaves desc unset.
				switch (errorCode) {
				case 0:
					ret.flag = 0;
					break;
				case -2:
					ret.flag = 2002;
					break;
				case -5:
					ret.flag = 2001;
					break;
				default:
					ret.flag = -1;
				}
				// webpage share do not need dispatch now
				if ("msdkwebpage".equals(transaction)) {
					Logger.log("webpage share, flag:" + ret.flag);
				} else {
					CallbackDispatcher.getInstance().dispatchShare(ret);
				}
				
			} 
			else
			{
				if ("wechatAddCardToWXCardPackage".equals(transaction)) {
					Logger.log("wechatAddCardToWXCardPackage, transaction:"
							+ transaction + ";errStr:" + errorMessage
							+ ";errCode:" + errorCode);

					CardRet cardRet = new CardRet();
					// Card codes map 0 to 0, -2 to 2002, -4 to 2003, and any other code to -1.
					switch (errorCode) {
						case 0:
							cardRet.flag = 0;
							break;
						case -2:
							cardRet.flag = 2002;
							break;
						case -4:
							cardRet.flag = 2003;
							break;
						default:
							cardRet.flag = -1;
							break;
					}

					String wx_card_list = params.getString("wxapi_add_card_to_wx_card_list");
					cardRet.open_id = openid;
					cardRet.wx_card_list = wx_card_list;
					cardRet.desc = "transaction:" + transaction + ";errStr:"
							+ errorMessage + ";errCode:" + errorCode;

					LoginHelper.fillRet(params, cardRet);

					CallbackDispatcher.getInstance().dispatch(cardRet);
				}
				else if ("create_room".equals(transaction))
				{
					GroupRet groupRet = new GroupRet();
					// flag is 0 only when errorCode is 0; errorCode is passed through
					// convertErrorCode.
					groupRet.flag = errorCode == 0 ? 0 : -1;
					groupRet.errorCode = convertErrorCode(errorCode);
					groupRet.desc = errorMessage;
					groupRet.platform = MsdkCore.WX_PLATFORM;
					CallbackDispatcher.getInstance().dispatchCreateRoom(groupRet);
				}
				else if ("join_room".equals(transaction))
				{
					GroupRet groupRet = new GroupRet();
					groupRet.flag = errorCode == 0 ? 0 : -1;
					groupRet.errorCode = convertErrorCode(errorCode);
					groupRet.desc = errorMessage;
					groupRet.platform = MsdkCore.WX_PLATFORM;
					CallbackDispatcher.getInstance().dispatchJoinRoom(groupRet);
				}
				else 
				{
				
					LoginRet ret = new LoginRet();
					ret.platform = MsdkCore.WX_PLATFORM;		
					Logger.log("WXEntryActivity errcode:" + errorCode);		
					// 登录错误
					int errCode = 0;
					boolean isLogicError = false;
					// Success sends the code for a first login and dispatches nothing here. Cancel
					// (-2) dispatches 2002 with fail code 1000 and is counted as a logic error; -4
					// gives 2003 and 1004; any other code gives 2004 and 1005.
					switch (errorCode) {
					case 0:
						ret.flag = 0;
						
							if (openid != null) {
								ret.open_id = openid;
							}
							TokenRet token = new TokenRet();
							token.type = 4;
							if (code == null) {
								token.value = "";
							} else {
								token.value = code;
							}
							ret.token.add(token);
							Logger.log("code: " + (token.value.isEmpty() ? "empty" : "<hidden>"));
							this.requestWxFirstLogin(token.value, 1);														
						break;
					case -2: /* 取消 */
						ret.flag = 2002;
						errCode = 1000;
						isLogicError = true;
						CallbackDispatcher.getInstance().dispatch(ret);
						break;
					case -4:
						ret.flag = 2003;
						errCode = 1004;
						CallbackDispatcher.getInstance().dispatch(ret);
						break;
					default: /* 其他 */
						ret.flag = 2004;
						errCode = 1005;
						CallbackDispatcher.getInstance().dispatch(ret);
					}

				
					// errCode stays 0 only on success, which reports a success event; otherwise
					// the fail code and the logic-error marker go with a failure event.
					if (errCode == 0) {
						LogReporter.reportEvent("wxEntryFirstLogin", MsdkCore.getConfig().getAppId(), true, null, true);
					} else {
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("param_FailCode", "" + errCode);
						paramsMap.put("msdk_logic_error","" + (isLogicError ? 1 : 0));
						LogReporter.reportEvent("wxEntryFirstLogin", MsdkCore.getConfig().getAppId(), false, paramsMap, true);
					}
						
					Map<String, String> map = new HashMap<String, String>();										
					map.put("platform",	ret.platform + "");
					map.put("errcode", errorCode+ "");
					StatReporter.getInstance().report("handleCallback", map,false);
				}
			}

			
		
		}
	}

	/**
	 * Four codes are remapped, for example -20002 becomes -10006; any other value, such as 5, is
	 * returned unchanged.
	 */
	private static int convertErrorCode(int errorCode) {
		if (errorCode == -20001) {
			errorCode = -10001;
		} else if (errorCode == -20002) {
			errorCode = -10006;
		} else if (errorCode == -20003) {
			errorCode = -10005;
		} else if (errorCode == -30001) {
			errorCode = -10007;
		}
		return errorCode;
	}

	public QQLoginResult getLastQqLoginModel() {
		// The stored model is loaded once and cached. Callers get a new object copying eight
		// fields, so their changes such as applyWakeup or loginType never reach the cache. If the
		// load yields null, the cache stays null and the next call tries loading again. Fields
		// outside those eight are not copied.
		synchronized (qqModelLock) {
			if (qqLoginModel == null) {
				qqLoginModel = new QQLoginResult().load();
				if (qqLoginModel == null) {
					return null;
				}
			}
			QQLoginResult cloneLogin = new QQLoginResult();
			cloneLogin.openId = qqLoginModel.openId;
			cloneLogin.accessToken = qqLoginModel.accessToken;
			cloneLogin.accessTokenExpire = qqLoginModel.accessTokenExpire;
			cloneLogin.payToken = qqLoginModel.payToken;
			cloneLogin.payTokenExpire = qqLoginModel.payTokenExpire;

			cloneLogin.pf = qqLoginModel.pf;
			cloneLogin.pfKey = qqLoginModel.pfKey;
			cloneLogin.timestamp = qqLoginModel.timestamp;
			return cloneLogin;
		}
	}

	public void clearQqLoginModel() {
		// Clearing the cache makes the next getter call load from storage again.
		synchronized (qqModelLock) {
			qqLoginModel = null;
		}
	}

	public void clearWxLoginModel() {
		synchronized (wxModelLock) {
			wxLoginModel = null;
		}
	}

	/**
	 * Both the instance monitor and wxModelLock are held, and it behaves like the QQ getter: lazy
	 * load, null when nothing loads, and a copy of the same eight fields.
	 */
	public synchronized WxLoginResult getLastWxLoginModel() {
		synchronized (wxModelLock) {
			if (wxLoginModel == null) {
				wxLoginModel = new WxLoginResult().load();
				if (wxLoginModel == null) {
					return null;
				}
			}
			WxLoginResult cloneLogin = new WxLoginResult();
			cloneLogin.openId = wxLoginModel.openId;
			cloneLogin.accessToken = wxLoginModel.accessToken;
			cloneLogin.accessTokenExpire = wxLoginModel.accessTokenExpire;
			cloneLogin.payToken = wxLoginModel.payToken;
			cloneLogin.payTokenExpire = wxLoginModel.payTokenExpire;

			cloneLogin.pf = wxLoginModel.pf;
			cloneLogin.pfKey = wxLoginModel.pfKey;
			cloneLogin.timestamp = wxLoginModel.timestamp;
			return cloneLogin;
		}
	}

	/**
	 * Time of the last loginWithLocal that passed the throttle, in epoch seconds; it is compared
	 * with backgroundPeriod, which is also in seconds.
	 */
	private long lastVerifyTime = 0; // 上次校验的时间
	private long backgroundPeriod = 60l;

	public void saveToken(String token, int tokenType) {
		lastToken = token;
		lastTokenType = tokenType;
		// The token is kept here for getToken and getTokenType and is also handed to
		// AdRequestManager.
		AdRequestManager.getInstance().saveToken(token, tokenType);
	}

	public String getToken() {
		return lastToken;
	}
	
	
	public int getTokenType() {
		return lastTokenType;
	}
}
