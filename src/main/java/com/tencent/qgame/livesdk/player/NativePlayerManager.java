/*
 * Plays an anchor's live stream in a draggable overlay laid over the given activity, and animates
 * it between full screen and a small window rect. start records the screen and window sizes and
 * posts an init message; from then on all view and player work runs on the main-looper handler
 * through handleMessage, which also reports status codes 0 to 3 to the optional callback. Init
 * builds the views and player, then a background task fetches the stream address and an online
 * flag, and its result either starts playback or shows the no-anchor panel. The window rect, drag
 * flag and online flag are shared by these steps and reset on release.
 */
package com.tencent.qgame.livesdk.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.bridge.WebViewStatusListener;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.ScreenUtils;
import com.tencent.qgame.livesdk.widget.DragableLayout;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * QGame.
 * <p/>
 * 播放器管理
 */
public class NativePlayerManager implements Handler.Callback, ITXLivePlayListener {
    private static final String TAG = "NativePlayerManager";
    /**
     * Each action is posted as one of these codes rather than run directly, so that all view and
     * player calls happen on the main looper in posting order.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_SHOW_CONTROLS = 2;
    private static final int MSG_HIDE_CONTROLS = 3;
    private static final int MSG_RELEASE = 4;
    private static final int MSG_ENLARGE = 5;
    private static final int MSG_SHRINK = 6;
    private static final int MSG_START_PLAY = 7;
    private static final int MSG_STOP_PLAY = 8;
    private static final int MSG_NO_ANCHOR = 9;

    /**
     * Controls shown by MSG_SHOW_CONTROLS hide themselves after this delay unless the video is
     * tapped first.
     */
    private static final int HIDE_DELAY_MS = 3000;
    private Handler handler;
    private Activity activity;
    private TXLivePlayer player = null;
    private TXLivePlayConfig playConfig;
    private DragableLayout dragLayout;

    /**
     * True while playerRoot is scaled down into the small rect with its bars counter-scaled; set
     * when enlargeWindow's animation ends and cleared when shrinkWindow's ends, so it is still the
     * old value during the 200 ms animation.
     */
    private boolean isEnlarged = false;
    /**
     * Read once in start; every scale and translation below is computed against this size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * All four stay zero until setSmallWindowRect or start fills them, and releasePlayer zeroes
     * them again.
     */
    private int smallX = 0;          // 小窗口左上角 X
    private int smallY = 0;          // 小窗口左上角 Y
    private int smallWidth = 0;      // 小窗口宽度
    private int smallHeight = 0;     // 小窗口高度
    private String anchorId;

    /**
     * Read only in initViews, so changing it after start has no effect on the current overlay.
     */
    private boolean needDrag = true; // 是否需要拖拽

    /**
     * Written by the fetch task from video_type and cleared on release; playback starts and stops
     * only while it is true.
     */
    private boolean anchorOnline = false;

    /**
     * Set only in onPostExecute, and reused by MSG_START_PLAY when playback resumes.
     */
    private String playUrl;

    private WebViewStatusListener callback;

    private TXCloudVideoView videoView;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private ImageView backButton;
    private ImageView scaleButton;
    private RelativeLayout noAnchorLayout;
    private TextView noAnchorText;
    private RelativeLayout playerRoot;

    public void start(Activity activity, String anchorId, boolean isEnlarged) {
        // Skips the call when a player already exists or an init is still queued, so a second
        // start before release does not add a second overlay.
        if (player == null && (handler == null || !handler.hasMessages(MSG_INIT))) {
            this.activity = activity;
            handler = new Handler(Looper.getMainLooper(), this);
            this.anchorId = anchorId;
            this.isEnlarged = isEnlarged;
            Point screenSize = ScreenUtils.getScreenSize(activity);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
            // A default window applies only when no size was set. Example: a 1920x1080 screen
            // gives width 1920 * 0.4 = 768 and height 768 * 9 / 16 = 432, a 16:9 window.
            if (smallWidth == 0 || smallHeight == 0) {
                smallWidth = (int) (Math.max(screenWidth, screenHeight) * 0.4);
                smallHeight = (int) (smallWidth * 9.0f / 16.0f);
            }

            // Init is deferred to the handler so the views are built on the main looper.
            handler.sendEmptyMessage(MSG_INIT);
        }
    }

