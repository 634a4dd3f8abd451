package com.game.common;

/** The package kind reported to the Lua side. */
public enum PackageType {
    HOME(0);

    private final int value;

    PackageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
