/*
 * Receives pause requests and start/end live results with error code and message.
 */
package com.tencent.qgame.livesdk.ipc;

public interface LiveEventListener {
    void onPauseRequested();

    void onStartLiveResult(int errorCode, String errorMessage);

    void onEndLiveResult(int errorCode, String errorMessage, String pid);
}
