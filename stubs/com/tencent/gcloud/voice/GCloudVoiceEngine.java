package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the game-voice SDK's engine (no registry serves it). It only keeps the context and
 * the Activity handed to init; no voice is captured or sent.
 */
public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private Context context;
    private Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
