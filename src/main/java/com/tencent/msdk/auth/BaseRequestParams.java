/*
 * Holds the request fields that all callers share: app id, channel, offer id, platform, and os
 * fixed to "android". It writes them into a JSON request object, and callers run setParams before
 * toJsonParams so that the output has current values.
 */
package com.tencent.msdk.auth;

import com.tencent.msdk.net.json.JsonRequestObject;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestParams {
	protected String appId = "";
	protected String channel = "";
	protected String offerId = "";
	protected String platform = "";
	protected String os = "android";

	public void setParams(String appId, String channel, String offerId, String platform) {
		this.appId = appId;
		this.channel = channel;
		this.offerId = offerId;
		this.platform = platform;
	}

	protected JSONObject toJsonParams() {
		JSONObject jsonparams = new JsonRequestObject();
		try {
			jsonparams.put("appid", appId);
			jsonparams.put("channel", channel);
			jsonparams.put("offerid", offerId);
			jsonparams.put("platform", platform);
			jsonparams.put("os", os);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonparams;
	}

}
