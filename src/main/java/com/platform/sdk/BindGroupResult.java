package com.platform.sdk;

/** Results of binding or creating a group (PlatformSDK.onBindGroupNotify). */
public enum BindGroupResult {
    SUCCESS(0),
    FAILURE(1);

    private final int value;

    BindGroupResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
