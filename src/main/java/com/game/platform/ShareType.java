package com.game.platform;

/** Share kinds the Lua side passes to startTencentShare. */
public enum ShareType {
    STRUCT(0),
    BIGMAP(1),
    MUSIC(2),
    BACK(3),
    WECHATLINK(4),
    QQRICHPHOTO(5),
    QQVIDEO(6);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
