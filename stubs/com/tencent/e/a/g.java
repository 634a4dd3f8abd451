package com.tencent.e.a;

/**
 * Stand-in for the page-accelerator SDK: one accelerated page load. It keeps no cached page, so
 * the diff it answers with is empty.
 */
public class g {

    private static long nextId = 1;

    /** session id */
    public final long u;
    /** the url loaded */
    final String url;
    private h client;

    public g(String url) {
        this.url = url;
        synchronized (g.class) {
            u = nextId++;
        }
    }

    /** bind the web view side */
    public void a(h client) {
        this.client = client;
    }

    /** destroy */
    public void h() {
        client = null;
    }

    /** answer the page's request for the diff data */
    public void a(String callbackId, Object reference) {
        if (client != null) {
            client.a(callbackId, null, "{}");
        }
    }
}
