package com.tencent.qgame.livesdk.widget;

/**
 * The order in which the emojis are offered: positions into EmojiTable.emojiNames, each 0 to 142.
 * They are offered in table order.
 */
public class EmojiOrder {

    public static final int[] indexes = new int[143];

    static {
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
    }
}
