package com.tencent.qgame.live.media;

import com.tencent.qgame.live.capture.ScreenGrabber;

import java.nio.ByteBuffer;

/**
 * Takes the audio and video tracks of the producers and puts them into one stream.
 */
public abstract class MediaMixer {

    /**
     * PCM data: len bytes from data's position, captured at ptsUs microseconds.
     */
    public abstract void mixAudio(ByteBuffer data, int len, long ptsUs);

    public abstract void mixVideo(ByteBuffer frame, ScreenGrabber.FrameFormat format);
}
