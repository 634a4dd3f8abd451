package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the cloud live SDK's player, which no registry serves. It decodes nothing: a
 * stream URL starts the play (PLAY_EVT_PLAY_BEGIN); any other URL fails, after the configured
 * retries, with PLAY_ERR_NET_DISCONNECT, as an unreachable stream does. Events reach the listener
 * on the main thread.
 */
public class TXLivePlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private volatile boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    /**
     * 0 when started, -1 without a URL or a view.
     */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty() || view == null) {
            return -1;
        }
        playing = true;
        final boolean stream = url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://");
        // The SDK waits one second between connect attempts.
        long delay = stream ? 0 : 1000L * config.connectRetryCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener l = listener;
                if (playing && l != null) {
                    l.onPlayEvent(stream ? PLAY_EVT_PLAY_BEGIN : PLAY_ERR_NET_DISCONNECT, new Bundle());
                }
            }
        }, delay);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }
}
