// Stand-in for the payment SDK's game-coin request (com.tencent.midas.api.request); the billing service is not served.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
    public String acctType = "";
    public String saveValue = "";
}
