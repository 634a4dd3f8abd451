/*
 * One constructor copies thirteen arguments into public fields as given. It derives two more
 * fields, the current and the initial video rate, from liveAutoVideoRateMax.
 */
package com.tencent.qgame.live.startup.director;

/**
 * Push settings for the cloud pusher, taken from the model config.
 */
public class QCloudPushConfig {

    public int hardwareAcceleration;
    public int liveGOP;
    public int liveResolution;
    public int soundChannelCount;
    public int soundSampleRate;
    /**
     * Even with liveAutoVideoRate false, the starting rate comes from liveAutoVideoRateMax,
     * because no separate rate argument exists.
     */
    public boolean liveAutoVideoRate;
    public int liveAutoVideoRateMax;
    public int liveAutoVideoRateMin;
    public int adjustStrategy;
    public int adjustStrategyCamera;
    public int produceType;
    public int liveFrameRate;
    public boolean screenCaptureAutoRotate;
    /**
     * The bit rate pushed now, in kbit/s; the push starts at the top of the automatic range.
     */
    public int liveVideoRate;
    /**
     * mInitialVideoRate keeps the starting rate, so it still holds the maximum after liveVideoRate
     * is changed.
     */
    public int mInitialVideoRate;

    public QCloudPushConfig(int hardwareAcceleration, int liveGOP, int liveResolution, int soundChannelCount,
                            int soundSampleRate, boolean liveAutoVideoRate, int liveAutoVideoRateMax,
                            int liveAutoVideoRateMin, int adjustStrategy, int adjustStrategyCamera,
                            int produceType, int liveFrameRate, boolean screenCaptureAutoRotate) {
        this.hardwareAcceleration = hardwareAcceleration;
        this.liveGOP = liveGOP;
        this.liveResolution = liveResolution;
        this.soundChannelCount = soundChannelCount;
        this.soundSampleRate = soundSampleRate;
        this.liveAutoVideoRate = liveAutoVideoRate;
        this.liveAutoVideoRateMax = liveAutoVideoRateMax;
        this.liveAutoVideoRateMin = liveAutoVideoRateMin;
        this.adjustStrategy = adjustStrategy;
        this.adjustStrategyCamera = adjustStrategyCamera;
        this.produceType = produceType;
        this.liveFrameRate = liveFrameRate;
        this.screenCaptureAutoRotate = screenCaptureAutoRotate;
        // For example, a range of 800 to 1500 starts both liveVideoRate and mInitialVideoRate at
        // 1500; the minimum is only stored.
        this.liveVideoRate = liveAutoVideoRateMax;
        this.mInitialVideoRate = liveAutoVideoRateMax;
    }
}
