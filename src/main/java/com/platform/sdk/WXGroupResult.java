package com.platform.sdk;

/** Result of a WeChat group query or join. */
public enum WXGroupResult {
    SUCCESS(0);

    private final int value;

    WXGroupResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
