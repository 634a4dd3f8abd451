/*
 * Cover picture links, a message and two integer status values, as sent.
 */
package com.tencent.qgame.live.data.model;

/**
 * Answer of get_show_cover_pic.
 */
public class ShowCoverInfo {
    public String url;
    public String pending_url;
    public String message;
    public int status;
    public int can_live_start;
}
