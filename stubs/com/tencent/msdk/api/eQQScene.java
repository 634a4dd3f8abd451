// Stand-in for the login SDK's QQ share scene (com.tencent.msdk.api.eQQScene); the SDK is not served.
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_QZone(1),
    QQScene_Session(2);

    private final int value;

    eQQScene(int value) {
        this.value = value;
    }

    /** The scene of the given value, null if there is none. */
    public static eQQScene getEnum(int value) {
        for (eQQScene s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return null;
    }
}
