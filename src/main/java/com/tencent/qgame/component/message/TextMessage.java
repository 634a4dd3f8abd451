package com.tencent.qgame.component.message;

/**
 * A message carrying two text fields
 */

public class TextMessage extends BaseMessage {

    public String name = "";
    public String description = "";

    @Override
    public int getType() {
        return TYPE_TEXT;
    }
}
