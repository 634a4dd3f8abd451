package com.tencent.qgame.live.data.model;

/**
 * Answer of live_renew; expireTime is in seconds.
 */
public class LiveRenewRspInfo {
    public String pushUrl;
    public int allotDuration;
    public long expireTime;
}
