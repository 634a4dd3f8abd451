package com.tencent.qgame.live.startup.director;

import android.graphics.Bitmap;

/**
 * A watermark bitmap and its top-left corner in the video.
 */
public class WaterMarkConfig {
    public Bitmap waterMark;
    public int x;
    public int y;
}
