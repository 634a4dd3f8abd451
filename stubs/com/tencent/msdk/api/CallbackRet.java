// Stand-in for the login SDK's public result base (com.tencent.msdk.api.CallbackRet); the SDK is not served.
package com.tencent.msdk.api;

public class CallbackRet {
    public int flag = -1;
    public int platform = 0;
    public String desc = "";

    public CallbackRet() {
    }

    public CallbackRet(int flag, int platform, String desc) {
        this.flag = flag;
        this.platform = platform;
        this.desc = desc;
    }
}
