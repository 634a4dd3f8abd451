/*
 * Share outcome codes. PlatformSDK receives only getValue's int, so the numbers must not change.
 */
package com.game.platform;

/** Share results handed to PlatformSDK.onSharePlatformResult. */
public enum ShareResult {
    SUCCESS(0),
    FAILURE(1),
    NOT_INSTALL(2);

    private final int value;

    ShareResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
