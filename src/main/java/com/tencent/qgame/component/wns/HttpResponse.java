/*
 * Carries the result of WnsClient.fetchHttp: the HTTP status, the WNS code, sub-code and message,
 * the decoded body, the content length and the response headers.
 */
package com.tencent.qgame.component.wns;

import java.util.List;
import java.util.Map;

public class HttpResponse {

    public int httpCode;

    public int wnsCode;

    public int wnsSubCode;

    public String wnsMsg;

    public String body;

    public int contentLen;

    public Map<String,List<String>> headers;

    /**
     * fetchHttp uses this text as the message of its WnsHttpException, so the body and headers are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("httpCode=").append(httpCode);
        builder.append(",wnsCode=").append(wnsCode);
        builder.append(",wnsSubCode=").append(wnsSubCode);
        builder.append(",wnsMsg=").append(wnsMsg);
        builder.append(",contentLen=").append(contentLen);
        return builder.toString();
    }
}
