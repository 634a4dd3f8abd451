/*
 * Launcher screen that collects three choices (voice type, live-hall type and orientation) through
 * buttons and passes them as intent extras to LoginUnityPlayerActivity. The selected voice and
 * live-hall buttons are highlighted after the others in their group are reset to black. The start
 * button reads the current values only at tap time.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.qgame.livesdk.R;

public class MainActivity extends Activity {
	
	private Button microphoneButton;
	private Button apolloButton;
	private Button gvoiceButton;
	private Button processButton;
	private Button gameButton;
	private Button startButton;
	private Button portraitButton;
	/**
	 * Each default of 1 equals the fallback that LoginUnityPlayerActivity uses when the extra is
	 * missing.
	 */
	private int voiceType = 1;
	private int livehallType = 1;
	private int orientationType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		microphoneButton = (Button) findViewById(R.id.microphone_button);
		apolloButton = (Button) findViewById(R.id.apollo_button);
		gvoiceButton = (Button) findViewById(R.id.gvoice_button);
		processButton = (Button) findViewById(R.id.process_button);
		gameButton = (Button) findViewById(R.id.game_button);
		startButton = (Button) findViewById(R.id.start_button);
		portraitButton = (Button) findViewById(R.id.portrait_button);
		
		microphoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				// The three voice buttons set 1, 2 or 4, and the last tap wins.
				voiceType = 1;
				// Resetting before highlighting leaves exactly one voice button colored.
				resetVoiceButtonColors();
				microphoneButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		apolloButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				voiceType = 2;
				resetVoiceButtonColors();
				apolloButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		gvoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				voiceType = 4;
				resetVoiceButtonColors();
				gvoiceButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		processButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				// The live-hall buttons set 1 or 2 and follow the same reset-then-highlight order.
				livehallType = 1;
				resetLiveHallButtonColors();
				processButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		gameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				livehallType = 2;
				resetLiveHallButtonColors();
				gameButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		portraitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				// No control sets this back to 1, so once portrait is chosen it stays chosen while
				// this activity lives.
				orientationType = 2;
				portraitButton.setTextColor(getResources().getColor(R.color.gift_msg_color));
			}
		});
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View cm) {
				Intent intent = new Intent(MainActivity.this, LoginUnityPlayerActivity.class);
				// These extra names must match the ones read in
				// LoginUnityPlayerActivity.onCreate. A mismatch silently falls back to the
				// defaults there.
				intent.putExtra("VOICE_TYPE", voiceType);
				// The values are copied when startActivity runs; changes made afterwards do not
				// reach the activity already launched.
				intent.putExtra("LIVEHALL_TYPE", livehallType);
				intent.putExtra("ORIENTATION_TYPE", orientationType);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shared by the three voice handlers so that the earlier choice loses its highlight.
	 */
	private void resetVoiceButtonColors() {
		microphoneButton.setTextColor(Color.BLACK);
		apolloButton.setTextColor(Color.BLACK);
		gvoiceButton.setTextColor(Color.BLACK);
	}
	
	private void resetLiveHallButtonColors() {
		processButton.setTextColor(Color.BLACK);
		gameButton.setTextColor(Color.BLACK);
	}
	
}
