package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

/**
 * Callback carrying a type, a delay and the latest danmaku snapshot.
 */
public interface LatestDanmakusListener {

    void onLatestDanmakus(String type, long delay, VideoLatestDanmakus danmakus);
}
