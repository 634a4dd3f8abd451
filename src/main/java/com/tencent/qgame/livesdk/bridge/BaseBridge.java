/*
 * Exposes the live-streaming SDK to a host game as one object. The constructors check the
 * arguments and initialise the IPC broadcast manager singleton, and most later calls are logged
 * and forwarded to it. Two singletons named LiveBroadcastManager are used. The IPC one is held in
 * ipcClient. The live_media one is always written with its full name; it receives listeners, and
 * it serves status and error code when this is not the live process. The same object also drives
 * the web view manager, a native overlay player and a texture-backed video player. Subclasses
 * override setup, teardown and texture handling to add engine-specific steps.
 */
package com.tencent.qgame.livesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkDataManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveBroadcastManager;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.tencent.qgame.livesdk.player.LivePlayer;
import com.tencent.qgame.livesdk.player.NativePlayerManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.AccountInfo;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.WebViewManager;
import com.tencent.qgame.livesdk.widget.FloatingWidgetManager;

public class BaseBridge {

    private static final String TAG = "QGameBridge";

    /**
     * Fewest free pthread keys the native runtime must report before isSupportLiveHall answers
     * true.
     */
    private static final int MIN_PTHREAD_KEY_COUNT = 20;
    /**
     * 1024 * 1024 * 1024 = 1073741824 bytes (1 GiB) of total memory; the product still fits in int
     * before it is widened to long.
     */
    private static final long MIN_SYSTEM_MEMORY = 1024 * 1024 * 1024;
    /**
     * 300 * 1024 * 1024 = 314572800 bytes of currently available memory.
     */
    private static final long MIN_AVAILABLE_MEMORY = 300 * 1024 * 1024;

    protected int screenWidth;
    protected int screenHeight;
    /**
     * Bit mask of MediaTypeConstant capture flags; audio capture is tested with a bitwise AND.
     */
    protected int captureType;
    protected String gameId;
    protected String secondaryId;
    protected Context context;
    /**
     * Set once in the constructor from whether IPC is enabled. It decides whether status and error
     * code are read through IPC or from the local live_media manager.
     */
    private boolean isLiveProcess = false;
    protected LiveBroadcastManager ipcClient;
    protected WebViewManager webViewManager;
    /**
     * Created lazily by showLiveHallOverlay and set back to null by releaseLiveHallOverlay, so
     * lifecycle calls skip it when it is absent.
     */
    protected NativePlayerManager liveHallOverlay;
    /**
     * Created lazily in initVideoPlayer; startVideo, playVideo and stopVideo do nothing until
     * then.
     */
    protected LivePlayer videoPlayer;
    /**
     * setVideoTexture fills these three fields with the texture id, width and height, in that
     * order. initVideoPlayer hands them to LivePlayer.start.
     */
    protected int textureWidth;
    protected int textureHeight;
    protected int textureDepth;

