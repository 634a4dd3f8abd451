/*
 * Holds one ad position parsed from JSON, with its ad ids flattened into a comma-separated string
 * for AdTable.queryByIds. Parsing returns null on any failure.
 */
package com.tencent.msdk.ad;

import com.tencent.msdk.net.json.JsonRequestObject;
import com.tencent.msdk.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPosition {

	/**
	 * Position ids that AdManager maps the pause and stop types to.
	 */
	public static final String TYPE_PAUSE = "1";
	public static final String TYPE_STOP = "2";
	public static final String TYPE_OTHER = "3";

	public String posId = "";
	public int loopTime = 0;
	public String adUrl = "";
	public String adIds = "";

	public ArrayList<AdItem> ads = new ArrayList<AdItem>();

	private String rawJson = "";

	/**
	 * null for null or empty input; rawJson keeps the caller's exact string.
	 */
	public static AdPosition fromJsonString(String jsonString) {
		AdPosition adPosition = null;
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				adPosition = fromJson(new JsonRequestObject(jsonString));
				if (adPosition != null) {
					adPosition.rawJson = jsonString;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adPosition;
	}

	public static AdPosition fromJson(JSONObject json) {
		AdPosition adPosition = null;
		if (null != json) {
			AdPosition parsed = new AdPosition();
			parsed.rawJson = json.toString();
			try {
				parsed.posId = json.getString("posid");
				parsed.loopTime = json.getInt("pLooptime");
				parsed.adUrl = json.getString("adUrl");
				JSONArray adIds = json.getJSONArray("adids");
				// Each id gets a trailing comma, e.g. [3,7] gives "3,7,", which queryByIds trims.
				for (int i = 0; i < adIds.length(); i++) {
					parsed.adIds += adIds.get(i)+",";
				}
				// Set only after every key parsed, so any missing key leaves the result null.
				adPosition = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return adPosition;
	}

	@Override
	public String toString() {
		return rawJson;	
	}
}
