package com.tencent.qgame.live.data.model;

/**
 * Push settings for this device model, parsed by Gson from the server's "configure" JSON, so the
 * field names are its keys. A key that the JSON lacks keeps the value given here.
 * liveResolution is the short side of the video in pixels.
 */
public class ModelConfig {
    public int version;
    /** True when the config came from the server or its cache, false for these defaults. */
    public boolean isDefaultValue;
    public boolean fullCompatible = true;
    public int liveResolution = 540;
    /** Kbit/s. */
    public int liveVideoRate = 1200;
    public int captureMode;
    /** 1 SDK produce, 2 cloud push, 3 mixer. */
    public int mediaProduceType = 2;
    public int soundSampleRate = 44100;
    public int soundChannelCount = 1;
    /** Seconds between key frames. */
    public int liveGOP = 3;
    public int liveFrameRate = 20;
    public boolean liveAutoVideoRate = true;
    public int liveAutoVideoRateMax = 1500;
    public int liveAutoVideoRateMin = 600;
    public int txCloudAdjustStrategy;
    /** 0 software, 1 hardware, 2 automatic encoding. */
    public int hardwareAcceleration = 2;
    public boolean screenCaptureAutoRotate;

    /**
     * The long side of a 16:9 frame whose short side is given: 540 gives 960.
     */
    public static int getWidth(int resolution) {
        return resolution * 16 / 9;
    }

    /**
     * The short side of a 16:9 frame whose long side is given: 960 gives 540.
     */
    public static int getHeight(int width) {
        return width * 9 / 16;
    }
}
