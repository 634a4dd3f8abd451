package com.tencent.qgame.live.media;

/**
 * Capture type bits: one audio source and one video source are or-ed together.
 */
public class MediaTypeConstant {
    /** Audio from the microphone. */
    public static final int CAPTURE_TYPE_AUDIO_CAPTURE = 1;
    /** The game's own picture, grabbed from its frame buffer. */
    public static final int CAPTURE_TYPE_VIDEO_CAPTURE = 2;
    /** Audio from the Apollo voice SDK. */
    public static final int CAPTURE_TYPE_AUDIO_APOLLO_VOICE = 4;
    /** Video frames handed in by the game. */
    public static final int CAPTURE_TYPE_VIDEO_CUSTOM = 8;
    /** Audio handed in by the game. */
    public static final int CAPTURE_TYPE_AUDIO_CUSTOM = 16;
    /** Audio from the GCloud voice SDK. */
    public static final int CAPTURE_TYPE_GCLOUD_VOICE = 32;
}
