// Stand-in for the login SDK's real-name check result (com.tencent.msdk.api.RealNameAuthRet); the SDK is not served.
package com.tencent.msdk.api;

public class RealNameAuthRet extends CallbackRet {
    public int errorCode;

    @Override
    public String toString() {
        return "RealNameAuthRet flag=" + flag + " errorCode=" + errorCode + " desc=" + desc;
    }
}
