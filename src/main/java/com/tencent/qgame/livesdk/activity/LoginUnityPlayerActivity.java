/*
 * Sets the screen orientation from launch extras, overlays a button panel on the Unity player, and
 * turns each button tap into an integer op code for a registered ButtonListener. Activity results
 * are forwarded to an optional ActivityResultCallback. requestAccessToken exchanges an
 * authorization code for a WeChat access token over Volley and hands the token and openid to an
 * OAuthCallback. All three callbacks start null and are set through their setters; taps and
 * results that arrive while the matching callback is unset are dropped.
 */
package com.tencent.qgame.livesdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class LoginUnityPlayerActivity extends UnityPlayerActivity implements View.OnClickListener {
	
	/**
	 * Filled from the launching intent in onCreate; 1 when the extra is absent.
	 */
	public int voiceType = 1;
	public int livehallType = 1;
	/**
	 * Only the value 2 gives portrait; any other value, including the default 1, gives landscape.
	 */
	public int orientationType = HORIZONTAL;
	
	public Button startLiveButton;
	public Button endLiveButton;
	public Button openCameraButton;
	public Button closeCameraButton;
	public Button qqLoginButton;
	public Button wxLoginButton;
	public Button shareButton;
	public Button isSupportButton;
	public Button liveHallButton;
	public Button enterLiveRoomButton;
	public EditText anchorIdInput;
	/**
	 * Updated from anchorIdInput just before op codes 10 and 11 are sent, so the listener can read
	 * it then.
	 */
	public String anchorId = "";
	public Button playVideoButton;
	public Button stopVideoButton;
	public Button testBuglyButton;
	public Button closeRoomButton;
	
	/**
	 * Null until set; onClick and onActivityResult check for null, but token parsing does not.
	 */
	private OAuthCallback oauthCallback;
	private ButtonListener buttonListener;
	private ActivityResultCallback activityResultCallback;
	
	private static final int PORTRAIT = 2;
	private static final int HORIZONTAL = 1;
	
	/**
	 * The orientation is requested before super.onCreate. The button overlay is added after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		voiceType = intent.getIntExtra("VOICE_TYPE", 1);
		livehallType = intent.getIntExtra("LIVEHALL_TYPE", 1);
		orientationType = intent.getIntExtra("ORIENTATION_TYPE", HORIZONTAL);
		
		if (orientationType == PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onCreate(savedInstanceState);
		
		// Inflated without a parent; the wrap_content LayoutParams passed to addContentView decide
		// the panel's size.
		RelativeLayout cm = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fruit_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// addContentView adds the panel over the content set by super.onCreate instead of
		// replacing it.
		addContentView(cm, params);
		
		liveHallButton = (Button) cm.findViewById(R.id.live_hall_button);
		startLiveButton = (Button) cm.findViewById(R.id.start_live_button);
		endLiveButton = (Button) cm.findViewById(R.id.end_live_button);
		openCameraButton = (Button) cm.findViewById(R.id.open_camera_button);
		closeCameraButton = (Button) cm.findViewById(R.id.close_camera_button);
		qqLoginButton = (Button) cm.findViewById(R.id.qq_login_button);
		wxLoginButton = (Button) cm.findViewById(R.id.wx_login_button);
		shareButton = (Button) cm.findViewById(R.id.share_button);
		isSupportButton = (Button) cm.findViewById(R.id.is_support_button);
		enterLiveRoomButton = (Button) cm.findViewById(R.id.enter_live_room);
		anchorIdInput = (EditText) cm.findViewById(R.id.anchor_id);
		playVideoButton = (Button) cm.findViewById(R.id.play_video);
		stopVideoButton = (Button) cm.findViewById(R.id.stop_video);
		testBuglyButton = (Button) cm.findViewById(R.id.test_bugly);
		closeRoomButton = (Button) cm.findViewById(R.id.close_room);
		
		// Every button routes to onClick below; the EditText has no listener.
		liveHallButton.setOnClickListener(this);
		startLiveButton.setOnClickListener(this);
		endLiveButton.setOnClickListener(this);
		openCameraButton.setOnClickListener(this);
		closeCameraButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		wxLoginButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		isSupportButton.setOnClickListener(this);
		enterLiveRoomButton.setOnClickListener(this);
		playVideoButton.setOnClickListener(this);
		stopVideoButton.setOnClickListener(this);
		testBuglyButton.setOnClickListener(this);
		closeRoomButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.activityResultCallback != null) {
			this.activityResultCallback.onResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View cm) {
		// With no listener set, nothing happens for any tap, including the crash-report test.
		if (buttonListener != null) {
			// Op code 0 remains for unmatched ids and for test_bugly; for example, tapping
			// share_button sends 8.
			int opCode = 0;
			if (cm.getId() == R.id.live_hall_button) {
				opCode = 1;
			} else if (cm.getId() == R.id.start_live_button) {
				opCode = 2;
			} else if (cm.getId() == R.id.end_live_button) {
				opCode = 3;
			} else if (cm.getId() == R.id.open_camera_button) {
				opCode = 4;
			} else if (cm.getId() == R.id.close_camera_button) {
				opCode = 5;
			} else if (cm.getId() == R.id.qq_login_button) {
				opCode = 6;
			} else if (cm.getId() == R.id.wx_login_button) {
				opCode = 7;
			} else if (cm.getId() == R.id.share_button) {
				opCode = 8;
			} else if (cm.getId() == R.id.is_support_button) {
				opCode = 9;
			} else if (cm.getId() == R.id.enter_live_room) {
				// The text is read only at tap time, so edits made later are ignored until the
				// next tap.
				anchorId = anchorIdInput.getText().toString();
				opCode = 10;
			} else if (cm.getId() == R.id.play_video) {
				anchorId = anchorIdInput.getText().toString();
				opCode = 11;
			} else if (cm.getId() == R.id.stop_video) {
				opCode = 12;
			} else if (cm.getId() == R.id.test_bugly) {
				// Runs the test report directly and then still sends op code 0 to the listener.
				LiveIpcClient.getInstance().testBuglyReport();
			} else if (cm.getId() == R.id.close_room) {
				opCode = 13;
			}
			// Runs once per tap, after the anchor id has been captured.
			this.buttonListener.onButtonClicked(opCode);
		}
	}
	
	public void requestAccessToken(final String wxAppId, final String wxAppSecret, final String code) {
		// The app id, secret and code are joined into the query string as given, with no encoding.
		String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxAppId + "&secret=" + wxAppSecret + "&code=" + code + "&grant_type=authorization_code";
		JsonObjectRequest accessTokenRequest = new JsonObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				parseTokenResponse(response);
			}
			
			public void parseTokenResponse(JSONObject tokenResponse) {
				try {
					// getString throws when a key is missing, for example in an error reply; the
					// catch below then skips the callback.
					String accessToken = tokenResponse.getString("access_token");
					String openId = tokenResponse.getString("openid");
					// An unset callback throws here as well and is caught in the same way.
					LoginUnityPlayerActivity.this.oauthCallback.onAuthenticated(wxAppId, accessToken, openId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			
			}
		});
		// The request runs asynchronously; requestAccessToken returns before any response arrives.
		LiveDataManager.getInstance().getVolleyRequestQueue().add(accessTokenRequest);
	}
	
	public void setActivityResultCallback(ActivityResultCallback resultCallback) {
		this.activityResultCallback = resultCallback;
	}
	
	public void setButtonListener(ButtonListener listener) {
		this.buttonListener = listener;
	}
	
	public void setOAuthCallback(OAuthCallback callback) {
		this.oauthCallback = callback;
	}
	
	/**
	 * Package-private, so only classes in this package can implement these callbacks.
	 */
	interface ActivityResultCallback {
		void onResult(int requestCode, int resultCode, Intent data);
	}
	
	interface OAuthCallback {
		void onAuthenticated(String wxAppId, String accessToken, String openId);
	}
	
	interface ButtonListener {
		void onButtonClicked(int opCode);
	}
	
}
