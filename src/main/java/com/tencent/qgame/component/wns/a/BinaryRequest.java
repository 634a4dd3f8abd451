/*
 * Sends a raw byte body as a Volley POST and passes the whole NetworkResponse to the listener
 * without parsing it. The timeout comes from the WnsManager read timeout, and retries are off.
 * Headers are built from the cmd given through setCmd, so setCmd has to run before the queue asks
 * for headers. The listener is cleared when the request finishes.
 */
package com.tencent.qgame.component.wns.a;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.wns.service.d;

import java.util.HashMap;
import java.util.Map;

public class BinaryRequest extends Request<NetworkResponse> {

    /**
     * Content type of the request body.
     */
    private static final String CONTENT_TYPE = "application/octet-stream";

    private String cmd = "";

    private byte[] body = new byte[0];

    private Response.Listener<NetworkResponse> listener;

    public BinaryRequest(String url, byte[] body, Response.Listener<NetworkResponse> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
        // Max retries is 0, so only one attempt is made, and its timeout is the WnsManager read
        // timeout.
        setRetryPolicy(new DefaultRetryPolicy(
                WnsManager.getInstance().getReadTimeout(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response passes through as it is. Only cache-header parsing can throw here, and
            // any Throwable becomes a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable t) {
            return Response.error(new ParseError(t));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        dispatchResponse(response);
    }

    protected void dispatchResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(cmd)) {
                // Splits on a literal dot. "user.getInfo" gives pgg_module=user and
                // pgg_method=getInfo. "a.b.c" uses a and b and drops the rest. A cmd with no dot
                // adds neither header.
                String[] items = cmd.split("\\.");
                if (items.length >= 2) {
                    headers.put("pgg_module", items[0]);
                    headers.put("pgg_method", items[1]);
                }
            }
            headers.put("pgg_wid", String.valueOf(WnsManager.getInstance().getUin()));
            headers.put("pgg_qua", d.i());
            headers.put("pgg_device_info", com.tencent.wns.k.c.a().a(false));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return headers;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // After the finish, dispatchResponse's null check turns any later delivery into a no-op.
        listener = null;
    }
}
