/*
 * Forwards setup, start, stop, release and reset to the recorder the host installs through
 * setAudioRecorder. The managers create the proxy before the host fills it, so every call checks
 * for a recorder first.
 */
package com.tencent.qgame.live.media.audio;

/**
 * Stands for the audio recorder that the host installs; without one every call does nothing.
 */
public class AudioProxyRecorder {

    /**
     * Null until the host installs a recorder. If it is replaced, later calls go to the new
     * recorder.
     */
    private AudioBaseRecorder audioRecorder;

    public void setAudioRecorder(AudioBaseRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public AudioBaseRecorder getAudioRecorder() {
        return audioRecorder;
    }

    public void setup() {
        if (audioRecorder != null) {
            audioRecorder.setup();
        }
    }

    public void start() {
        if (audioRecorder != null) {
            audioRecorder.start();
        }
    }

    public void stop() {
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
    }

    public void release() {
        if (audioRecorder != null) {
            audioRecorder.release();
        }
    }

    public void reset() {
        if (audioRecorder != null) {
            audioRecorder.reset();
        }
    }
}
