// Stand-in for the login SDK's WeChat share scene (com.tencent.msdk.api.eWechatScene); the SDK is not served.
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session(0),
    WechatScene_Timeline(1);

    private final int value;

    eWechatScene(int value) {
        this.value = value;
    }

    /** The scene of the given value, null if there is none. */
    public static eWechatScene getEnum(int value) {
        for (eWechatScene s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return null;
    }
}
