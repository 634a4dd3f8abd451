/*
 * Builds a Volley request whose method follows the parts list: null gives a GET with no body, and
 * any list, even an empty one, gives a POST. The body is assembled in memory from the parts in
 * list order. The reply bytes are decoded to text and passed to the listener's onSuccess, and the
 * same listener is given to Volley as its error listener.
 */
package com.tencent.qgame.component.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qgame.component.upload.file.FormPart;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A CGI call answered with text. With parts it POSTs them as multipart/form-data (each part's
 * form fields, then its file); without, it GETs the URL. The cookie is a ';'-separated k=v list.
 */
public class CgiRequest extends Request<String> {

    /**
     * The boundary must not occur inside any part's fields or file bytes, or the server would
     * split the body at that point.
     */
    public static final String BOUNDARY = "--------------520-13-14";

    private final List<FormPart> parts;
    private final StringResponseListener listener;
    private final String cookie;

    public CgiRequest(String url, List<FormPart> parts, StringResponseListener listener, String cookie) {
        super(parts == null ? Method.GET : Method.POST, url, listener);
        this.parts = parts;
        this.listener = listener;
        this.cookie = cookie;
    }

    public CgiRequest(String url, List<FormPart> parts, StringResponseListener listener, String cookie,
                      int timeoutMs, int maxRetries) {
        this(url, parts, listener, cookie);
        // Each retry waits longer than the last by the default backoff multiplier, starting from
        // timeoutMs.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A null or empty cookie sends no Cookie header at all.
        if (cookie != null && cookie.length() > 0) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        if (parts == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (FormPart part : parts) {
                // The part's own fields come first, already framed by their boundaries, then the
                // file header and the file bytes.
                out.write(part.getParams().getBytes("UTF-8"));
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getFormName()
                        + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getContentType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                out.write(part.getBytes());
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary, with its trailing two dashes, ends the body after the last
            // part.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // getBody cannot declare IOException, so write failures are rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // The charset is read from the Content-Type header, and Volley falls back to
            // ISO-8859-1 when none is named.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name decodes with the platform default instead.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onSuccess(response);
    }
}
