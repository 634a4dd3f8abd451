package com.tencent.qgame.live.media.audio;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;

import java.nio.ByteBuffer;

/**
 * An audio producer. start runs doAudioRecord on its own thread until stop is requested;
 * subclasses read their source there, or hand data in through rawDataToProduce.
 */
public class AudioBaseRecorder extends MediaProducer {

    public volatile boolean mIsCapturing;
    public volatile boolean mRequestStop;
    private long prevPtsUs;

    public AudioBaseRecorder() {
    }

    public AudioBaseRecorder(MediaMixer mixer, MediaProducerListener listener) {
        super(mixer, listener);
    }

    public void setup() {
    }

    public void reset() {
    }

    @Override
    public void start() {
        mIsCapturing = true;
        mRequestStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doAudioRecord();
            }
        }, "AudioThread").start();
        if (mListener != null) {
            mListener.onProducePrepared(this);
        }
    }

    @Override
    public void stop() {
        mRequestStop = true;
    }

    public void release() {
        if (mIsCapturing) {
            mIsCapturing = false;
            if (mListener != null) {
                mListener.onProduceStopped(this);
            }
        }
    }

    /**
     * Runs on the audio thread; the base has no source of its own.
     */
    public void doAudioRecord() {
    }

    /**
     * Hands len bytes of PCM, captured at ptsUs, to the mixer.
     */
    protected void rawDataToProduce(ByteBuffer buffer, int len, long ptsUs) {
        if (mMixer != null && mIsCapturing && !mRequestStop) {
            mMixer.mixAudio(buffer, len, ptsUs);
        }
    }

    /**
     * Presentation time in microseconds, never earlier than the previous one.
     */
    protected long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        if (result < prevPtsUs) {
            result = prevPtsUs;
        }
        prevPtsUs = result;
        return result;
    }
}
