package com.tencent.qgame.live.data.model;

/**
 * Answer of live_apply: the stream slot and the model config sent with it. expireTime is in
 * seconds, like ServerTimeUtil.getServerTime().
 */
public class LiveApplyRspInfo {
    public String pid;
    public String sid;
    public String pushUrl;
    public String playUrl;
    public int allotDuration;
    public long expireTime;
    public boolean isCanShare;
    public ModelConfig modelConfigInfo;
}
