/*
 * Holds the settings for one plain HTTP call made through WnsClient.fetchHttp: the URL, GET or
 * POST, a timeout, the charset for the body, and extra headers.
 */
package com.tencent.qgame.component.wns;

import java.util.HashMap;

public class HttpRequest {

    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";

    public String url;
    public String method = METHOD_GET;
    public int timeoutMs = 15000;
    public String encoding = "UTF-8";

    HashMap<String,String> headers = new HashMap<>();
}