    /**
     * initViews must come first because the player is bound to videoView, which it creates; this
     * only configures the player, and playback starts later once the fetched address arrives.
     */
    private void initPlayer() {
        initViews();
        bindClickListeners();
        if (player == null) {
            player = new TXLivePlayer(activity);
        }

        // Uses a fixed 4-second cache with automatic adjustment off and 2 connection retries.
        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(false);
        playConfig.setCacheTime(4.0f);
        playConfig.setConnectRetryCount(2);

        videoView.getBeautySurfaceView().setVisibility(View.GONE);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.setRenderMode(1);
        player.enableHardwareDecode(true);
        player.setRenderRotation(0);
        player.setConfig(playConfig);
    }

    private void initViews() {
        dragLayout = new DragableLayout(activity);
        dragLayout.setTranslationMode(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The drag layout is added over the activity's existing content at full size, and
        // releasePlayer later removes it from that parent.
        activity.addContentView(dragLayout, params);
        dragLayout.setNeedDrag(needDrag);
        playerRoot = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_player, null);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dragLayout.addView(playerRoot, rootParams);
        videoView = (TXCloudVideoView) playerRoot.findViewById(R.id.video_view);
        topBar = (RelativeLayout) playerRoot.findViewById(R.id.native_player_top_bar);
        bottomBar = (RelativeLayout) playerRoot.findViewById(R.id.native_player_bottom_bar);
        backButton = (ImageView) playerRoot.findViewById(R.id.native_player_back);
        scaleButton = (ImageView) playerRoot.findViewById(R.id.native_player_scale);
        noAnchorLayout = (RelativeLayout) playerRoot.findViewById(R.id.native_player_no_anchor);
        noAnchorText = (TextView) playerRoot.findViewById(R.id.native_player_no_anchor_text);

        // Places playerRoot straight into the small rect. Scaling pivots on the view's centre, so
        // the translation is the rect's left edge minus the centred position. Example: 1920x1080
        // screen, 768x432 rect at (0, 0) gives scale 0.4 and translation (0 - 576, 0 - 324) =
        // (-576, -324).
        if (isEnlarged) {
            float scaleX = smallWidth / (float) screenWidth;
            float scaleY = smallHeight / (float) screenHeight;
            int translationX = smallX - (screenWidth - smallWidth) / 2;
            int translationY = smallY - (screenHeight - smallHeight) / 2;
            playerRoot.setScaleX(scaleX);
            playerRoot.setScaleY(scaleY);
            playerRoot.setTranslationX(translationX);
            playerRoot.setTranslationY(translationY);

            // The bars and buttons get the inverse scale, 1920 / 768 = 2.5 in the example, so
            // inside the 0.4-scaled parent they keep their natural size on screen.
            float propertyScaleX = screenWidth / (float) smallWidth;
            float propertyScaleY = screenHeight / (float) smallHeight;
            backButton.setScaleX(propertyScaleX);
            // The buttons are not measured yet, so half of the 24 dp size stands in for half their
            // width; prepareEnlarge uses the measured width instead.
            backButton.setTranslationX(8 + DisplayUtils.dp2px(activity, 24.0f) / 2.0f);
            topBar.setScaleY(propertyScaleY);
            scaleButton.setScaleX(propertyScaleX);
            scaleButton.setTranslationX(-(DisplayUtils.dp2px(activity, 24.0f) / 2.0f) - 8);
            bottomBar.setScaleY(propertyScaleY);
            noAnchorText.setTextSize(36);
        }
    }

