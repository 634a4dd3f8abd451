package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.rtmp.TXLivePushConfig;

import java.nio.ByteBuffer;

/**
 * Media produce type 3 (mixer): the cloud pusher grabs the screen, and the voice SDK's sound comes
 * in through sendAudioData. The voice recorder runs in the game's process when an IPCApolloEvent is
 * set, else here through the host's recorder.
 */
public class MixerProduceManager extends BaseManager {

    private AudioProxyRecorder mAudioRecorder;

    public MixerProduceManager() {
        super(TXLivePushConfig.CUSTOM_MODE_AUDIO_CAPTURE);
    }

    @Override
    protected boolean onSetup(Context context) {
        IPCApolloEvent apolloEvent = LiveManager.getInstance().getApolloEvent();
        if (apolloEvent != null) {
            apolloEvent.setup();
        } else {
            mAudioRecorder = new AudioProxyRecorder();
            LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(
                    LiveManager.getInstance().liveInfo.getmCaptureType(), mAudioRecorder, null, null);
            mAudioRecorder.setup();
        }
        return true;
    }

    public void startRecord() {
        IPCApolloEvent apolloEvent = LiveManager.getInstance().getApolloEvent();
        if (apolloEvent != null) {
            apolloEvent.start();
        } else if (mAudioRecorder != null) {
            mAudioRecorder.start();
        }
    }

    public void stopRecord() {
        IPCApolloEvent apolloEvent = LiveManager.getInstance().getApolloEvent();
        if (apolloEvent != null) {
            apolloEvent.stop();
        } else if (mAudioRecorder != null) {
            mAudioRecorder.stop();
        }
    }

    /**
     * PCM from the voice recorder, from the buffer's position to its limit.
     */
    public void sendAudioData(ByteBuffer buffer) {
        mMixer.mixAudio(buffer, buffer.remaining(), System.nanoTime() / 1000);
    }

    @Override
    public void startLiveFailed() {
        stopRecord();
        super.startLiveFailed();
    }

    @Override
    public void clear() {
        IPCApolloEvent apolloEvent = LiveManager.getInstance().getApolloEvent();
        if (apolloEvent != null) {
            apolloEvent.reset();
        } else if (mAudioRecorder != null) {
            mAudioRecorder.reset();
        }
        super.clear();
    }
}
