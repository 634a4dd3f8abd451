// Stand-in for the login SDK's screen orientation (com.tencent.msdk.notice.g under the game's name); the SDK is not served.
package com.tencent.msdk.notice;

public enum g {
    eMSDK_SCREENDIR_SENSOR,
    eMSDK_SCREENDIR_PORTRAIT,
    eMSDK_SCREENDIR_LANDSCAPE
}