    private void bindClickListeners() {
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping hides the controls when they show; otherwise it clears all pending
                // messages, including an earlier delayed hide, before showing them so the 3-second
                // timer restarts.
                if (topBar.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_RELEASE);
            }
        });

        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is chosen from the current state; because isEnlarged changes only
                // when the animation ends, a second tap during the animation posts the same
                // message again.
                if (isEnlarged) {
                    handler.sendEmptyMessage(MSG_SHRINK);
                } else {
                    handler.sendEmptyMessage(MSG_ENLARGE);
                }
            }
        });
    }

    /**
     * @param smallWindowX 小窗口左上角 X
     * @param smallWindowY 小窗口左上角 Y
     * @param width        小窗口宽度
     * @param height       小窗口高度
     */
    public void setSmallWindowRect(int smallWindowX, int smallWindowY, int width, int height) {
        // Values are stored as given. A rect set before start places the first layout; setting a
        // zero width or height before start makes start substitute the default size.
        this.smallX = smallWindowX;
        this.smallY = smallWindowY;
        this.smallWidth = width;
        this.smallHeight = height;
    }

    public void setNeedDrag(boolean needDrag) {
        this.needDrag = needDrag;
    }

    public void setCallback(WebViewStatusListener callback) {
        this.callback = callback;
    }

    /**
     * 获取播放地址
     */
    private void fetchPlayUrl(String anchroId) {
        // The lookup runs on a background thread; its result comes back through
        // PlayUrlFetchTask.onPostExecute.
        new PlayUrlFetchTask().execute(anchroId);
    }

    /**
     * 释放
     */
    private void releasePlayer() {
        // Does nothing when no player exists, so repeated release messages are harmless.
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(false);
            player = null;
            if (videoView != null) {
                videoView.onDestroy();
                videoView = null;
            }
            // Removes the whole overlay from the activity content it was added to in initViews.
            if (dragLayout != null) {
                ((ViewGroup) dragLayout.getParent()).removeView(dragLayout);
            }
            // Resetting these makes the next start compute a fresh default window and allow
            // dragging again unless the setters are called first.
            smallX = 0;
            smallY = 0;
            smallWidth = 0;
            smallHeight = 0;
            needDrag = true;
            anchorOnline = false;

            // Drops queued messages such as a pending delayed hide, so none of them runs against
            // the released views.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Runs all four property animations together from the view's current values over 200 ms, so an
     * animation started mid-way continues from where the view is.
     */
    private void animateTo(float scaleX, float scaleY, float translationX, float translationY, AnimatorListenerAdapter adapter) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorW = ObjectAnimator.ofFloat(playerRoot, "scaleX", playerRoot.getScaleX(), scaleX);
        ObjectAnimator objectAnimatorH = ObjectAnimator.ofFloat(playerRoot, "scaleY", playerRoot.getScaleY(), scaleY);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(playerRoot, "TranslationX", playerRoot.getTranslationX(), translationX);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(playerRoot, "TranslationY", playerRoot.getTranslationY(), translationY);
        animatorSet.play(objectAnimatorW).with(objectAnimatorH).with(objectAnimatorX).with(objectAnimatorY);
        animatorSet.setDuration(200);
        if (adapter != null) {
            animatorSet.addListener(adapter);
        }
        animatorSet.start();
    }

    private void enlargeWindow() {
        float scaleX = smallWidth / (float) screenWidth;
        float scaleY = smallHeight / (float) screenHeight;
        // Same centre-based translation as in initViews, so the target matches the rect stored in
        // smallX and smallY.
        float translationX = smallX - (screenWidth - smallWidth) / 2;
        float translationY = smallY - (screenHeight - smallHeight) / 2;
        // The bars are counter-scaled before the animation starts, so they already have their
        // final look while the root shrinks.
        prepareEnlarge();
        animateTo(scaleX, scaleY, translationX, translationY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playerRoot.requestLayout();
                isEnlarged = true;
            }
        });
    }

    private void shrinkWindow() {
        // Stores where the window currently sits before returning to full screen, the inverse of
        // the formula above. Example: translation -576 gives (1920 - 768) / 2 - 576 = 0, so a
        // window dragged elsewhere is re-entered at its new place.
        smallX = (screenWidth - smallWidth) / 2 + (int) playerRoot.getTranslationX();
        smallY = (screenHeight - smallHeight) / 2 + (int) playerRoot.getTranslationY();
        // The counter-scaling is removed first because the root is about to return to scale 1.
        resetScales();
        animateTo(1, 1, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playerRoot.requestLayout();
                isEnlarged = false;
            }
        });
    }

    /**
     * Uses the buttons' measured widths, so it relies on the views having been laid out once,
     * unlike initViews.
     */
    private void prepareEnlarge() {
        float propertyScaleX = screenWidth / (float) smallWidth;
        float propertyScaleY = screenHeight / (float) smallHeight;
        backButton.setScaleX(propertyScaleX);
        backButton.setTranslationX(8 + backButton.getWidth() / 2);
        topBar.setScaleY(propertyScaleY);
        backButton.requestLayout();
        topBar.requestLayout();
        scaleButton.setScaleX(propertyScaleX);
        scaleButton.setTranslationX(-(scaleButton.getWidth() / 2) - 8);
        bottomBar.setScaleY(propertyScaleY);
        bottomBar.requestLayout();
        scaleButton.requestLayout();
        // Text size 36 goes with the scaled-down window; resetScales restores 24 for full screen.
        noAnchorText.setTextSize(36);
    }

    private void resetScales() {
        backButton.setScaleX(1);
        backButton.setTranslationX(0);
        topBar.setScaleY(1);
        topBar.requestLayout();
        backButton.requestLayout();
        scaleButton.setScaleX(1);
        scaleButton.setTranslationX(0);
        bottomBar.setScaleY(1);
        bottomBar.requestLayout();
        scaleButton.requestLayout();
        noAnchorText.setTextSize(24);
    }

    /**
     * resume, pause and close all post to the handler and do nothing before start or after
     * release, when the player is null.
     */
    public void resume() {
        if (player != null) {
            handler.sendEmptyMessage(MSG_START_PLAY);
        }
    }

    public void pause() {
        if (player != null) {
            handler.sendEmptyMessage(MSG_STOP_PLAY);
        }
    }

    public void close() {
        if (player != null) {
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case runs on the main looper; the callback gets 0 after init, 1 after release, 2
        // after enlarge and 3 after shrink. Returning false lets the Handler run its own
        // handleMessage as well.
        switch (msg.what) {
            case MSG_INIT:
                // Views and player must exist before the fetch, since its result is applied to the
                // player and the no-anchor panel.
                initPlayer();
                fetchPlayUrl(anchorId);
                if (callback != null) {
                    callback.onStatusChanged(0);
                }
                break;
            case MSG_SHOW_CONTROLS:
                if (topBar.getVisibility() == View.GONE) {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    // Schedules the auto-hide only when the controls were actually hidden, so
                    // repeated show messages do not stack timers.
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                }
                break;
            case MSG_HIDE_CONTROLS:
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
                break;
            case MSG_RELEASE:
                releasePlayer();
                if (callback != null) {
                    callback.onStatusChanged(1);
                }
                break;
            case MSG_ENLARGE:
                enlargeWindow();
                if (callback != null) {
                    callback.onStatusChanged(2);
                }
                break;
            case MSG_SHRINK:
                shrinkWindow();
                if (callback != null) {
                    callback.onStatusChanged(3);
                }
                break;
            case MSG_START_PLAY:
                // Play and stop act only when the last fetch reported the anchor online, so
                // resuming an offline stream does nothing.
                if (anchorOnline) {
                    player.startPlay(playUrl, 1);
                }
                break;
            case MSG_STOP_PLAY:
                if (anchorOnline) {
                    player.stopPlay(false);
                }
                break;
            case MSG_NO_ANCHOR:
                // Shows the panel together with both bars, with no auto-hide, so the back and
                // scale buttons stay reachable.
                noAnchorLayout.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        LiveLog.d(TAG, "onPlayEvent " + i);
        // On event code -2301 from the player, while it is still alive, the video view is hidden
        // and the no-anchor panel shown.
        if (i == -2301) {
            if (player != null) {
                videoView.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_NO_ANCHOR);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        LiveLog.d(TAG, "onNetStatus");
    }

    /**
     * Fetches the play address for one anchor id on a background thread and applies it on the main
     * thread in onPostExecute.
     */
    private class PlayUrlFetchTask extends AsyncTask<String, Void, String> {
        protected String requestPlayUrl(String... strings) {
            String ret = null;
            try {
                String url = null;
                // The request host depends on LiveSdkManager.environmentType; both branches embed
                // the current game id and the anchor id the same way.
                if (LiveSdkManager.environmentType == 0) {
                    url = String.format("http://share.egame.qq.com/cgi-bin/pgg_kit_async_fcgi" +
                            "?app_info={\"platform\":1," +
                            "\"terminal_type\":4," +
                            "\"imei\":\"\"," +
                            "\"egame_id\":\"%s\"}" +
                            "&param={\"key\":{" +
                            "\"param\":{" +
                            "\"anchor_id\":%s}," +
                            "\"module\":\"pgg_live_read_svr\"," +
                            "\"method\":\"get_live_info\"}}", LiveBroadcastManager.getInstance().getCurrentGameId(), strings[0]);
                } else {
                    url = String.format("http://pre.share.egame.qq.com/cgi-bin/pgg_kit_async_fcgi" +
                            "?app_info={\"platform\":1," +
                            "\"terminal_type\":4," +
                            "\"imei\":\"\"," +
                            "\"egame_id\":\"%s\"}" +
                            "&param={\"key\":{" +
                            "\"param\":{" +
                            "\"anchor_id\":%s}," +
                            "\"module\":\"pgg_live_read_svr\"," +
                            "\"method\":\"get_live_info\"}}", LiveBroadcastManager.getInstance().getCurrentGameId(), strings[0]);
                }
                URL requestUrl = new URL(url);
                URLConnection connection = requestUrl.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // The response body is read in 1024-byte chunks, each decoded as UTF-8, and the
                // stream is closed even if reading fails.
                int len;
                byte[] buffer = new byte[1024];
                StringBuilder result = new StringBuilder();
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        result.append(new String(buffer, 0, len, "UTF-8"));
                    }
                } finally {
                    inputStream.close();
                }
                LiveLog.d(TAG, "get flv url " + result.toString());
                // Walks the nested objects data, key, retBody and data; a missing key throws and
                // is handled by the catch below.
                JSONObject response = new JSONObject(result.toString()).getJSONObject("data").getJSONObject("key").getJSONObject("retBody").getJSONObject("data");
                // A video_type of 1 marks the anchor online; any other value marks it offline,
                // though the address is still read.
                if (response.getInt("video_type") == 1) {
                    anchorOnline = true;
                } else {
                    anchorOnline = false;
                }
                // Takes the play address from the first entry of stream_infos; an empty array
                // throws into the catch.
                ret = response.getJSONArray("stream_infos").getJSONObject(0).getString("play_url");
            } catch (Exception e) {
                // On any failure the no-anchor panel is requested and null is returned, so
                // onPostExecute also takes its null branch.
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_NO_ANCHOR);
            }
            return ret;
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestPlayUrl(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LiveLog.d(TAG, "url :" + s + ", anchor online " + anchorOnline);
            if (s != null && player != null) {
                playUrl = s;
                if (anchorOnline) {
                    player.startPlay(playUrl, 1);
                    // The controls are shown with their 3-second auto-hide once playback starts.
                    handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                } else {
                    handler.sendEmptyMessage(MSG_NO_ANCHOR);
                }
            } else {
                handler.sendEmptyMessage(MSG_NO_ANCHOR);
            }
        }
    }
}