    /**
     * Defaults captureType to video plus audio capture, so the next constructor takes the sample
     * rate from the game's model config.
     */
    public BaseBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int environmentType) {
        this(context,
                gameId,
                secondaryId,
                screenWidth,
                screenHeight,
                MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE,
                environmentType);
    }

    /**
     * With audio capture, the sample rate comes from the model config of the gameId argument.
     * Without it, the mixer rate is used. This lookup runs before the null checks in the main
     * constructor.
     */
    public BaseBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int environmentType) {
        this(context,
                gameId,
                secondaryId,
                screenWidth,
                screenHeight,
                captureType,
                (MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE & captureType) != 0 ?
                        LiveDataManager.getInstance().getModelConfigInfo(
                                gameId, context).soundSampleRate :
                        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.mixerSampleRate,
                environmentType);
    }

    /**
     * Throws IllegalArgumentException for a null context, an empty gameId or a non-positive screen
     * size, before any field is set. environmentType 1 also runs the game-id toast check.
     * environmentType 0 sets the static LiveSdkManager.IS_PUBLIC_VERSION flag, which is shared by
     * the whole process, so the last bridge constructed decides its value.
     */
    public BaseBridge(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
        LiveLog.d(TAG, "init");

        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!");
        }

        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("Game ID should not be null!");
        }

        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen size!");
        }

        // 验证业务接入ID
        if (environmentType == 1) {
            validateGameId(context, gameId);
        }

        LiveLog.d(TAG, "captureType = ", captureType, ", sampleRateInHz = ", sampleRateInHz, "environment=", environmentType);

        this.context = context;
        this.gameId = gameId;
        this.secondaryId = secondaryId;
        this.captureType = captureType;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        LiveSdkManager.IS_PUBLIC_VERSION = environmentType == 0;
        // Read before ipcClient.init, because init takes it as its last argument.
        isLiveProcess = LiveIpcClient.getInstance().isIpcEnabled();
        LiveLog.d(TAG, "isLiveProcess = ", isLiveProcess);
        ipcClient = LiveBroadcastManager.getInstance();
        ipcClient.init(context, gameId, secondaryId, screenWidth, screenHeight, captureType, sampleRateInHz, environmentType, isLiveProcess);
        webViewManager = WebViewManager.getInstance();
    }

    /**
     * Rejects a null listener with IllegalArgumentException and returns whatever the IPC client's
     * setup reports.
     */
    public boolean setupUserAccount(UserAccountListener accountListener) {
        if (accountListener == null) {
            throw new IllegalArgumentException("UserAccountListener should not be null!");
        }

        LiveLog.d(TAG, "setup");
        return ipcClient.setup(accountListener);
    }

    public boolean isLiveBroadcastSupported() {
        LiveLog.d(TAG, "isLiveBroadcastSupported");
        return com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isFullCompatible();
    }

    /**
     * A null or empty uri makes no call, so notice alone is never forwarded.
     */
    public void initPrivacyMode(String uri, String notice) {
        LiveLog.d(TAG, "initPrivacyMode uri ", uri, ", notice ", notice);
        if (!TextUtils.isEmpty(uri)) {
            ipcClient.setAccountInfo(uri, notice);
        }
    }

    public void tearDown() {
        LiveLog.d(TAG, "tearDown");
        ipcClient.tearDown();
    }

    public boolean reset() {
        return ipcClient.reset();
    }

    /**
     * Returns true whatever the IPC client does; use getLiveBroadcastStatus or getErrorCode to
     * learn the outcome.
     */
    public boolean startLiveBroadcast(String category, String title) {
        LiveLog.d(TAG, "startLiveBroadcast");
        ipcClient.startLiveBroadcast(context, category, title);
        return true;
    }

    public boolean stopLiveBroadcast() {
        LiveLog.d(TAG, "stopLiveBroadcast");
        ipcClient.stopLiveBroadcast();
        return true;
    }

    /**
     * Pushes a frame update only below API 21; on 21 and above it does nothing.
     */
    public void prepareCameraLegacy() {
        if (Build.VERSION.SDK_INT < 21) {
            ipcClient.frameUpdated();
        }
    }

    /**
     * Refreshes the URL config for the current game id, which comes from the live_media manager
     * and not from this bridge's gameId. It then opens the live hall URL in BrowserActivity,
     * passing the stored login type, app id, open id and access token as extras, with webviewType
     * 1. A null context is only logged.
     */
    public void enterLiveHall(Context context) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            LiveSdkDataManager.getInstance().updateUrlConfig(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId());
            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context,
                    LiveSdkDataManager.getInstance().getLiveHallUrl(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId()), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Follows the same steps as enterLiveHall, but the URL is the room URL built from the current
     * game id, vid and stateful.
     */
    public void enterLiveHallWithParams(Context context, String vid, boolean stateful, int x, int y, int width, int height, boolean needDrag) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            LiveSdkDataManager.getInstance().updateUrlConfig(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId());
            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context,
                    LiveSdkDataManager.getInstance().getLiveRoomUrl(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), vid, stateful), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Opens the live hall in an in-game web view over the given Activity. A null or non-Activity
     * context is only logged. The IPC process type is set to 2 before the web view opens.
     */
    public void enterLiveHallInGame(Context context) {
        if (context != null && context instanceof Activity) {
            LiveSdkDataManager.getInstance().updateUrlConfig(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveIpcClient.getInstance().setProcessType(2);
            webViewManager.open(activity, LiveSdkDataManager.getInstance().getLiveHallUrl(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId()), false);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Sizes a 16:9 small window from the requested size, then opens the room URL inside it at (x,
     * y), with dragging as requested.
     */
    public void enterLiveHallInGameWithParams(Context context, String vid, boolean stateful, int x, int y, int width, int height, boolean needDrag) {
        if (context != null && context instanceof Activity) {
            LiveSdkDataManager.getInstance().updateUrlConfig(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveIpcClient.getInstance().setProcessType(2);

            int actualWidth = width;
            int actualHeight = height;

            // If either side is 0, both are replaced. For example, a 1920x1080 screen gives width
            // 1920 * 0.4 = 768 and height 768 * 9 / 16 = 432.
            if (actualWidth == 0 || actualHeight == 0) {
                // 缺省为屏幕最大值的40%
                actualWidth = (int) (Math.max(screenWidth, screenHeight) * 0.4);
                actualHeight = (int) (actualWidth * (9.0f / 16));
            }

            // Forces 16:9 by shrinking the side that is too large. For 800x300, 800 * 9 / 16 = 450
            // > 300, so width becomes 300 / (9 / 16) = 533. For 400x300, the width is kept and
            // height becomes 225.
            if (actualWidth * (9.0f / 16) > actualHeight) {
                // 宽度由高度决定
                actualWidth = (int) (actualHeight / (9.0f / 16));
            } else {
                // 高度由宽度决定
                actualHeight = (int) (actualWidth * (9.0f / 16));
            }

            // Caps the width at 300 dp. At density 2.0 the cap is 600 px, so a 768 px width
            // becomes 600x337.
            float scale = context.getResources().getDisplayMetrics().density;
            int maxWidth = (int) (scale * 300);
            if (actualWidth > maxWidth) {
                // 不能超过最大宽度
                actualWidth = maxWidth;
                actualHeight = (int) (actualWidth * (9.0f / 16));
            }

            webViewManager.setBounds(x, y, actualWidth, actualHeight);
            webViewManager.setDragEnabled(needDrag);
            // Passes stateful as the last open argument, whereas enterLiveHallInGame always passes
            // false.
            webViewManager.open(activity, LiveSdkDataManager.getInstance().getLiveRoomUrl(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), vid, stateful), stateful);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Reuses one overlay across calls and rebinds its callback to the web view manager's current
     * JS bridge each time. The context is cast to Activity, so anything else throws
     * ClassCastException.
     */
    public void showLiveHallOverlay(Context context, String vid, boolean stateful, int x, int y, int width, int height, boolean needDrag) {
        if (liveHallOverlay == null) {
            liveHallOverlay = new NativePlayerManager();
        }
        liveHallOverlay.setCallback(webViewManager.getJsBridge());
        liveHallOverlay.setSmallWindowRect(x, y, width, height);
        liveHallOverlay.setNeedDrag(needDrag);
        liveHallOverlay.start((Activity) context, vid, stateful);
    }

    public void resetWebView() {
        webViewManager.closeWebView();
    }

    /**
     * Clears the callback before closing, then drops the reference, so the next
     * showLiveHallOverlay builds a new overlay.
     */
    public void releaseLiveHallOverlay() {
        if (liveHallOverlay != null) {
            liveHallOverlay.setCallback(null);
            liveHallOverlay.close();
            liveHallOverlay = null;
        }
    }

    /**
     * In environment 1 the toast check runs first; in every environment the update is then
     * forwarded to IPC.
     */
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        LiveLog.d(TAG, "updateUserAccount");
        if (LiveSdkManager.environmentType == 1) {
            showIllegalAccountToast(loginType, appId, openId, accessToken);
        }
        ipcClient.updateUserAccount(loginType, appId, openId, accessToken);
    }

    public void notifyUserAccountUpdate() {
        LiveLog.d(TAG, "notifyUserAccountUpdate");
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().onLogout();
    }

    /**
     * Reads through IPC when running as the live process, otherwise straight from the live_media
     * manager; getErrorCode below uses the same split.
     */
    public int getLiveBroadcastStatus() {
        LiveLog.d(TAG, "getLiveBroadcastStatus");
        return isLiveProcess ? ipcClient.getState() : com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getLiveState();
    }

    public int getErrorCode() {
        LiveLog.d(TAG, "getErrorCode");
        return isLiveProcess ? ipcClient.getErrorCode() : com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getErrorCode();
    }

    public void setUserAccountListener(UserAccountListener listener) {
        LiveLog.d(TAG, "setUserAccountListener");
        if (listener == null) {
            LiveLog.d(TAG, "UserAccountListener is null");
            return;
        }
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setWebListener(listener);
    }

    /**
     * A null listener is only logged. Otherwise the listener is registered on the live_media
     * manager and the IPC client's matching sync method is called. The live-state, share and
     * error-code setters below follow the same pattern.
     */
    public void setCommentReceiveListener(CommentReceiveListener listener) {
        LiveLog.d(TAG, "setCommentReceiveListener");
        if (listener == null) {
            LiveLog.d(TAG, "CommentReceiveListener is null");
            return;
        }
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setVideoDanmakuBridge(listener);
        ipcClient.syncComments();
    }

    public void setLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        LiveLog.d(TAG, "setLiveStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "LiveStatusChangedListener is null");
            return;
        }
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setLiveStatusListener(listener);
        ipcClient.syncLiveState();
    }

    public void setShareListener(ShareListener listener) {
        LiveLog.d(TAG, "setShareListener");
        if (listener == null) {
            LiveLog.d(TAG, "ShareListener is null");
            return;
        }
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setGameShareListener(listener);
        ipcClient.syncShare();
    }

    public void shareLiveBroadcast() {
        LiveLog.d(TAG, "shareLiveBroadcast");
        ipcClient.shareLiveBroadcast();
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        LiveLog.d(TAG, "setErrorCodeListener");
        if (listener == null) {
            LiveLog.d(TAG, "ErrorCodeListener is null");
            return;
        }
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setErrorCodeListener(listener);
        ipcClient.syncErrorCode();
    }

    public void setWebViewStatusChangedListener(WebViewStatusListener listener) {
        LiveLog.d(TAG, "setWebViewStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "WebViewStatusChangedListener is null");
            return;
        }
        // Unlike the other setters, this listener becomes the web view manager's JS bridge, which
        // showLiveHallOverlay later passes to the overlay as its callback.
        webViewManager.setJsBridge(listener);
        ipcClient.syncWebviewState();
    }

    /**
     * Needs API 21 or later; older devices get false here, and hideCamera does nothing on them.
     */
    public boolean showCamera() {
        if (Build.VERSION.SDK_INT > 20) {
            LiveLog.d(TAG, "showCamera");
            ipcClient.showCamera();
            return true;
        }
        return false;
    }

    public void hideCamera() {
        if (Build.VERSION.SDK_INT > 20) {
            LiveLog.d(TAG, "hideCamera");
            ipcClient.hideCamera();
        }
    }

    public void doOnCreate() {
        LiveLog.d(TAG, "doOnCreate");
        ipcClient.doOnCreate();
    }

    /**
     * Forwards to IPC first, then to the overlay if one exists; doOnCreate and doOnDestroy never
     * touch the overlay.
     */
    public void doOnResume() {
        LiveLog.d(TAG, "doOnResume");
        ipcClient.doOnResume();
        if (liveHallOverlay != null) {
            liveHallOverlay.resume();
        }
    }

    public void doOnPause() {
        LiveLog.d(TAG, "doOnPause");
        ipcClient.doOnPause();
        if (liveHallOverlay != null) {
            liveHallOverlay.pause();
        }
    }

    public void doOnDestroy() {
        LiveLog.d(TAG, "doOnDestroy");
        ipcClient.doOnDestroy();
    }

    /**
     * Returns the IPC client's answer on whether the back press was handled.
     */
    public boolean onBackPressed() {
        LiveLog.d(TAG, "onBackPressed");
        return ipcClient.doOnBackPressed();
    }

    public String getVersionName() {
        LiveLog.d(TAG, "getVersionName");
        return "1.6.0";
    }

    /**
     * Looked up on each call from the model config for this bridge's gameId.
     */
    public int getLiveFrameRate() {
        return LiveDataManager.getInstance().getModelConfigInfo(gameId, context).liveFrameRate;
    }

    public void setEnvironmentType(int environmentType) {
        LiveLog.d(TAG, "setEnvironmentType " + environmentType);
        ipcClient.setEnvironmentType(environmentType);
    }

    public boolean isSupportCamera() {
        LiveLog.d(TAG, "isSupportCamera");
        return Build.VERSION.SDK_INT > 20;
    }

    /**
     * Returns true only when total memory is at least 1 GiB, available memory is at least 300 MiB
     * and at least 20 pthread keys are free. For example, 2 GiB total with 250 MiB free fails
     * before the native probe runs.
     */
    public boolean isSupportLiveHall() {
        LiveLog.d(TAG, "isSupportLiveHall");

        long systemMemory = SystemMemory.getTotalMemory();
        long availableMemory = SystemMemory.getAvailableMemory(context);
        LiveLog.d(TAG, "system memory " + systemMemory + ", available memory " + availableMemory);

        boolean supportMemory = systemMemory >= MIN_SYSTEM_MEMORY && availableMemory >= MIN_AVAILABLE_MEMORY;

        if (supportMemory) {
            // 内存符合要求
            long startTime = System.currentTimeMillis();
            // The native probe runs only after the memory test passes, and its duration in
            // milliseconds is logged.
            int pThreadKeyCount = RuntimeHelper.nativeAvailablePThreadKeyCount();
            LiveLog.d(TAG, "availablePThreadKeyCount " + pThreadKeyCount + ", spend time " + (System.currentTimeMillis() - startTime));

            supportMemory = supportMemory && pThreadKeyCount >= MIN_PTHREAD_KEY_COUNT;
        }

        return supportMemory;
    }

    /**
     * Sets the flag both on the local live_media manager and through the IPC client.
     */
    public void setDanmakuEnabled(boolean enabled) {
        LiveLog.d(TAG, "setDanmakuEnabled ", enabled);
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setCommonConfigEnabled(enabled);
        ipcClient.setDanmakuEnable(enabled);
    }

    /**
     * Only shows or hides the floating widget; no IPC call is made.
     */
    public void showDanmaku() {
        LiveLog.d(TAG, "showDanmaku");
        FloatingWidgetManager.getInstance().show();
    }

    public void hideDanmaku() {
        LiveLog.d(TAG, "hideDanmaku");
        FloatingWidgetManager.getInstance().hide();
    }

    /**
     * Stores the values and starts nothing; initVideoPlayer uses them later.
     */
    public void setVideoTexture(int textureId, int width, int height) {
        LiveLog.d(TAG, "setVideoTexture");
        this.textureWidth = textureId;
        this.textureHeight = width;
        this.textureDepth = height;
    }

    /**
     * Creates the player once, then on each call starts it with the stored texture values and the
     * screen size. If setVideoTexture has not run, the texture arguments are the int default 0.
     */
    public void initVideoPlayer() {
        LiveLog.d(TAG, "initVideoPlayer");
        if (videoPlayer == null) {
            videoPlayer = new LivePlayer(context);
        }

        videoPlayer.start(textureWidth, screenWidth, screenHeight, textureHeight, textureDepth);
    }

    /**
     * Forwards to drawFrame only when a player exists.
     */
    public void startVideo() {
        if (videoPlayer != null) {
            videoPlayer.drawFrame();
        }
    }

    public void playVideo(String path) {
        LiveLog.d(TAG, "playVideo", "url=", path);
        if (videoPlayer != null) {
            videoPlayer.requestPlay(path);
        }
    }

    public void stopVideo() {
        LiveLog.d(TAG, "stopVideo");
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    /**
     * Shows a long toast on the UI thread when gameId contains "wx". The context is cast to
     * Activity for runOnUiThread.
     */
    private void validateGameId(final Context context, String gameId) {
        if (gameId.contains("wx")) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.illegal_gameid, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Posts the toast only when the stored account matches loginType and all three strings
     * exactly; a missing account, a null stored field or any mismatch shows nothing. Posting
     * through a main-looper Handler lets this run from any calling thread.
     */
    private void showIllegalAccountToast(int loginType, String appId, String openId, String accessToken) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccount();
        if (accountInfo != null &&
                accountInfo.loginType == loginType &&
                accountInfo.appId != null &&
                accountInfo.appId.equals(appId) &&
                accountInfo.openId != null &&
                accountInfo.openId.equals(openId) &&
                accountInfo.accessToken != null &&
                accountInfo.accessToken.equals(accessToken)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveSdkManager.getInstance().getApplication(),
                            R.string.illegal_update_account,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
