/*
 * Asks the group service to let the current user join the WeChat chat room bound to a group id,
 * under a chosen display name. The reply is turned into a GroupRet for
 * CallbackDispatcher.notifyJoinWXGroup. Session credentials and the caller's values go into the
 * inherited params when the object is built. BaseRequest routes the reply by getRequestType to
 * onSuccess or onFailure. Each matching callback reports one event and notifies listeners once.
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

public class JoinWxGroup extends BaseRequest {
	private static final String joinGroupPath = "/relation/wxjoin_group";
	private static final String joinGroupAction = "JoinWXGroup";

	public JoinWxGroup(String unionid, String displayName) {

		Logger
				.debug("appid" + appId + ";openid" + openId + ";unionid" + unionid + ";displayName" + displayName);
		try {
			params.put("appid", appId);
			params.put("openid", openId);
			params.put("accessToken", accessToken);
			// The unionid argument is stored under the groupid key.
			params.put("groupid", unionid);
			params.put("displayname", displayName);
			params.put("devicetype", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String response, int statusCode, int requestType) {
		GroupRet ret = null;
		String desc;
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else if (response == null) {
			Logger.debug("onsuccess response data is null");
			// Code 1002 tells reportEvent that the body was null; listeners get flag -1 and
			// errorCode -1 with no desc.
			reportEvent(joinGroupAction, false, 1002, false);
			ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyJoinWXGroup(ret);
		} else {
			Logger.debug("onSuccess " + response);
			ret = new GroupRet();
			JSONObject jsonResponse;
			try {
				jsonResponse = new JsonRequestObject(response);
				// When ret is nonzero, flag is left at GroupRet's default and no WxGroupInfo is
				// attached; desc and errorCode are filled either way.
				if (null != jsonResponse) {
					int retCode = jsonResponse.getInt("ret");
					desc = extractDesc(jsonResponse, getClass().getName());
					ret.desc = desc;
					ret.platform = MsdkCore.weixinPlatform;
					if (0 == retCode) {
						ret.flag = 0;
						String url = "";
						if (null != jsonResponse.getString("joinchatroomurl")) {
							url = jsonResponse.getString("joinchatroomurl");
						}
						// WxGroupInfo's single-string constructor fills groupUrl and leaves
						// openIdList and memberCount empty.
						ret.mWXGroupInfo = new WxGroupInfo(url);
						reportEvent(joinGroupAction, true, 0, false);
					} else {
						Logger.debug(joinGroupAction + " onsuccess, ret:" + retCode);
						reportEvent(joinGroupAction, false, retCode, true);
					}
					// platCode, not ret, decides errorCode: "1003" becomes 1003, and an empty
					// value becomes 0.
					String platCode = jsonResponse.getString("platCode");
					if (StringUtils.isEmpty(platCode)) {
						ret.errorCode = 0;
					} else {
						ret.errorCode = Integer.parseInt(platCode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.debug("json error(" + joinGroupAction + "): " + response + " statusCode: "
						+ statusCode);
				reportEvent(joinGroupAction, false, 1001, false);
			} finally {
				// Listeners are notified even when parsing throws, after code 1001 is reported.
				CallbackDispatcher.getInstance().notifyJoinWXGroup(ret);
			}
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int requestType) {
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else {
			Logger.debug("onFailure " + response + " statusCode: " + statusCode);
			reportEvent(joinGroupAction, false, statusCode, false);
			GroupRet ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			ret.desc = response + ":" + statusCode;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyJoinWXGroup(ret);
		}
	}

	@Override
	protected String getUrlPath() {
		return joinGroupPath;
	}

	@Override
	protected int getRequestType() {
		return RequestType.JoinWXGroup.ordinal();
	}
}
