package com.tencent.wns.client.service;

/**
 * Stand-in for the network-channel SDK's start settings (not served by any registry).
 */
public class WnsConfig {

    int appId;
    boolean mainProcess;
    int platform;

    public WnsConfig setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public WnsConfig setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
        return this;
    }

    public WnsConfig setPlatform(int platform) {
        this.platform = platform;
        return this;
    }
}
