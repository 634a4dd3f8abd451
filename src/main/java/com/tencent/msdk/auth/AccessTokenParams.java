/*
 * Builds the JSON body for requests that must carry a user id and access token. It adds these
 * fields, a platform flag and the gray-test setting on top of the common fields that
 * BaseRequestParams.toJsonParams writes.
 */
package com.tencent.msdk.auth;

import com.tencent.msdk.MsdkCore;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 需要验证accessToken的请求的请求数据
 */
public class AccessTokenParams extends BaseRequestParams {

	private String userId = "";
	private String accessToken = "";
	private String flag = "";

	public JSONObject buildTokenParams(String userId, String accessToken, String appId, String channel, String offerId, String platform, int platformFlag) {
		this.userId = userId;
		this.accessToken = accessToken;

		// Flag 1 adds "_wx" to the platform and flag 2 adds "_qq". Any other value leaves flag
		// empty and skips setParams, so the base fields keep their earlier or empty values.
		if (platformFlag == 1) {
			this.flag = "1";
			setParams(appId, channel, offerId, platform + "_wx");
		} else if (platformFlag == 2) {
			this.flag = "2";
			setParams(appId, channel, offerId, platform + "_qq");
		}

		JSONObject jsonparams = toJsonParams();
		try {
			jsonparams.put("userid", this.userId);
			jsonparams.put("accessToken", this.accessToken);
			jsonparams.put("flag", this.flag);
			jsonparams.put("grayTest", MsdkCore.getInstance().isGrayTest());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonparams;
	}

}
