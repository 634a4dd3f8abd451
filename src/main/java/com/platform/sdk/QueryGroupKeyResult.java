package com.platform.sdk;

/** Results of a QQ group key query (PlatformSDK.onQueryGroupKey). */
public enum QueryGroupKeyResult {
    SUCCESS(0),
    FAILURE(1);

    private final int value;

    QueryGroupKeyResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
