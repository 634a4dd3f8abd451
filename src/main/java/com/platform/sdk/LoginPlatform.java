package com.platform.sdk;

/** Platform of a login record handed to the natives; the values of AccountPlatform. */
public enum LoginPlatform {
    WECHAT(1),
    QQ(2);

    private final int value;

    LoginPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
