// Stand-in for the payment SDK's goods request (com.tencent.midas.api.request); the billing service is not served.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int mallType;
    public int tokenType;
    public String goodsTokenUrl = "";
}
