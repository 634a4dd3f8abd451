// Stand-in for the login SDK's real-name check callback (com.tencent.msdk.api.WGRealNameAuthObserver); the SDK is not served.
package com.tencent.msdk.api;

public interface WGRealNameAuthObserver {
    void OnRealNameAuthNotify(RealNameAuthRet ret);
}
