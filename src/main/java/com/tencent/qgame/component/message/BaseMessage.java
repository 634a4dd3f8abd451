package com.tencent.qgame.component.message;

import com.tencent.qgame.component.net.MessageCallback;

/**
 * Base class of component.message; subclasses report their own type code.
 */

public class BaseMessage {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;

    /**
     * Type list
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_LONG = 1001;
    public static final int TYPE_RESERVED = 1002;
    public static final int TYPE_TEXT = 1003;

    public String title = "";
    public String body = "";

    public MessageCallback callback;
    public long timestamp = 0;
    public int status = 0;

    /**
     * Return type of this message.
     *
     * @return typeCode of message
     */
    public int getType() {
        return TYPE_UNKNOWN;
    }
}
