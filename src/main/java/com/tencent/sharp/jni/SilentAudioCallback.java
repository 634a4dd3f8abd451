/*
 * Forwards device-update text to an AudioSessionOwner as PreprocessAudioCallback does. It ignores
 * preprocess results and signal-ready events, so it never touches the owner's lock or
 * preprocessDone flag.
 */
package com.tencent.sharp.jni;

final class SilentAudioCallback implements TraeAudioSession.Callback {
    final AudioSessionOwner owner;

    SilentAudioCallback(AudioSessionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreprocessResult(boolean success) {
    }

    @Override
    public final void onTextResult(String text) {
        if (this.owner.notifyEnabled) {
            this.owner.handleDeviceUpdate(text);
        }
    }

    @Override
    public final void onResult(int code, String text) {
        if (code == 0) {
            this.owner.handleDeviceUpdate(text);
        }
    }

    @Override
    public final void onSignalReady() {
    }
}
