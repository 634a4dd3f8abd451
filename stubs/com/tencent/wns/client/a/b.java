package com.tencent.wns.client.a;

/**
 * Stand-in (network-channel SDK, obfuscated name): one push packet; c() gives its bytes.
 */
public class b {

    private final byte[] data;

    public b(byte[] data) {
        this.data = data;
    }

    public byte[] c() {
        return data;
    }
}
