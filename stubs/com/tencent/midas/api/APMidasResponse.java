// Stand-in for the payment SDK's result (com.tencent.midas.api.APMidasResponse); the billing service is not served.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;
}
