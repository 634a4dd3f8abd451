/*
 * Sends a Volley request with a method, headers and form parameters supplied by the caller, and
 * decodes the reply body into a JSONObject. It uses Volley's default timeout with no retries. The
 * charset comes from the response headers, with utf-8 as the fallback. Any charset or JSON failure
 * becomes a ParseError, and a parsed object reaches the listener through dispatchResponse.
 */
package com.tencent.qgame.component.wns.a;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, with optional
 * headers and form parameters.
 */
public class JsonRequest extends Request<JSONObject> {

    /** Charset for request. */
    protected static final String DEFAULT_CHARSET = "utf-8";
    private static final String TAG = "JsonRequestEx";

    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JsonRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.listener = listener;
        // Uses Volley's default timeout with max retries 0, so there is a single attempt.
        setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() {
        // The stored headers are copied into a new map, so changes to the returned map do not
        // reach the field. A null field gives an empty map.
        Map<String, String> headers = new HashMap<>();
        if (this.headers != null) {
            headers.putAll(this.headers);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // When no params were supplied, the base Request behaviour is used instead.
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // A response labelled "application/json; charset=gbk" is decoded as gbk. A response
            // with no charset is decoded as utf-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
            // A body that is valid JSON but not an object, such as an array, throws a
            // JSONException and ends as a ParseError.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        dispatchResponse(response);
    }

    /**
     * Subclasses can override this to change delivery. A null listener silently drops the
     * response.
     */
    protected void dispatchResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
