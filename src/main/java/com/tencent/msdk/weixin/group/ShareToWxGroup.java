/*
 * Sends a share message to a WeChat group and reports the outcome as a ShareRet through
 * CallbackDispatcher.notifyShare. The constructor nests the message content in an "open" object
 * inside reqBody and puts reqBody into the inherited params. extInfo travels in both the body and
 * the URL query, and the reply's msdkExtInfo is URL-decoded back for listeners. Replies are routed
 * by the ShareToWx request type. No reportEvent calls are made here.
 */
package com.tencent.msdk.weixin.group;

import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.CallbackDispatcher;
import com.tencent.msdk.net.request.BaseRequest;
import com.tencent.msdk.net.request.RequestType;
import com.tencent.msdk.net.request.JsonRequestObject;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWxGroup extends BaseRequest {
	private static final String shareGroupPath = "/relation/wxsend_groupmsg";
	private static final String shareGroupAction = "shareToWXGroup";

	/**
	 * Holds the constructor's extInfo for getUrlParams and for the null-response and failure
	 * notifications.
	 */
	private String extInfo = "";

	public ShareToWxGroup(String msgType, String msgSubType, String groupId, String title,
			String desc, String imgUrl, String mediaTagName, String url, String extInfo) {

		try {
			params.put("appid", appId);
			params.put("openid", openId);
			params.put("accessToken", accessToken);

			JSONObject post_body_open = new JsonRequestObject();
			post_body_open.put("title", title);
			post_body_open.put("desc", desc);
			post_body_open.put("url", url);
			// The imgUrl argument is sent under the key message_ext.
			post_body_open.put("message_ext", imgUrl);
			post_body_open.put("extinfo", extInfo);
			post_body_open.put("media_tag_name", mediaTagName);

			JSONObject reqBody = new JsonRequestObject();
			reqBody.put("msg_type", msgType);
			reqBody.put("sub_type", msgSubType);
			reqBody.put("appid", appId);
			reqBody.put("groupid", groupId);
			reqBody.put("open", post_body_open);

			params.put("reqBody", reqBody);

			params.put("msdkExtInfo", extInfo);
			this.extInfo = extInfo;
			Logger.debug(this.extInfo);
		} catch (JSONException e) {
			Logger.debug("JSONException ShareToWx<init>");
			e.printStackTrace();
		}

	}

	@Override
	protected String getUrlParams() {
		// URLEncoder.encode without a charset uses the platform's default encoding; onSuccess
		// decodes it the same way.
		return "msdkExtInfo=" + URLEncoder.encode(extInfo);
	}

	/**
	 * Every path that reaches listeners goes through this method, so flag, desc, platform and
	 * extInfo are always set together.
	 */
	private void notifyShareResult(int flag, String desc, String extInfo) {
		ShareRet ret = new ShareRet();
		ret.flag = flag;
		ret.desc = desc;
		ret.platform = MsdkCore.weixinPlatform;
		ret.extInfo = extInfo;
		Logger.debug(this.extInfo);
		CallbackDispatcher.getInstance().notifyShare(ret);
	}

	@Override
	public void onSuccess(String response, int statusCode, int requestType) {
		// These defaults reach listeners when the body is null or when parsing fails before they
		// are replaced.
		int ret = -1;
		String desc = "unknows onSuccess";
		String extInfo = "";
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else if (response == null) {
			Logger.debug("shareToWX onsuccess response data is null");
			notifyShareResult(ret, desc, this.extInfo);

		} else {
			Logger.debug("onSuccess " + response);
			JSONObject jsonResponse;
			try {
				jsonResponse = new JsonRequestObject(response);
				if (null != jsonResponse) {
					int retCode = jsonResponse.getInt("ret");
					if (0 == retCode) {
						ret = 0;
					} else {
						Logger.debug("shareToWx onsuccess, ret:" + retCode);
						String platCode = jsonResponse.getString("platCode");
						// A non-zero ret with an empty platCode is reported as flag -1.
						if (StringUtils.isEmpty(platCode)) {
							ret = -1;
						} else {
							// For example, ret 3 with platCode "2002" gives flag 2002; success
							// gives 0 without reading platCode.
							ret = Integer.parseInt(platCode);
						}
					}

					// extInfo here is the local one from the reply; if parsing fails before this
					// line, the finally passes the empty string.
					extInfo = jsonResponse.getString("msdkExtInfo");
					if (extInfo != null)
						extInfo = URLDecoder.decode(extInfo);
					Logger.debug("extInfo: " + extInfo);

					desc = extractDesc(jsonResponse, getClass().getName());

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.debug("json error(ShareToWX): " + response + " statusCode: "
						+ statusCode);
			} finally {
				notifyShareResult(ret, desc, extInfo);
			}
		}
	}

	@Override
	public void onFailure(String response, int statusCode, int requestType) {
		if (requestType != getRequestType()) {
			Logger.debug("a wrong callback");
		} else {
			Logger.debug("onFailure " + response + " statusCode: " + statusCode);
			// The raw response becomes desc, and flag is always -1 on failure.
			notifyShareResult(-1, response, extInfo);
		}
	}

	@Override
	protected String getUrlPath() {
		return shareGroupPath;
	}

	@Override
	protected int getRequestType() {
		return RequestType.ShareToWx.ordinal();
	}
}
