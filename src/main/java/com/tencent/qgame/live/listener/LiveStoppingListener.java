package com.tencent.qgame.live.listener;

/**
 * Result of the end-live request: 0 on success, else the server or channel error code.
 */
public interface LiveStoppingListener {
    void onResult(int errorCode, String errorMsg);
}
