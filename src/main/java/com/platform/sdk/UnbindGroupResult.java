package com.platform.sdk;

/** Result of unbinding a QQ group (PlatformSDK.onUnBindGroupNotify). */
public enum UnbindGroupResult {
    SUCCESS(0);

    private final int value;

    UnbindGroupResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
