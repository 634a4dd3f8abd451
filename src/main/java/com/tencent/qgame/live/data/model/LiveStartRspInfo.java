package com.tencent.qgame.live.data.model;

/**
 * Answer of live_start: what a share of the running live shows.
 */
public class LiveStartRspInfo {
    public String shareTitle;
    public String shareSubtitle;
    public String targetUrl;
}
