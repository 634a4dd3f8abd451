package com.game.platform;

/** Payment platform codes the Lua side passes in; WECHAT and GOOGLE equal AccountPlatform's. */
public enum PayPlatform {
    WECHAT(1),
    GOOGLE(4),
    ALIPAY(5);

    private final int value;

    PayPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
