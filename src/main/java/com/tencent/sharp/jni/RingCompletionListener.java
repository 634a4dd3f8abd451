/*
 * Reacts to the end of ring playback in two steps. It first posts message 32783, flagged as host
 * side, to the session worker. It then reports a NOTIFY_RING_COMPLETION result with the session id
 * and ring user data through the manager's sendResult with code 0.
 */
package com.tencent.sharp.jni;

import android.content.Intent;

import java.util.HashMap;

final class RingCompletionListener implements RingPlayer.CompletionListener {
    final TraeAudioManager.SessionWorker ringState;

    RingCompletionListener(TraeAudioManager.SessionWorker ringState) {
        this.ringState = ringState;
    }

    @Override
    public final void onCompletion() {
        if (TraeLogUtil.isEnabled()) {
            TraeLogUtil.logWarn("TRAE", 2, "_ringPlayer onCompletion _activeMode:" + this.ringState.manager.activeMode + " _preRingMode:" + this.ringState.preRingMode);
        }
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("PARAM_ISHOSTSIDE", true);
        this.ringState.sendMessage(32783, extras);
        TraeAudioManager.SessionWorker ringState = this.ringState;
        HashMap<String, Object> params = new HashMap<>();
        params.put("PARAM_SESSIONID", ringState.sessionId);
        params.put("PARAM_OPERATION", "NOTIFY_RING_COMPLETION");
        Intent intent = new Intent();
        // The ring user data travels in the Intent extras, while the session id and operation go
        // in the params map.
        intent.putExtra("PARAM_RING_USERDATA_STRING", ringState.ringUserData);
        ringState.manager.sendResult(intent, params, 0);
    }
}
