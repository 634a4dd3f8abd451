/*
 * Wraps NetworkUtils.getNetworkType in a one-key JSON object, so a device on wifi yields
 * {"type":1}.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    /** {"type": int} with NetworkUtils' coding (1 wifi, 0 other, -1 none). */
    public static JSONObject getNetworkInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("type", NetworkUtils.getNetworkType(context));
        return info;
    }
}
