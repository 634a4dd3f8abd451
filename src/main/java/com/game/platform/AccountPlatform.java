package com.game.platform;

/** Account platform codes the Lua side passes in; WECHAT and QQ equal LoginPlatform's. */
public enum AccountPlatform {
    LOCAL(0),
    WECHAT(1),
    QQ(2),
    FACEBOOK(3),
    GOOGLE(4);

    private final int value;

    AccountPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
