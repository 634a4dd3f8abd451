package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.rtmp.TXLivePushConfig;

/**
 * Media produce type 1 (SDK produce): the host's recorders grab the game's picture and sound, and
 * the mixer pushes them. Producer events go on to the producer listener.
 */
public class MediaManager extends BaseManager implements MediaProducer.MediaProducerListener {

    private VideoProxyRecorder mVideoRecorder;
    private AudioProxyRecorder mAudioRecorder;
    private volatile MediaProducer.MediaProducerListener mProducerListener;
    private boolean mProducing;

    public MediaManager() {
        super(TXLivePushConfig.CUSTOM_MODE_AUDIO_CAPTURE | TXLivePushConfig.CUSTOM_MODE_VIDEO_CAPTURE);
    }

    public void setMediaProducerListener(MediaProducer.MediaProducerListener listener) {
        mProducerListener = listener;
    }

    /**
     * The host installs the recorders for the capture type; without a screen grabber nothing can
     * be produced.
     */
    @Override
    protected boolean onSetup(Context context) {
        LiveManager liveManager = LiveManager.getInstance();
        int captureType = liveManager.liveInfo.getmCaptureType();
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(liveManager.getGameId(), context);
        mVideoRecorder = new VideoProxyRecorder(mMixer, this);
        mAudioRecorder = new AudioProxyRecorder();
        liveManager.mediaEvent.setVideoRecorderProxy(captureType, context, modelConfig.fullCompatible, mVideoRecorder);
        liveManager.mediaEvent.setAudioRecorderProxy(captureType, mAudioRecorder, mMixer, this);
        mAudioRecorder.setup();
        return mVideoRecorder.hasScreenGrabber();
    }

    /**
     * Starts the producers; each reports through the producer listener when prepared.
     */
    public void startLiveMixer() {
        mProducing = true;
        mVideoRecorder.start();
        mAudioRecorder.start();
    }

    public void stopLiveMixer() {
        if (mProducing) {
            mProducing = false;
            mAudioRecorder.stop();
            mVideoRecorder.stop();
        }
    }

    /**
     * The host has drawn a new frame: grab it.
     */
    public void frameUpdated() {
        if (mProducing) {
            mVideoRecorder.captureFrame();
        }
    }

    @Override
    public void startLiveFailed() {
        stopLiveMixer();
        super.startLiveFailed();
    }

    @Override
    public void clear() {
        stopLiveMixer();
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }
        super.clear();
    }

    @Override
    public void onProducePrepared(MediaProducer producer) {
        MediaProducer.MediaProducerListener listener = mProducerListener;
        if (listener != null) {
            listener.onProducePrepared(producer);
        }
    }

    @Override
    public void onProduceStopped(MediaProducer producer) {
        MediaProducer.MediaProducerListener listener = mProducerListener;
        if (listener != null) {
            listener.onProduceStopped(producer);
        }
    }
}
