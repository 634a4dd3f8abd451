package com.tencent.wns.client.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (network-channel SDK): an HTTP call through the channel. The stand-in channel reaches
 * no web server, so every call is answered 404 by the in-process side; nothing leaves the machine.
 */
public class WnsHttpClient {

    public interface Callback {
        void onResponse(WnsHttpResponse response);
    }

    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private int timeoutMs;

    WnsHttpClient(String url) {
        this.url = url;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void execute(Callback callback) {
        callback.onResponse(new WnsHttpResponse(404, 0, "no web server behind the stand-in channel: " + url,
                Collections.<String, List<String>>emptyMap(), null));
    }
}
