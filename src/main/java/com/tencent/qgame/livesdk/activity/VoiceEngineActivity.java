package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

public class VoiceEngineActivity extends UnityPlayerActivity {
	
	/**
	 * This runs super.onCreate first and then initializes the voice engine with this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
	}
	
}
