/*
 * Fetches cloud messages for the logged-in user. pullCloudMessage reads the login state, builds
 * the endpoint URL and can swap its host for a spare domain. It then posts a JSON body with the
 * ticket and client and device details. The HTTP layer calls back onSuccess or onFailure on this
 * same instance, which parse the reply and pass it to the callback stored by the latest pull. A
 * later pull replaces the callback that any earlier pending reply will reach.
 */
package com.tencent.msdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.communicator.HttpCallback;
import com.tencent.msdk.communicator.HttpRequest;
import com.tencent.msdk.communicator.UrlBuilder;
import com.tencent.msdk.constants.PlatformType;
import com.tencent.msdk.login.LoginHelper;
import com.tencent.msdk.ticket.TicketManager;
import com.tencent.msdk.tools.json.JsonRequestObject;
import com.tencent.msdk.util.DeviceInfo;
import com.tencent.msdk.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMsgManager implements HttpCallback {

	private static final String LOG_TAG = "CloudMsgMng";
	/**
	 * This class's own checks pass CODE_CONTENT_NULL and CODE_JSON_ERROR to onError. HTTP failures
	 * pass the flag from the HTTP layer instead.
	 */
	public static final int CODE_CONTENT_NULL = 100;
	public static final int CODE_JSON_ERROR = 101;
	public static final int CODE_OTHER_FAILURE = 102;
	private static final String TICKET_KEY = "ticket";
	private static final String VERSION_KEY = "version";
	private static final String APP_ID_KEY = "appId";
	private static final String OPEN_ID_KEY = "openId";
	private static final String OS_KEY = "os";
	private static final String PLAT_KEY = "plat";
	private static final String GAME_VERSION_KEY = "gameVersion";
	private static final String MSDK_VERSION_KEY = "msdkVersion";
	private static final String ENV_TYPE_KEY = "envType";
	private static final String LOGIN_PLATFORM_KEY = "loginPlatform";
	private static final String LAUNCH_PLATFORM_KEY = "launchPlatform";
	private static final String CHANNEL_ID_KEY = "channelId";
	private static final String REG_CHANNEL_ID_KEY = "regChannelId";
	private static final String NETWORK_TYPE_KEY = "networkType";
	private static final String SERVICE_PROVIDER_KEY = "serviceProvider";
	private static final String OS_VERSION_KEY = "osVersion";
	private static final String DEVICE_MODEL_KEY = "deviceModel";
	private static final String DEVICE_CPU_KEY = "deviceCPU";
	private static final String DEVICE_GPU_KEY = "deviceGPU";
	private static final String DEVICE_RAM_KEY = "deviceRAM";
	private static final String DEVICE_ROM_KEY = "deviceROM";
	private static final String DEVICE_SCREEN_KEY = "deviceScreen";
	private static final String QIMEI_KEY = "qimei";
	private static final String MID_KEY = "mid";
	private static final String MSG_LIST_KEY = "msgList";
	private static final String CLIENT_INFO_KEY = "clientInfo";

	/**
	 * Set by pullCloudMessage and read by both HTTP callbacks. While it is still null, replies are
	 * only logged.
	 */
	private CloudMsgCallback baseParams;

	public void pullCloudMessage(String selfDomain, CloudMsgCallback params) {
		baseParams = params;

		LoginRet loginRet = new LoginRet();
		LoginHelper.fillLoginInfo(loginRet);
		// With no logged-in platform, QQ is used so that the URL builder still gets a real
		// platform value.
		if (loginRet.platform == PlatformType.ePlatform_None.getValue()) {
			loginRet.platform = PlatformType.ePlatform_QQ.getValue();
		}

		String path = "/comm/cloud_center_ctl/";
		String url = UrlBuilder.build(path, loginRet.platform, loginRet.open_id);
		if (!TextUtils.isEmpty(selfDomain)) {
			Pattern p = Pattern.compile("https://.*?/", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(url);
			m.find();
			// 匹配到的url
			String group = m.group();
			Logger.debug(LOG_TAG, "use spare http domain:" + selfDomain);
			// 构建url，将备用的domain拼进链接
			if (!TextUtils.isEmpty(group)) {
				url = m.replaceFirst(selfDomain + "/");
			}
		}

		Logger.debug(LOG_TAG, "url:" + url);
		HttpRequest request = new HttpRequest(this);
		// This instance is the request's callback, so the reply comes back through onSuccess or
		// onFailure below.
		request.send(url, buildRequestBody(loginRet.open_id).toString(), 2016);
	}

	/**
	 * Builds the top-level body from the ticket, a nested clientInfo object and an empty msgList.
	 * Several clientInfo fields are fixed values or empty strings rather than real readings.
	 */
	private JsonRequestObject buildRequestBody(String openId) {
		JsonRequestObject jsonObject = new JsonRequestObject();
		JsonRequestObject clientInfoObject = new JsonRequestObject();
		try {
			jsonObject.put(TICKET_KEY, TicketManager.getInstance().getTicket());

			clientInfoObject.put(VERSION_KEY, "1.0");
			clientInfoObject.put(APP_ID_KEY, MsdkCore.getInstance().appId);
			clientInfoObject.put(OPEN_ID_KEY, openId);
			clientInfoObject.put(OS_KEY, "android");
			clientInfoObject.put(PLAT_KEY, MsdkCore.getInstance().getPlatform());
			clientInfoObject.put(GAME_VERSION_KEY, MsdkCore.getInstance().gameVersion);
			clientInfoObject.put(MSDK_VERSION_KEY, MsdkCore.getInstance().getMsdkVersion());
			clientInfoObject.put(ENV_TYPE_KEY, "1");
			clientInfoObject.put(LOGIN_PLATFORM_KEY, "");
			clientInfoObject.put(LAUNCH_PLATFORM_KEY, "");
			clientInfoObject.put(CHANNEL_ID_KEY, WGPlatform.WGGetChannelId());
			clientInfoObject.put(REG_CHANNEL_ID_KEY, WGPlatform.WGGetRegisterChannelId());
			// Each field that needs a context falls back when MsdkCore has none: 0 for network
			// type, and an empty string for RAM, screen size and qimei.
			clientInfoObject.put(NETWORK_TYPE_KEY, MsdkCore.getInstance().getContext() != null ? DeviceInfo.getNetworkType((Context) MsdkCore.getInstance().getContext()) : 0);
			clientInfoObject.put(SERVICE_PROVIDER_KEY, "");
			// The parts are joined with no separator, so the value is "android" followed directly
			// by the OS version string.
			clientInfoObject.put(OS_VERSION_KEY, "android" + DeviceInfo.getOsVersion());
			clientInfoObject.put(DEVICE_MODEL_KEY, DeviceInfo.getDeviceModel());
			clientInfoObject.put(DEVICE_CPU_KEY, DeviceInfo.getDeviceCpu());
			clientInfoObject.put(DEVICE_GPU_KEY, "");
			clientInfoObject.put(DEVICE_RAM_KEY, MsdkCore.getInstance().getContext() != null ? DeviceInfo.getDeviceRam(MsdkCore.getInstance().getContext()) : "");
			clientInfoObject.put(DEVICE_ROM_KEY, DeviceInfo.getDeviceRom());
			clientInfoObject.put(DEVICE_SCREEN_KEY, MsdkCore.getInstance().getContext() != null ? DeviceInfo.getScreenSize(MsdkCore.getInstance().getContext()) : "");
			clientInfoObject.put(QIMEI_KEY, MsdkCore.getInstance().getContext() != null ? DeviceInfo.getQimei(MsdkCore.getInstance().getContext()) : "");
			clientInfoObject.put(MID_KEY, "");

			jsonObject.put(CLIENT_INFO_KEY, clientInfoObject);
			jsonObject.put(MSG_LIST_KEY, "");
			Logger.debug(LOG_TAG, "body:" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public void onSuccess(String responseBody, int flag, int bodyType) {
		Logger.debug(LOG_TAG, "onSuccess:" + responseBody);
		// With no callback registered, the reply is only logged.
		if (null != baseParams) {
			// An empty body reports CODE_CONTENT_NULL. Otherwise the body must parse as a JSON
			// object, and a parse failure reports CODE_JSON_ERROR instead of success.
			if (TextUtils.isEmpty(responseBody)) {
				baseParams.onError("content is null", CODE_CONTENT_NULL);
			} else {
				try {
					JSONObject obj = new JSONObject(responseBody);
					baseParams.onSuccess(obj);
				} catch (JSONException e) {
					e.printStackTrace();
					baseParams.onError("json parser failure", CODE_JSON_ERROR);
				}
			}
		}
	}

	@Override
	public void onFailure(String responseBody, int flag, int bodyType) {
		Logger.debug("pullCloudMessage onFailure:" + responseBody);
		if (null != baseParams) {
			// The raw response body becomes the error message, and the HTTP layer's flag becomes
			// the code.
			baseParams.onError(responseBody, flag);
		}
	}

	/**
	 * Receives the result of a pull. While a callback is set, one of its two methods is called for
	 * each HTTP reply.
	 */
	public interface CloudMsgCallback {
		public void onSuccess(JSONObject content);

		public void onError(String error, int code);
	}

}
