/*
 * Plays a URL into the host's GL texture. start builds a SurfaceTexture on the texture id, wraps
 * it in a Surface and hands that to a new MediaPlayer. requestPlay resets that player to the URL
 * and prepares it asynchronously, and onPrepared starts playback. Each decoded frame sets a flag
 * in onFrameAvailable, and drawFrame, which must run on the thread that owns the texture's GL
 * context, latches the newest frame. requestPlay does nothing before start, and stop releases all
 * three objects and can be called repeatedly.
 */
package com.tencent.qgame.livesdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.tencent.qgame.live.util.LiveLog;

/**
 * Plays a stream into the host's GL texture: the decoder draws into a SurfaceTexture bound to the
 * texture id, and drawFrame, called on the host's GL thread, latches the newest frame.
 */
public class LivePlayer implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "LivePlayer";

    private Context context;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    /**
     * Set on the thread that delivers frame callbacks and read by drawFrame on the GL thread,
     * hence volatile.
     */
    private volatile boolean frameAvailable = false;

    public LivePlayer(Context context) {
        this.context = context;
    }

    public void start(int texId, int screenWidth, int screenHeight, int width, int height) {
        LiveLog.d(TAG, "start texture=", texId, " screen=", screenWidth, "x", screenHeight, " size=", width, "x", height);
        // Releases any earlier player and textures, so a second start does not leak them.
        stop();
        surfaceTexture = new SurfaceTexture(texId);
        if (width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(this);
    }

    public void requestPlay(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LiveLog.e(TAG, "requestPlay failed ", url, e);
        }
    }

    public void drawFrame() {
        if (surfaceTexture != null && frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        frameAvailable = false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
