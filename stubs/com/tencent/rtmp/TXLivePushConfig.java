package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Stand-in for the cloud live SDK's push settings (no registry serves the SDK): it only holds them.
 */
public class TXLivePushConfig {
    /** Custom mode bits: the caller hands in audio, video. */
    public static final int CUSTOM_MODE_AUDIO_CAPTURE = 1;
    public static final int CUSTOM_MODE_VIDEO_CAPTURE = 2;

    int customModeType;
    /**
     * Only customModeType is read, by TXLivePusher; the bitrate, resolution, frame, audio,
     * pause-image and watermark values here are kept but shape no stream, unlike the SDK's
     * encoder.
     */
    int videoBitrate;
    int minVideoBitrate;
    int maxVideoBitrate;
    boolean autoAdjustBitrate;
    int videoResolution;
    int videoFPS;
    int videoEncodeGop;
    int hardwareAcceleration;
    int audioSampleRate;
    int audioChannels;
    Bitmap pauseImg;
    Bitmap watermark;
    int watermarkX;
    int watermarkY;

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }

    public void setAutoAdjustBitrate(boolean enable, int minKbps, int maxKbps) {
        autoAdjustBitrate = enable;
        minVideoBitrate = minKbps;
        maxVideoBitrate = maxKbps;
    }

    public void setVideoResolution(int shortSide) {
        videoResolution = shortSide;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setVideoEncodeGop(int seconds) {
        videoEncodeGop = seconds;
    }

    public void setHardwareAcceleration(int type) {
        hardwareAcceleration = type;
    }

    public void setAudioSampleRate(int rate) {
        audioSampleRate = rate;
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setWatermark(Bitmap bitmap, int x, int y) {
        watermark = bitmap;
        watermarkX = x;
        watermarkY = y;
    }
}
