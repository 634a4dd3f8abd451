/*
 * Keeps the host's description of a broadcast in private fields behind setters and getters, with
 * no checks or defaults beyond Java's. Ints start at 0 and booleans at false; version, gameId and
 * the push config start at null. The capture size, capture type, sample rate, sdkInfo, version,
 * game id and push config can be read back.
 */
package com.tencent.qgame.live.startup.director;

/**
 * What the host tells the live core about the broadcast: screen and capture sizes, capture type,
 * versions and the push config.
 */
public class LiveInfo {

    private int screenWidth;
    private int screenHeight;
    private int captureWidth;
    private int captureHeight;
    private int privacyTime;
    private int versionCode;
    private int enableFlags;
    private int mCaptureType;
    private int mSampleRateInHz;
    private boolean inGLThread;
    private boolean sdkInfo;
    private String version;
    private String gameId;
    /**
     * The push config is stored by reference, so changes to its public fields, such as
     * liveVideoRate, show through getqCloudPushConfig without another set call.
     */
    private QCloudPushConfig qCloudPushConfig;

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth) {
        this.captureWidth = captureWidth;
    }

    /**
     * Capture width and height are kept apart from the screen size fields; nothing here derives
     * one from the other.
     */
    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight) {
        this.captureHeight = captureHeight;
    }

    public void setPrivacyTime(int privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setEnableFlags(int enableFlags) {
        this.enableFlags = enableFlags;
    }

    public int getmCaptureType() {
        return mCaptureType;
    }

    public void setmCaptureType(int captureType) {
        this.mCaptureType = captureType;
    }

    public int getmSampleRateInHz() {
        return mSampleRateInHz;
    }

    public void setmSampleRateInHz(int sampleRateInHz) {
        this.mSampleRateInHz = sampleRateInHz;
    }

    public void setInGLThread(boolean inGLThread) {
        this.inGLThread = inGLThread;
    }

    public boolean isSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(boolean sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGameId() {
        return gameId;
    }

    public QCloudPushConfig getqCloudPushConfig() {
        return qCloudPushConfig;
    }

    public void setqCloudPushConfig(QCloudPushConfig qCloudPushConfig) {
        this.qCloudPushConfig = qCloudPushConfig;
    }
}
