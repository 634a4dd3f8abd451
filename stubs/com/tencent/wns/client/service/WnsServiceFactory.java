package com.tencent.wns.client.service;

/**
 * Stand-in for the network-channel SDK's entry point (not served by any registry): one in-process
 * WnsService per process.
 */
public class WnsServiceFactory {

    private static final WnsService SERVICE = new WnsService();

    public static WnsService getService() {
        return SERVICE;
    }
}
