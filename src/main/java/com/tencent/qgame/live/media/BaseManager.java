package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * A way of producing and pushing the live stream, chosen by the media produce type. Every manager
 * pushes through the cloud mixer; subclasses add their own producers.
 */
public abstract class BaseManager {

    protected final QCloudLiveMediaMixer mMixer = new QCloudLiveMediaMixer();
    protected Context mContext;
    private final int mCustomMode;
    private boolean mSetup;
    /**
     * The grabbers here read the game's own picture and need no screen-capture permission, so it
     * counts as given until the host says otherwise.
     */
    private boolean mPermission = true;
    private MediaProjectionGrabber.OnPermissionResultListener mPermissionResultListener;

    /**
     * @param customMode the TXLivePushConfig.CUSTOM_MODE_* bits of the tracks this manager produces
     */
    protected BaseManager(int customMode) {
        mCustomMode = customMode;
    }

    /**
     * @return LiveStateMachine.SETUP_SUCCESS, SETUP_REPET when already set up, or SETUP_ERROR
     */
    public int setup(Context context) {
        if (mSetup) {
            return LiveStateMachine.SETUP_REPET;
        }
        mContext = context;
        mSetup = onSetup(context);
        return mSetup ? LiveStateMachine.SETUP_SUCCESS : LiveStateMachine.SETUP_ERROR;
    }

    /**
     * Prepares the producers; false when they can't produce.
     */
    protected abstract boolean onSetup(Context context);

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Stops the push and forgets the setup, so the next setup runs again.
     */
    public void clear() {
        stopQCloudPush();
        mSetup = false;
    }

    public boolean checkPermission() {
        return mPermission;
    }

    public void setPermission(boolean permission) {
        mPermission = permission;
    }

    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    /**
     * Pushes to the push URL of the current live.
     */
    public void startQCloudPush(QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        mMixer.startPush(mContext, liveInfo != null ? liveInfo.pushUrl : null, mCustomMode, listener);
    }

    public void stopQCloudPush() {
        mMixer.stopPush();
    }

    /**
     * Stops what a failed start left running.
     */
    public void startLiveFailed() {
        stopQCloudPush();
    }

    public void pauseLive() {
        mMixer.pause();
    }

    public void resumeLive() {
        mMixer.resume();
    }

    public void setMute(boolean mute) {
        mMixer.setMute(mute);
    }

    public boolean isCanReset() {
        return mSetup;
    }
}
