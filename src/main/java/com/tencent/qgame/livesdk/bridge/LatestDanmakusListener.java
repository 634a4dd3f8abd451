package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

/**
 * Callback carrying a program id, its scenes and the latest danmaku snapshot.
 */
public interface LatestDanmakusListener {

    void onLatestDanmakus(String pid, long scenes, VideoLatestDanmakus danmakus);
}
