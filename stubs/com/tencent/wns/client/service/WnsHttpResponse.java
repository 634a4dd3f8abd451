package com.tencent.wns.client.service;

import java.util.List;
import java.util.Map;

/**
 * Stand-in (network-channel SDK): an HTTP answer received through the channel.
 */
public class WnsHttpResponse {

    private final int httpCode;
    private final int wnsCode;
    private final String wnsMsg;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public WnsHttpResponse(int httpCode, int wnsCode, String wnsMsg, Map<String, List<String>> headers, byte[] body) {
        this.httpCode = httpCode;
        this.wnsCode = wnsCode;
        this.wnsMsg = wnsMsg;
        this.headers = headers;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getWnsCode() {
        return wnsCode;
    }

    public int getWnsSubCode() {
        return 0;
    }

    public String getWnsMsg() {
        return wnsMsg;
    }

    public int getContentLength() {
        return body == null ? 0 : body.length;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
