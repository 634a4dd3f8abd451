/*
 * Relays audio-session callbacks to an AudioSessionOwner. Device-update text goes to the owner's
 * handleDeviceUpdate. Preprocessing completion sets the owner's preprocessDone flag and wakes
 * every thread waiting on preprocessCondition under preprocessLock.
 */
package com.tencent.sharp.jni;

final class PreprocessAudioCallback implements TraeAudioSession.Callback {
    final AudioSessionOwner owner;
    PreprocessAudioCallback(AudioSessionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreprocessResult(boolean success) {
        // Only a failed preprocess result wakes waiters here; a successful one leaves them waiting
        // until onSignalReady runs.
        if (!success) {
            try {
                owner.preprocessLock.lock();
                // The flag is set under the lock before signalAll, so a waiter that rechecks it
                // after waking sees true.
                owner.preprocessDone = true;
                if (TraeLogUtil.isEnabled()) {
                    TraeLogUtil.logError("TRAE", 2, "onVoicecallPreprocessRes signalAll");
                }
                owner.preprocessCondition.signalAll();
                owner.preprocessLock.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onTextResult(String text) {
        // Text is forwarded only while notifyEnabled is set, whereas onResult forwards regardless
        // of that flag but only for code 0.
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
        try {
            this.owner.preprocessLock.lock();
            this.owner.preprocessDone = true;
            if (TraeLogUtil.isEnabled()) {
                TraeLogUtil.logError("TRAE", 2, "onVoicecallPreprocessRes signalAll");
            }
            this.owner.preprocessCondition.signalAll();
            this.owner.preprocessLock.unlock();
        } catch (Exception ignored) {
        }
    }
}
