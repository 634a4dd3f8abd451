package com.tencent.wns.client.service.result;

/**
 * Stand-in (network-channel SDK): the outcome of one transfer, error code 0 with the answer's
 * bytes, or a non-zero code.
 */
public class TransferResult {

    private final int errorCode;
    private final byte[] data;

    public TransferResult(int errorCode, byte[] data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public byte[] getData() {
        return data;
    }
}
