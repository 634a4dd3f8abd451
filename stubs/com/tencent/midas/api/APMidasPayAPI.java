// Stand-in for the payment SDK (com.tencent.midas.api.APMidasPayAPI); billing is not rebuilt. It answers every
// payment unpaid: "need login" before init or without the account's session, else an error with nothing saved.
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
    private static final String TAG = "APMidasPayAPI";
    private static String env = "release";
    private static APMidasGameRequest session;

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        session = request;
        Log.d(TAG, "init env=" + env + " openId=" + request.openId);
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        if (session == null || request.openId.isEmpty() || !request.openId.equals(session.openId)) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = -1;
        response.resultMsg = "no payment service: unpaid";
        callBack.MidasPayCallBack(response);
    }
}
