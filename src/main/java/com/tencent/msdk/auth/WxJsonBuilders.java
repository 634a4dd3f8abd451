/*
 * Builds JSON request bodies for WeChat login: WxCodeRequest exchanges a code and WxTokenRequest
 * refreshes an expired token. Both are inner classes, so each needs an enclosing WxJsonBuilders
 * instance. Each stores its arguments, passes the shared params to setParams with "_wx" appended
 * to openId, takes the base object from toJsonParams and adds its own keys.
 */
package com.tencent.msdk.auth;

import com.tencent.msdk.MsdkCore;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.msdk.util.Logger;

public class WxJsonBuilders {
	public class WxCodeRequest extends BaseRequestParams {
		private String grantType = "";
		private String code = "";

		/**
		 * 构建通过code刷新token的jsonObject
		 */
		public JSONObject buildCodeJson(String grantType, String code,
				String appId, String matId, String platform, String openId) {
			this.grantType = grantType;
			this.code = code;
			// The suffix turns an openId of "abc" into "abc_wx".
			setParams(appId, matId, platform, openId + "_wx");
			JSONObject jsonObject = toJsonParams();
			try {
				jsonObject.put("grantType", this.grantType);
				jsonObject.put("code", this.code);
				// grayTest is added only to the code request, not to the token request.
				jsonObject.put("grayTest", MsdkCore.getInstance().isGrayTest());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}

	public class WxTokenRequest extends BaseRequestParams {
		private String grantType = "";
		private String accessToken = "";
		private String refreshToken = "";
		private String userId = "";

		/**
		 * 构建刷新过期token的jsonObject
		 */
		public JSONObject buildTokenJson(String grantType,
				String accessToken, String refreshToken, String appId,
				String matId, String platform, String openId, String userId) {
			this.grantType = grantType;
			this.accessToken = accessToken;
			this.refreshToken = refreshToken;
			this.userId = userId;
			setParams(appId, matId, platform, openId + "_wx");
			JSONObject jsonObject = toJsonParams();
			try {
				jsonObject.put("grantType", this.grantType);
				jsonObject.put("accessToken", this.accessToken);
				jsonObject.put("refreshToken", this.refreshToken);
				// The userId value is sent under the lowercase key "userid".
				jsonObject.put("userid", this.userId);
			} catch (JSONException e) {
				Logger.i("JSONException : " + jsonObject);
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
