/*
 * Queries the members of a WeChat group for a given list of open ids and returns the list and
 * member count in a GroupRet through CallbackDispatcher.notifyQueryWXGroup. Unlike the create and
 * join requests, it sends no devicetype or display name. The reply is dispatched by BaseRequest
 * using getRequestType. Each matching callback reports one event through reportEvent and notifies
 * listeners once.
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

public class QueryWxGroup extends BaseRequest {
	private static final String queryGroupPath = "/relation/wxget_groupinfo";
	private static final String queryGroupAction = "QueryWXGroup";

	public QueryWxGroup(String unionid, String openIdList) {
		Logger.debug("appid" + appId + ";openid" + openId + ";unionid" + unionid + ";openIdList" + openIdList);
		try {
			params.put("appid", appId);
			params.put("openid", openId);
			params.put("accessToken", accessToken);
			params.put("groupid", unionid);
			// The open id list is sent as one string, in whatever format the caller gives it.
			params.put("openidlist", openIdList);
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
			// Code 1002 marks a null body; listeners get flag -1 and errorCode -1.
			reportEvent(queryGroupAction, false, 1002, false);
			ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyQueryWXGroup(ret);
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
					// On ret 0 both openidlist and membercount are read as strings, defaulting to
					// empty, and stored without parsing.
					if (0 == retCode) {
						ret.flag = 0;
						String openidlist = "";
						if (null != jsonResponse.getString("openidlist")) {
							openidlist = jsonResponse.getString("openidlist");
						}
						String membercount = "";
						if (null != jsonResponse.getString("membercount")) {
							membercount = jsonResponse.getString("membercount");
						}
						// The two-argument constructor leaves groupUrl empty, since a query
						// returns no chat room URL.
						ret.mWXGroupInfo = new WxGroupInfo(openidlist, membercount);
						reportEvent(queryGroupAction, true, 0, false);
					} else {
						Logger.debug(queryGroupAction + " onsuccess, ret:" + retCode);
						// A nonzero ret is passed to reportEvent as its code, with the last
						// argument true, unlike the other calls in this file.
						reportEvent(queryGroupAction, false, retCode, true);
					}
					// errorCode is parsed from platCode whatever ret was; an empty platCode gives
					// 0.
					String platCode = jsonResponse.getString("platCode");
					if (StringUtils.isEmpty(platCode)) {
						ret.errorCode = 0;
					} else {
						ret.errorCode = Integer.parseInt(platCode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.debug("json error(" + queryGroupAction + "): " + response + " statusCode: "
						+ statusCode);
				reportEvent(queryGroupAction, false, 1001, false);
			} finally {
				// The finally block delivers the GroupRet after a JSONException too, once code
				// 1001 has been reported.
				CallbackDispatcher.getInstance().notifyQueryWXGroup(ret);
			}
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int requestType) {
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else {
			Logger.debug("onFailure " + response + " statusCode: " + statusCode);
			reportEvent(queryGroupAction, false, statusCode, false);
			GroupRet ret = new GroupRet();
			ret.flag = -1;
			ret.errorCode = -1;
			// desc joins body and status, for example "timeout:504".
			ret.desc = response + ":" + statusCode;
			ret.platform = MsdkCore.weixinPlatform;
			CallbackDispatcher.getInstance().notifyQueryWXGroup(ret);
		}
	}

	@Override
	protected String getUrlPath() {
		return queryGroupPath;
	}

	@Override
	protected int getRequestType() {
		return RequestType.QueryWXGroup.ordinal();
	}
}
