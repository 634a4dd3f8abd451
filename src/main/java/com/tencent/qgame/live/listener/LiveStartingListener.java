package com.tencent.qgame.live.listener;

/**
 * Result of the start-live request: 0 on success, else the server or channel error code.
 */
public interface LiveStartingListener {
    void onResult(int errorCode, String errorMsg);
}
