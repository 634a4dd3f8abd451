/*
 * Payment outcome codes. onPayResult receives only getValue's int, so each constant's number must
 * stay as it is.
 */
package com.platform.sdk;

/** Payment results handed to PlatformSDK.onPayResult. */
public enum PayResult {
    PURCHASE_SUCCESS(0),
    PURCHASE_CANCELED(1),
    PURCHASE_ERROR(2),
    TOKEN_TIMEOUT(3);

    private final int value;

    PayResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
