/*
 * Builds the JSON body for a real-name check. The constructor fixes the app, platform and openId
 * and resolves matId from the appId once. buildAuthJson then adds the access token and the user's
 * identity fields.
 */
package com.tencent.msdk.auth;

import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.db.MatIdResolver;
import com.tencent.msdk.log.DeviceInfo;
import com.tencent.msdk.request.json.JsonRequestObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthRequest {
    private String matId = "";
    private String appId = "";
    private String openId = "";
    private int platform;

    public RealNameAuthRequest(int platform,  String appId, String openId) {
        this.appId = appId;
        this.openId = openId;
        this.platform = platform;
        // matId is tied to the appId given here, so each instance serves one app only.
        MatIdResolver matIdResolver = new MatIdResolver();
        matId = matIdResolver.resolve(appId);

    }
    public JSONObject buildAuthJson(String accessToken, RealNameAuthInfo authInfo) {
        JsonRequestObject jsonRequestObject = new JsonRequestObject();
        // JsonRequestObject is used through its JSONObject type, so only plain put calls fill it
        // here.
        JSONObject jsonObject = jsonRequestObject;

        try {
            jsonObject.put("appid", appId);
            jsonObject.put("matid", matId);
            jsonObject.put("openid", openId);
            // "os" is always sent as 1, and "address" and "mac" below are always sent as empty
            // strings.
            jsonObject.put("os", 1);
            jsonObject.put("msdkVersion", MsdkCore.getInstance().getMsdkVersion());
            jsonObject.put("plat", platform);
            jsonObject.put("accessToken", accessToken);

            jsonObject.put("userName", authInfo.name);
            jsonObject.put("IDAuthCardCode", authInfo.identityNum);
            jsonObject.put("IDAuthCardType", authInfo.identityType.val());
            jsonObject.put("provinceId", authInfo.provinceID);
            jsonObject.put("city",authInfo.city);
            jsonObject.put("address", "");
            jsonObject.put("deviceid", DeviceInfo.getDeviceId());
            jsonObject.put("mac", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
