package com.tencent.qgame.live.listener;

/**
 * Receives the error code and message of a failed live step.
 */
public interface ErrorCodeListener {
    void onResult(int code, String msg);
}
