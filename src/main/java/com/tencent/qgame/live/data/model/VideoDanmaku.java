package com.tencent.qgame.live.data.model;

import java.io.Serializable;

/**
 * One comment of a live; it crosses the process boundary in a Bundle.
 */
public class VideoDanmaku implements Serializable {
    private static final long serialVersionUID = 1L;

    public int msgType;
    public int giftColor;
    public String msgContent;
    public String nick;
    public long uid;
    /** Seconds. */
    public long msgTime;
}
