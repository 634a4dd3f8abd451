// Stand-in for the payment SDK's request base (com.tencent.midas.api.request); the billing service is not served.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public boolean isCanChange;
    public int resId;
}
