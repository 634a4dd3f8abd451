package com.tencent.rtmp;

/**
 * Stand-in for the cloud live SDK's player settings (no registry serves the SDK): it only holds
 * them.
 */
public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true;
    float cacheTime = 5f;
    int connectRetryCount = 3;

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setCacheTime(float seconds) {
        cacheTime = seconds;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }
}
