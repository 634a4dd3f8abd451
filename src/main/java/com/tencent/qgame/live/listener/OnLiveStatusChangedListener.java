package com.tencent.qgame.live.listener;

/**
 * Receives the live status id on each state change: 1 uninit, 2 setup, 3 starting, 4 started,
 * 5 paused, 6 resume, 7 stopping, 8 stopped, 9 error.
 */
public interface OnLiveStatusChangedListener {
    void onLiveStatusChanged(int liveStatus);
}
