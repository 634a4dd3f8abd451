/*
 * Payment channel codes. PlatformSDK.onPayResult receives getValue's int, so the numbers must stay
 * fixed.
 */
package com.platform.sdk;

/** Payment channel handed to PlatformSDK.onPayResult. */
public enum PayChannel {
    MIDAS(0),
    MIDASITEM(1);

    private final int value;

    PayChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
