package com.tencent.qgame.live.media.video;

/**
 * The kind of video recorder in use: 2 is the GLES frame-buffer grabber, 0 none chosen.
 */
public class VideoRecorderFactory {
    public static int VIDEO_RECORDER_TYPE = 0;
}
