// Stand-in for the login SDK's app settings (com.tencent.msdk.api.MsdkBaseInfo); the SDK is not served.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
