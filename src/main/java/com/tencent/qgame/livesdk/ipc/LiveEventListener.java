package com.tencent.qgame.livesdk.ipc;

/**
 * onPauseRequested is called by pauseLiveBroadcast for FORM_SDK with isPause true.
 */
public interface LiveEventListener {
    void onPauseRequested();

    void onErrorReported(int position, String message);

    void onEventReported(int eventId, String subKey, String subValue);
}
