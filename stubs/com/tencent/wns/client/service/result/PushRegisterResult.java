package com.tencent.wns.client.service.result;

/**
 * Stand-in (network-channel SDK): the outcome of a push registration, 0 = registered.
 */
public class PushRegisterResult {

    private final int errorCode;

    public PushRegisterResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
