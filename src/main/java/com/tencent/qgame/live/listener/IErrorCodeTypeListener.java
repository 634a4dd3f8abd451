package com.tencent.qgame.live.listener;

/**
 * Like ErrorCodeListener, with the error type: 1 network, 3 server, 6 permission.
 */
public interface IErrorCodeTypeListener {
    void onResult(int type, int code, String msg);
}
