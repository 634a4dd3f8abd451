package com.tencent.qgame.live.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One batch of comments. lastTime is handed back in the next request, and playPeroid is the
 * number of seconds until it (0: at once).
 */
public class VideoLatestDanmakus implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<VideoDanmaku> videoDanmakus = new ArrayList<>();
    public long lastTime;
    public int playPeroid;
    public long onlineCount;
}
