/*
 * Extends Volley's error listener with onSuccess, so one object receives both the response string
 * and the request error.
 */
package com.tencent.qgame.component.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 获取到string之后回调
 *
 */

public interface StringResponseListener extends Response.ErrorListener {

    void onSuccess(String response);

    /**
     * 请求异常后的回调
     */
    @Override
    void onErrorResponse(VolleyError error);
}
