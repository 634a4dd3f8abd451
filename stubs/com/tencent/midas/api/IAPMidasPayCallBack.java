// Stand-in for the payment SDK's callback (com.tencent.midas.api.IAPMidasPayCallBack); the billing service is not served.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
