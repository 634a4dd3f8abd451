package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cloud live SDK's pusher, which no registry serves. It checks the push URL and
 * the custom data against its settings and keeps the push state; no stream leaves this machine.
 * Events reach the listener on the main thread, as the SDK's do.
 */
public class TXLivePusher {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;
    public static final String EVT_MSG = "EVT_MSG";
    /** Custom video format: planar YUV 4:2:0. */
    public static final int YUV_420P = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private volatile boolean pushing;
    private volatile boolean paused;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when the push starts, then PUSH_EVT_PUSH_BEGIN follows; -1 for a URL that is not rtmp.
     */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        pushing = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = listener;
                if (pushing && l != null) {
                    Bundle param = new Bundle();
                    param.putString(EVT_MSG, "push begin");
                    l.onPushEvent(PUSH_EVT_PUSH_BEGIN, param);
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void setMute(boolean mute) {
    }

    /**
     * The pusher grabs the screen and microphone itself while no custom mode is set.
     */
    public void startScreenCapture() {
    }

    /**
     * 0 when taken; -1 when not pushing or paused, or without the custom video mode; -2 when data
     * is smaller than a width x height YUV 4:2:0 frame.
     */
    public int sendCustomVideoData(byte[] data, int format, int width, int height) {
        if (!pushing || paused || (config.customModeType & TXLivePushConfig.CUSTOM_MODE_VIDEO_CAPTURE) == 0) {
            return -1;
        }
        return data.length < width * height * 3 / 2 ? -2 : 0;
    }

    /**
     * 0 when taken; -1 when not pushing or paused, or without the custom audio mode.
     */
    public int sendCustomPCMData(byte[] data) {
        if (!pushing || paused || (config.customModeType & TXLivePushConfig.CUSTOM_MODE_AUDIO_CAPTURE) == 0) {
            return -1;
        }
        return 0;
    }
}
