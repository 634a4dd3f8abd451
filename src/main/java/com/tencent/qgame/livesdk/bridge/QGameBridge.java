/*
 * Forms the facade a game calls to run live broadcasting, open live hall and room pages, play
 * streams and manage the streamer account. The constructor validates its arguments, stores the
 * game and screen settings, sets the static public-version flag, detects whether it runs in the
 * live process and initializes the BridgeManager singleton with all of this. Most methods log and
 * then forward to BridgeManager, LiveBroadcastManager, BrowserManager or WidgetManager. Status and
 * error queries pick their source from the live-process flag. The native and texture players are
 * created lazily. setVideoTexture must precede initVideoPlayer, and playback calls do nothing
 * until initVideoPlayer has run.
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

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkDataManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.player.NativePlayerManager;
import com.tencent.qgame.livesdk.player.UnityPlayerManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.widget.WidgetManager;

public class QGameBridge {
    private static final String TAG = "QGameBridge";

    /**
     * Captured once by the constructor. The screen size later sizes the default in-game room
     * window and is passed to the texture player.
     */
    protected Context mContext;
    protected String mGameId;
    protected String mWnsId;
    protected int mCaptureType;
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * manager
     */
    protected BrowserManager mBrowserManager;
    /**
     * Singleton obtained in the constructor; it receives most forwarded calls.
     */
    protected BridgeManager mBridgeManager;
    /**
     * Created on the first enterNativeLiveRoomInGame and cleared by closeNativeLiveRoom. While it
     * is null, the resume and pause hooks skip it.
     */
    protected NativePlayerManager mNativePlayerManager;
    /**
     * Created by the first initVideoPlayer and never cleared here; updateTexture, playVideo and
     * stopVideo do nothing while it is null.
     */
    protected UnityPlayerManager mUnityPlayerManager;
    /**
     * Stored by setVideoTexture and read only by initVideoPlayer. These fields stay 0 if
     * setVideoTexture was never called.
     */
    protected int mVideoTextureId;
    protected int mVideoWidth;
    protected int mVideoHeight;

    /**
     * Read once in the constructor; it decides whether status and error queries go to
     * BridgeManager or to LiveBroadcastManager.
     */
    private boolean isLiveProcess = false;

    /**
     * isSupportLiveHall requires at least this many free pthread keys.
     */
    private static final int WEBVIEW_MIN_PTHREAD_KEY = 20;
    /**
     * Both products are computed in int arithmetic and still fit: 1024*1024*1024 = 1,073,741,824
     * and 300*1024*1024 = 314,572,800 bytes.
     */
    private static final long MEMORY_MIN_TOTAL = 1024 * 1024 * 1024;
    private static final long MEMORY_MIN_AVAILABLE = 300 * 1024 * 1024;

    /**
     * @param context         用户UI的容器
     * @param gameId          游戏分配的id
     * @param wnsId           wnsId
     * @param screenWidth     手游分辨率宽
     * @param screenHeight    手游分辨率高
     * @param captureType     设置视频、音频采集的打开关闭状态
     *                        视频，音频同步上传CAPTURE_TYPE_VIDEO_CAPTURE ｜ CAPTURE_TYPE_AUDIO_CAPTURE
     *                        游戏画面，不上传声音CAPTURE_TYPE_VIDEO_CAPTURE
     * @param soundSampleRate 音频采样频率，详见LiveBroadcastManager中声明的Constant
     * @param environmentType 0，公网，1内网环境
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int soundSampleRate, int environmentType) {
        LiveLog.d(TAG, "init");
        // All checks run before any field is assigned, so a rejected call leaves no state behind
        // and BridgeManager is not initialized.
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!");
        }
        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("Game ID should not be null!");
        }
        // Both dimensions must be positive; a zero width or height is rejected.
        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen size!");
        }
        // Only environmentType 1 runs the gameId check. The check can show a toast, but
        // construction always continues.
        if (environmentType == 1) {
            checkGameId(context, gameId);
        }
        LiveLog.d(TAG, "captureType = ", captureType, ", sampleRateInHz = ", soundSampleRate, "environment=", environmentType);
        mContext = context;
        mGameId = gameId;
        mWnsId = wnsId;
        mCaptureType = captureType;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // The flag is static, so the most recently constructed instance decides it; any value
        // other than 0 marks the build as non-public.
        LiveSdkManager.IS_PUBLIC_VERSION = environmentType == 0;
        // Queried before BridgeManager.init because the result is one of its arguments.
        isLiveProcess = LiveProcessManager.getInstance().isLiveProcess();
        LiveLog.d(TAG, "isLiveProcess = ", isLiveProcess);
        mBridgeManager = BridgeManager.getInstance();
        mBridgeManager.init(context, gameId, wnsId, screenWidth, screenHeight, captureType, soundSampleRate, environmentType, isLiveProcess);
        mBrowserManager = BrowserManager.getInstance();
    }

    /**
     * 默认同时打开视频和音频采集
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int environmentType) {
        // ORs both capture bits and delegates to the seven-argument constructor. Because the audio
        // bit is set, that constructor takes the sample rate from the model config.
        this(context, gameId, wnsId, screenWidth, screenHeight, MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE, environmentType);
    }

    /**
     * 开启音频采集时使用机型配置的采样率，否则为SAMPLE_RATE_TYPE_16000
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int environmentType) {
        // The model-configured sample rate is used only when the audio capture bit is set. It is
        // looked up by the given gameId, because these arguments are
        // evaluated before any field of this object is set.
        this(context, gameId, wnsId, screenWidth, screenHeight, captureType, (MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE & captureType) != 0 ? LiveDataManager.getInstance().getModelConfigInfo(gameId, context).soundSampleRate : LiveBroadcastManager.SAMPLE_RATE_TYPE_16000, environmentType);
    }

    /**
     * 登陆操作，对外只传递一个listener
     *
     * @param listener 获取账号后
     * @return sdk是否支持直播 true，支持直播，false不支持直播
     */
    public boolean setup(UserAccountListener listener) {
        // A null listener throws here, whereas setUserAccountListener only logs it.
        if (listener == null) {
            throw new IllegalArgumentException("UserAccountListener should not be null!");
        }
        LiveLog.d(TAG, "setup");
        return mBridgeManager.setup(listener);
    }

    /**
     * @return sdk是否支持直播 true，支持直播，false不支持直播
     */
    public boolean isLiveBroadcastSupported() {
        LiveLog.d(TAG, "isLiveBroadcastSupported");
        return LiveBroadcastManager.instance().isLiveBroadcastSupported();
    }

    /**
     * 初始化隐私模式，uri为空时不处理
     */
    public void initPrivacyMode(String appName, String identifier) {
        LiveLog.d(TAG, "initPrivacyMode uri ", appName, ", notice ", identifier);
        // A null or empty appName forwards nothing; identifier is passed through unchecked.
        if (!TextUtils.isEmpty(appName)) {
            mBridgeManager.initPrivacyMode(appName, identifier);
        }
    }

    /**
     * 资源清理
     */
    public void tearDown() {
        LiveLog.d(TAG, "tearDown");
        mBridgeManager.tearDown();
    }

    /**
     * 切换横竖屏重置
     */
    public boolean reset() {
        return mBridgeManager.reset();
    }

    /**
     * 开始直播
     */
    public boolean startLiveBroadcast(String title, String caption) {
        LiveLog.d(TAG, "startLiveBroadcast");
        // Uses the context stored at construction rather than one supplied by the caller. The
        // method returns true whatever happens inside BridgeManager.
        mBridgeManager.startLiveBroadcast(mContext, title, caption);
        return true;
    }

    /**
     * 直播结束
     */
    public boolean stopLiveBroadcast() {
        LiveLog.d(TAG, "stopLiveBroadcast");
        // Returns true unconditionally.
        mBridgeManager.stopLiveBroadcast();
        return true;
    }

    /**
     * 给sdk传送数据，在game activity的onDrawFrame调用，仅5.0以下系统生效
     */
    public void frameUpdated() {
        // Forwards only below API 21. On API 21 and above the call has no effect.
        if (Build.VERSION.SDK_INT < 21) {
            mBridgeManager.frameUpdated();
        }
    }


    /**
     * 直播入口，进入直播大厅，账号信息通过intent传递
     */
    public void enterLiveHall(Context context) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            // Refreshes the URL config for LiveBroadcastManager's game id, not mGameId, before the
            // hall URL is read below.
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Intent intent = new Intent();
            // The current account is copied into intent extras for the browser activity. This path
            // uses webviewType 1, while the in-game entries set type 2 on LiveProcessManager.
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context, LiveSdkDataManager.getInstance().getLiveHallUrl(LiveBroadcastManager.instance().getGameID()), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 直播入口，直接传room url，进入直播间
     *
     * @param context        activity context
     * @param value          直播间value
     */
    public void enterLiveRoom(Context context, String value, boolean isRecommendUrl, int x, int y, int w, int h, boolean canDrag) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");
            // Same flow as enterLiveHall, except the URL is built from the room value and
            // isRecommendUrl.
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            BrowserActivity.start(context, LiveSdkDataManager.getInstance().getLiveRoomUrl(LiveBroadcastManager.instance().getGameID(), value, isRecommendUrl), intent);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }


    /**
     * 直播入口，游戏中进入直播大厅
     *
     * @param context 必须传递game activity
     */
    public void enterLiveHallInGame(Context context) {
        // Requires an Activity; for null or any other Context it only logs.
        if (context != null && context instanceof Activity) {
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            // The webview type is set before the browser starts.
            LiveProcessManager.getInstance().setWebviewType(2);
            // Starts the hall with the small-window flag false.
            mBrowserManager.start(activity, LiveSdkDataManager.getInstance().getLiveHallUrl(LiveBroadcastManager.instance().getGameID()), false);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 直播入口，游戏中进入指定的直播间
     *
     * @param context        activity context
     * @param value          直播间id
     * @param isSmallWindow  是否是小窗口，true，小窗口，false，大窗口
     */
    public void enterLiveRoomInGame(Context context, String value, boolean isSmallWindow,
                                    int left,
                                    int topOffset,
                                    int width,
                                    int height,
                                    boolean draggable) {
        if (context != null && context instanceof Activity) {
            LiveSdkDataManager.getInstance().updateUrlConfig(LiveBroadcastManager.instance().getGameID());
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveProcessManager.getInstance().setWebviewType(2);
            // 0.5625 is 9/16, the window height per unit of width.
            float ratio = 0.5625f;
            // If either size is 0, the width defaults to 40% of the longer screen side. On
            // 1920x1080 that gives width 768 and height 432.
            if (width == 0 || height == 0) {
                width = (int) (Math.max(mScreenWidth, mScreenHeight) * 0.4);
                height = (int) (width * ratio);
            }
            // Fits a 16:9 box inside the requested one. For 800x300, 800*0.5625 = 450 exceeds 300,
            // so the width becomes 533. For 400x400, 225 does not exceed 400, so the height
            // becomes 225.
            if (width * ratio > height) {
                width = (int) (height / ratio);
            } else {
                height = (int) (width * ratio);
            }

            // Converts 300 dp to pixels; at density 3 the cap is 900 px.
            int maxWidth = (int)(300f * context.getResources().getDisplayMetrics().density);

            // An oversized window is clamped to the cap while keeping the ratio; 900 px wide gives
            // a height of 506.
            if (width > maxWidth) {
                width = maxWidth;
                height = (int) (maxWidth * ratio);
            }

            // Geometry and drag are set on the browser manager before start is called.
            mBrowserManager.setSmallWindow(left, topOffset, width, height);
            mBrowserManager.setNeedDrag(draggable);

            // isSmallWindow is passed both to the URL builder and to start.
            mBrowserManager.start(activity, LiveSdkDataManager.getInstance().getLiveRoomUrl(LiveBroadcastManager.instance().getGameID(), value, isSmallWindow), isSmallWindow);
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    public void enterNativeLiveRoomInGame(Context context, String anchorName, boolean isSmallWindow,
                                          int left,
                                          int topOffset,
                                          int width,
                                          int height,
                                          boolean draggable) {
        // Reused across calls until closeNativeLiveRoom clears it.
        if (mNativePlayerManager == null) {
            mNativePlayerManager = new NativePlayerManager();
        }
        // Shares the browser manager's webview status listener. The context must be an Activity,
        // because it is cast directly below.
        mNativePlayerManager.setWebViewStatusChangedListener(mBrowserManager.getWebViewStatusListener());
        mNativePlayerManager.setSmallWindow(left, topOffset, width, height);
        mNativePlayerManager.setNeedDrag(draggable);
        mNativePlayerManager.start((Activity) context, anchorName, isSmallWindow);
    }

    /**
     * 关闭直播间
     */
    public void closeLiveRoom() {
        // Closes only the web view room; the native player is left as it is.
        mBrowserManager.closeWebView();
    }

    public void closeNativeLiveRoom() {
        if (mNativePlayerManager != null) {
            // Detaches the listener before closing, then drops the reference so the next entry
            // builds a new player.
            mNativePlayerManager.setWebViewStatusChangedListener(null);
            mNativePlayerManager.closeVideoPlayer();
            mNativePlayerManager = null;
        }
    }

    /**
     * 更新登陆后主播的账号信息,在静默登陆时，获取到微信登陆或QQ登陆后的account后调用
     *
     * @param loginType   登陆类型，QQ，微信
     * @param appId       QQ或微信提供
     * @param openId      qq或微信提供
     * @param accessToken qq或微信提供
     */
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        LiveLog.d(TAG, "updateUserAccount");
        // Checks the static LiveSdkManager setting, not the constructor argument. The check only
        // warns, and the update is always forwarded.
        if (LiveSdkManager.environmentType == 1) {
            checkUpdateUserAccount(loginType, appId, openId, accessToken);
        }
        mBridgeManager.updateUserAccount(loginType, appId, openId, accessToken);
    }

    /**
     * 检查要更新的账号是否与当前账号相同
     */
    private void checkUpdateUserAccount(int loginType, String appId, String openId, String accessToken) {
        // The toast appears only when all four values equal the stored account and its strings are
        // non-null; a null stored field never matches.
        Account oldAccount = AccountManager.getInstance().getAccount();
        // 如果登录类型、appid、openid、accesstoken，都没有变化且不为空，提示用户不能更换主播账号，否则不影响切换流程，游戏可以继续调用。
        if (oldAccount != null && oldAccount.loginType == loginType && oldAccount.appId != null &&
                oldAccount.appId.equals(appId) && oldAccount.openId != null && oldAccount.openId.equals(openId) &&
                oldAccount.accessToken != null && oldAccount.accessToken.equals(accessToken)) {
            // Toasts must be shown from the main thread, so the toast is posted to the main looper
            // and this method can be called from any thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveSdkManager.getInstance().getApplication(), R.string.illegal_update_account, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 切换主播账号后调用，通知sdk更新账号
     */
    public void notifyUserAccountUpdate() {
        LiveLog.d(TAG, "notifyUserAccountUpdate");
        // Goes directly to LiveBroadcastManager and bypasses BridgeManager.
        LiveBroadcastManager.instance().updateUserAccount();
    }

    /**
     * 返回直播状态，是状态查询方法，在sdk介绍文档中有状态定义
     *
     * @return 查询结果状态码
     */
    public int getLiveBroadcastStatus() {
        LiveLog.d(TAG, "getLiveBroadcastStatus");
        // The source was chosen by the live-process flag captured at construction.
        return isLiveProcess ? mBridgeManager.getLiveStatus() : LiveBroadcastManager.instance().getLiveBroadcastStatus();
    }

    /**
     * 返回错误码，在一些错误时候查询，例如直播超时等
     *
     * @return 查询错误码
     */
    public int getErrorCode() {
        LiveLog.d(TAG, "getErrorCode");
        return isLiveProcess ? mBridgeManager.getErrorCode() : LiveBroadcastManager.instance().getErrorCode();
    }

    /**
     * 授权失败需要账号刷新监听
     *
     * @param listener 监听game字符串消息返回值
     */
    public void setUserAccountListener(UserAccountListener listener) {
        LiveLog.d(TAG, "setUserAccountListener");
        // A null listener is only logged, and LiveBroadcastManager is not called.
        if (listener == null) {
            LiveLog.d(TAG, "UserAccountListener is null");
        } else {
            LiveBroadcastManager.instance().setUserAccountListener(listener);
        }
    }

    /**
     * 评论广播监听，监听其他人评论，不一定是自己发的
     *
     * @param listener 监听game字符串消息返回值
     */
    public void setCommentReceiveListener(CommentReceiveListener listener) {
        LiveLog.d(TAG, "setCommentReceiveListener");
        if (listener == null) {
            LiveLog.d(TAG, "CommentReceiveListener is null");
        } else {
            // Registers the listener with LiveBroadcastManager first, then tells BridgeManager
            // through a call with no arguments.
            LiveBroadcastManager.instance().setCommentReceiveListener(listener);
            mBridgeManager.setCommentReceiveListener();
        }
    }

    /**
     * 直播状态广播监听，监听状态变化，状态定义在sdk中
     *
     * @param listener 监听game字符串消息返回值
     */
    public void setLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        LiveLog.d(TAG, "setLiveStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "LiveStatusChangedListener is null");
        } else {
            // Same two-step registration as for comments.
            LiveBroadcastManager.instance().setLiveStatusChangedListener(listener);
            mBridgeManager.setLiveStatusChangedListener();
        }
    }

    /**
     * 分享接口监听
     *
     * @param listener 监听game字符串消息返回值
     */
    public void setShareListener(ShareListener listener) {
        LiveLog.d(TAG, "setShareListener");
        if (listener == null) {
            LiveLog.d(TAG, "ShareListener is null");
        } else {
            // Same two-step registration; a null listener is ignored.
            LiveBroadcastManager.instance().setShareListener(listener);
            mBridgeManager.setShareListener();
        }
    }

    /**
     * 分享直播
     */
    public void shareLiveBroadcast() {
        LiveLog.d(TAG, "shareLiveBroadcast");
        mBridgeManager.shareLiveBroadcast();
    }

    /**
     * 错误监听
     *
     * @param errorCodeListener 监听game字符串消息返回值
     */
    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
        LiveLog.d(TAG, "setErrorCodeListener");
        if (errorCodeListener == null) {
            LiveLog.d(TAG, "ErrorCodeListener is null");
        } else {
            // Same two-step registration.
            LiveBroadcastManager.instance().setErrorCodeListener(errorCodeListener);
            mBridgeManager.setErrorCodeListener();
        }
    }

    /**
     * webview监听
     *
     * @param listener webview状态监听
     */
    public void setWebViewStatusChangedListener(WebViewStatusChangedListener listener) {
        LiveLog.d(TAG, "setWebViewStatusChangedListener");
        if (listener == null) {
            LiveLog.d(TAG, "WebViewStatusChangedListener is null");
        } else {
            // Stored in BrowserManager rather than LiveBroadcastManager. enterNativeLiveRoomInGame
            // later reuses this listener.
            mBrowserManager.setWebViewStatusListener(listener);
            mBridgeManager.setWebViewStatusChangedListener();
        }
    }

    public String getVersionName() {
        LiveLog.d(TAG, "getVersionName");
        // Returned as a fixed literal.
        return "1.6.0";
    }

    /**
     * 5.0及以上系统支持摄像头
     */
    public boolean showCamera() {
        boolean result = false;
        // SDK_INT > 20 means API 21 and above, the opposite of frameUpdated's test. Below that,
        // the method returns false without forwarding.
        if (Build.VERSION.SDK_INT > 20) {
            LiveLog.d(TAG, "showCamera");
            mBridgeManager.showCamera();
            result = true;
        }

        return result;
    }

    /**
     * 5.0及以上系统支持摄像头
     */
    public void hideCamera() {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT > 20) {
            LiveLog.d(TAG, "hideCamera");
            mBridgeManager.hideCamera();
        }
    }

    public void setEnvironmentType(int environmentType) {
        LiveLog.d(TAG, "setEnvironmentType " + environmentType);
        // Forwards only to BridgeManager. LiveSdkManager.IS_PUBLIC_VERSION keeps the value set at
        // construction.
        mBridgeManager.setEnvironmentType(environmentType);
    }

    /**
     * 透传mainActivity的doOnCreate给sdk
     */
    public void doOnCreate() {
        LiveLog.d(TAG, "doOnCreate");
        mBridgeManager.doOnCreate();
    }

    /**
     * 透传mainActivity的doOnResume给sdk
     */
    public void doOnResume() {
        LiveLog.d(TAG, "doOnResume");
        mBridgeManager.doOnResume();
        // Forwarded to the native player only while a native room is open; the texture player gets
        // no lifecycle calls here.
        if(mNativePlayerManager != null){
            mNativePlayerManager.resume();
        }
    }

    /**
     * 透传mainActivity的doOnPause给sdk
     */
    public void doOnPause() {
        LiveLog.d(TAG, "doOnPause");
        mBridgeManager.doOnPause();
        if(mNativePlayerManager != null){
            mNativePlayerManager.pause();
        }
    }

    /**
     * 透传mainActivity的doOnDestroy给sdk
     */
    public void doOnDestroy() {
        LiveLog.d(TAG, "doOnDestroy");
        // The native room is not closed here; closeNativeLiveRoom does that.
        mBridgeManager.doOnDestroy();
    }

    /**
     * 透传mainActivity的doOnBackPressed给sdk
     */
    public boolean doOnBackPressed() {
        LiveLog.d(TAG, "onBackPressed");
        return mBridgeManager.doOnBackPressed();
    }

    /**
     * 直播录屏帧率
     *
     * @return frame rate
     */
    public int getLiveFrameRate() {
        // Looks up the model config for mGameId on every call, with nothing cached here.
        ModelConfig config = LiveDataManager.getInstance().getModelConfigInfo(mGameId, mContext);
        return config.liveFrameRate;
    }

    /**
     * 5.0及以上手机相机采集
     */
    public boolean isSupportCamera() {
        LiveLog.d(TAG, "isSupportCamera");
        // Same API 21 test as showCamera.
        return (Build.VERSION.SDK_INT > 20);
    }

    /**
     * 是否支持直播webview，依据内存和可用pthread key数量判断
     */
    public boolean isSupportLiveHall() {
        LiveLog.d(TAG, "isSupportLiveHall");
        // Memory is checked first. Only when total is at least 1 GiB and available is at least 300
        // MiB is the native pthread key count probed and timed. For example, 2 GiB total with 250
        // MiB available returns false without probing.
        long total = DeviceInfoUtil.getSystemTotalMemory();
        long availableMemory = DeviceInfoUtil.getSystemAvailableMemory(mContext);
        LiveLog.d(TAG, "system memory " + total + ", available memory " + availableMemory);
        boolean result = total >= MEMORY_MIN_TOTAL && availableMemory >= MEMORY_MIN_AVAILABLE;
        if (result) {
            long start = System.currentTimeMillis();
            int pThreadKeyCount = RuntimeHelper.nativeAvailablePThreadKeyCount();
            long end = System.currentTimeMillis();
            LiveLog.d(TAG, "availablePThreadKeyCount " + pThreadKeyCount + ", spend time " + (end - start));
            // Passes only with 20 or more free keys.
            result = result && (pThreadKeyCount >= WEBVIEW_MIN_PTHREAD_KEY);
        }
        return result;
    }

    /**
     * 设置是否启用弹幕
     */
    public void setDanmakuEnabled(boolean enable) {
        LiveLog.d(TAG, "setDanmakuEnabled ", enable);
        // Both LiveBroadcastManager and BridgeManager receive the flag.
        LiveBroadcastManager.instance().setDanmakuEnabled(enable);
        mBridgeManager.setDanmakuEnabled(enable);
    }

    /**
     * 打开弹幕显示
     */
    public void showDanmaku() {
        LiveLog.d(TAG, "showDanmaku");
        // Resumes the widget without changing the enabled flag set by setDanmakuEnabled.
        WidgetManager.getInstance().resumeWidget();
    }

    /**
     * 隐藏弹幕
     */
    public void hideDanmaku() {
        LiveLog.d(TAG, "hideDanmaku");
        WidgetManager.getInstance().pauseWidget();
    }

    /**
     * 设置视频纹理，给播放器使用
     */
    public void setVideoTexture(int videoTextureId, int videoWidth, int videoHeight) {
        LiveLog.d(TAG, "setVideoTexture");
        // Only stored here; the values take effect at the next initVideoPlayer.
        this.mVideoTextureId = videoTextureId;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    /**
     * 初始化视频播放器
     */
    public void initVideoPlayer() {
        LiveLog.d(TAG, "initVideoPlayer");
        // The player is reused, but initUnityPlayer runs on every call with the current texture
        // values and the screen size.
        if (mUnityPlayerManager == null) {
            mUnityPlayerManager = new UnityPlayerManager(mContext);
        }
        mUnityPlayerManager.initUnityPlayer(mVideoTextureId, mScreenWidth, mScreenHeight, mVideoWidth, mVideoHeight);
    }


    public void updateTexture(){
        // Does nothing before initVideoPlayer.
        if(mUnityPlayerManager != null){
            mUnityPlayerManager.updateTexture();
        }
    }

    /**
     * @param url 播放地址
     */
    public void playVideo(String url) {
        LiveLog.d(TAG, "playVideo", "url=", url);
        // Does nothing before initVideoPlayer, so the url is dropped.
        if (mUnityPlayerManager != null) {
            mUnityPlayerManager.startPlay(url);
        }
    }

    /**
     * 停止视频
     */
    public void stopVideo(){
        LiveLog.d(TAG, "stopVideo");
        if(mUnityPlayerManager != null){
            mUnityPlayerManager.stopPlay();
        }
    }

    /**
     * gameId包含wx时提示gameId非法
     */
    private void checkGameId(final Context context, String gameId) {
        // Case-sensitive substring test. The context must be an Activity to post the toast to the
        // UI thread; the gameId is not rejected.
        if (gameId.contains("wx")) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.illegal_gameid, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
