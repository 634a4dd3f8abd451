// Stand-in for the login SDK's wake-up result (com.tencent.msdk.api.WakeupRet); the SDK is not served.
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
    public String open_id = "";
}
