package com.tencent.qgame.component.message;

/**
 * A message carrying a single long value
 */

public class LongPayloadMessage extends BaseMessage {

    public long size = 0;

    @Override
    public int getType() {
        return TYPE_LONG;
    }
}
