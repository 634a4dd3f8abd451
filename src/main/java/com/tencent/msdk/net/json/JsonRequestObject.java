package com.tencent.msdk.net.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object for request and reply bodies.
 */
public class JsonRequestObject extends JSONObject {

	public JsonRequestObject() {
	}

	public JsonRequestObject(String json) throws JSONException {
		super(json);
	}
}
