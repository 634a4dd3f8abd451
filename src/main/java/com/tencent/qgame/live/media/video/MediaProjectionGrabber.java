package com.tencent.qgame.live.media.video;

/**
 * Grabbing the whole screen needs the user's screen-capture permission; its answer comes back
 * through OnPermissionResultListener.
 */
public class MediaProjectionGrabber {

    public interface OnPermissionResultListener {
        void onProjectionPermissionGrant();

        void onProjectionPermissionDenial();
    }
}
