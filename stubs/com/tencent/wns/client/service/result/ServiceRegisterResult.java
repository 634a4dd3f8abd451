package com.tencent.wns.client.service.result;

/**
 * Stand-in (network-channel SDK): the outcome of a service registration, 0 = registered.
 */
public class ServiceRegisterResult {

    private final int errorCode;

    public ServiceRegisterResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
