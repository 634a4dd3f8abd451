/*
 * Creates a WeChat chat room for a group id and turns the server's reply into a GroupRet passed to
 * CallbackDispatcher.notifyCreateWXGroup. The constructor fills the inherited params with the
 * session's appId, openId and accessToken plus the caller's values. BaseRequest uses getUrlPath
 * and getRequestType to send the request and route the reply to onSuccess or onFailure. A callback
 * of the matching type reports one event under the action name and notifies listeners once. A
 * callback of any other type is only logged.
 */
package com.tencent.msdk.weixin.group;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.CallbackDispatcher;
import com.tencent.msdk.net.request.BaseRequest;
import com.tencent.msdk.net.request.RequestType;
import com.tencent.msdk.net.request.JsonRequestObject;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWxGroup extends BaseRequest {

	private static final String createGroupPath = "/relation/wxcreate_group";
	private static final String createGroupAction = "CreateWXGroup";

	public CreateWxGroup(String unionid, String chatRoomName, String displayName) {
		Logger
				.debug("appid" + appId + ";openid" + openId + ";unionid" + unionid + ";displayName" + displayName);
		try {
			params.put("appid", appId);
			params.put("openid", openId);
			params.put("accessToken", accessToken);
			// The caller's unionid is sent under the key groupid.
			params.put("groupid", unionid);
			params.put("displayname", displayName);
			params.put("chatroomname", chatRoomName);
			params.put("devicetype", "1");
		} catch (JSONException e) {
			// The exception is only printed, so the object is still built, holding whatever keys
			// were added before the failure.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String response, int statusCode, int requestType) {
		GroupRet ret = null;
		String desc;
		// A reply meant for another request type is only logged, and no listener is notified.
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else if (response == null) {
			Logger.debug("onsuccess response data is null");
			// Code 1002 marks an empty body, as code 1001 below marks an unparseable one.
			reportEvent(createGroupAction, false, 1002, false);
			ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyCreateWXGroup(ret);
		} else {
			Logger.debug("onSuccess " + response);
			ret = new GroupRet();
			JSONObject jsonResponse;
			try {
				jsonResponse = new JsonRequestObject(response);
				if (null != jsonResponse) {
					int retCode = jsonResponse.getInt("ret");
					desc = extractDesc(jsonResponse, getClass().getName());
					ret.desc = desc;
					ret.platform = MsdkCore.weixinPlatform;
					// A ret of 0 is success: flag becomes 0, and the chat room URL goes into a
					// WxGroupInfo that sets only groupUrl.
					if (0 == retCode) {
						ret.flag = 0;
						String url = "";
						if (null != jsonResponse.getString("createchatroomurl")) {
							url = jsonResponse.getString("createchatroomurl");
						}
						ret.mWXGroupInfo = new WxGroupInfo(url);
						reportEvent(createGroupAction, true, 0, false);
					} else {
						Logger.debug(createGroupAction + " onsuccess, ret:" + retCode);
						reportEvent(createGroupAction, false, retCode, true);
					}
					// errorCode comes from platCode whatever ret was: "-5" gives -5, and an empty
					// string gives 0.
					String platCode = jsonResponse.getString("platCode");
					if (StringUtils.isEmpty(platCode)) {
						ret.errorCode = 0;
					} else {
						ret.errorCode = Integer.parseInt(platCode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.debug("json error(" + createGroupAction + "): " + response + " statusCode: "
						+ statusCode);
				reportEvent(createGroupAction, false, 1001, false);
			} finally {
				// This also runs after a parse error, so listeners still get a GroupRet holding
				// only the fields set before the failure.
				CallbackDispatcher.getInstance().notifyCreateWXGroup(ret);
			}
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int requestType) {
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else {
			Logger.debug("onFailure " + response + " statusCode: " + statusCode);
			reportEvent(createGroupAction, false, statusCode, false);
			GroupRet ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			ret.desc = response + ":" + statusCode;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyCreateWXGroup(ret);
		}
	}

	@Override
	protected String getUrlPath() {
		return createGroupPath;
	}

	@Override
	protected int getRequestType() {
		return RequestType.CreateWXGroup.ordinal();
	}

}
