package com.tencent.qgame.live.media;

/**
 * A producer of one media track (audio or video) that feeds a MediaMixer and tells its listener
 * when it is ready and when it has stopped.
 */
public abstract class MediaProducer {

    public interface MediaProducerListener {
        void onProducePrepared(MediaProducer producer);

        void onProduceStopped(MediaProducer producer);
    }

    protected MediaMixer mMixer;
    protected MediaProducerListener mListener;

    public MediaProducer() {
    }

    public MediaProducer(MediaMixer mixer, MediaProducerListener listener) {
        mMixer = mixer;
        mListener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
