/*
 * Sends report events to the data report endpoint. reportSimple sends a real-name login event with
 * an operate code. reportWithExtras sends a named command with extra fields from the caller. Both
 * build their body through buildReportParams and post it with this instance as the HTTP callback.
 * Its handlers log the response and do not pass any result back to the caller.
 */
package com.tencent.msdk.auth;

import android.text.TextUtils;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.communicator.HttpCallback;
import com.tencent.msdk.communicator.HttpRequest;
import com.tencent.msdk.communicator.UrlBuilder;
import com.tencent.msdk.tools.json.JsonRequestObject;
import com.tencent.msdk.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter implements HttpCallback {

	@Override
	public void onSuccess(String responseBody, int flag, int bodyType) {

		// An empty body is logged as a null result. Otherwise the body is parsed as JSON, and a
		// parse error is only printed.
		if (!TextUtils.isEmpty(responseBody)) {
			Logger.debug("MsdkDataReport:" + responseBody);
			try {
				JSONObject ret = new JSONObject(responseBody);
				int err = ret.optInt("ret", 1);
				int errCode = ret.optInt("error_code");
				String errMsg = ret.optString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Logger.debug("MsdkDataReport result is null");
		}
	}

	@Override
	public void onFailure(String responseBody, int flag, int bodyType) {
		Logger.debug("MsdkDataReport result is onFailure");
	}

	public void reportSimple(String open_id, int platform, int operate) {
		String path = "/comm/data_report/";
		String url = UrlBuilder.build(path, platform, open_id);

		// The operate code is sent as given, with CmdName fixed to "realname_login" and no extra
		// fields.
		JSONObject params = buildRealnameLoginParams(platform, operate, open_id);
		Logger.debug("reportdata:" + params.toString());
		HttpRequest request = new HttpRequest(this);
		request.send(url, params.toString(), 3004);
	}

	public void reportWithExtras(Map<String, String> extradata, String cmdName, String open_id, int platform) {
		int tempPlatForm = platform;
		// Platform 0 is replaced by the QQ platform value, so the URL and the app id lookup both
		// use QQ. The operate code is always sent as 0 on this path.
		if (0 == platform) {
			tempPlatForm = MsdkCore.QQ_PLATFORM;
		}
		String path = "/comm/data_report/";
		String url = UrlBuilder.build(path, tempPlatForm, open_id);

		JSONObject params = buildReportParams(extradata, cmdName, tempPlatForm, 0, open_id);
		Logger.debug("reportdata:" + params.toString());
		HttpRequest request = new HttpRequest(this);
		request.send(url, params.toString(), 3004);
	}

	private JSONObject buildRealnameLoginParams(int platform, int operate, String open_id) {
		return buildReportParams(null, "realname_login", platform, operate, open_id);
	}

	private JSONObject buildReportParams(Map<String, String> extradata, String cmdName, int platform, int operate, String open_id) {
		String appId = "";
		// The app id follows the platform: WX uses wxAppId and QQ uses appId. Any other platform
		// logs a message and sends an empty appid.
		if (platform == MsdkCore.WX_PLATFORM) {
			appId = MsdkCore.getInstance().wxAppId;
		} else if (platform == MsdkCore.QQ_PLATFORM) {
			appId = MsdkCore.getInstance().appId;
		} else {
			Logger.debug("name auth Platform is null");
		}

		JSONObject body = new JsonRequestObject();
		try {
			body.put("appid", appId);
			body.put("openid", open_id);
			body.put("os", 1);
			body.put("plat", platform);
			body.put("matid", "");
			body.put("msdkVersion", MsdkCore.getInstance().getSdkVersion());
			body.put("operate", operate);
			body.put("CmdName", cmdName);
			// Extra entries are written after the fixed keys. An extra whose key matches one of
			// them, such as "openid" or "CmdName", replaces that value in the body. Null entries
			// are skipped.
			if (extradata != null && extradata.size() > 0) {
				final Iterator<Entry<String, String>> iter = extradata.entrySet().iterator();
				if (iter != null) {
					while (iter.hasNext()) {
						final Entry<String, String> entry = iter.next();
						if (entry != null) {
							body.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return body;
	}

}
