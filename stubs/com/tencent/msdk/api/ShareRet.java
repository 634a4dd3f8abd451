// Stand-in for the login SDK's share result (com.tencent.msdk.api.ShareRet); the SDK is not served.
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
    public String extInfo = "";

    public ShareRet(int flag, int platform, String extInfo) {
        super(flag, platform, "");
        this.extInfo = extInfo;
    }
}
