package com.platform.sdk;

/** Result of a QQ group query (PlatformSDK.onQueryGroupInfo). */
public enum QueryQQGroupResult {
    SUCCESS(0);

    private final int value;

    QueryQQGroupResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
