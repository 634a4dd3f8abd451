/*
 * Wraps the LiveManager singleton in one host-facing manager for live broadcasting, and also
 * serves as the ILiveSdk and IMediaEvent callback that LiveManager uses for recorders, the
 * watermark and privacy bitmaps, and pixel conversion. The host stores a context through init or
 * setContext, sets the game id and capture type, then calls one of the setup methods, which fills
 * the shared liveInfo from the device model config and user thresholds and passes it to
 * LiveManager.setup. startLive then starts the apply step and fetches a common config whose
 * LiveTips array is saved to shared preferences. Pause, resume, reset and stop forward to
 * LiveManager. Listener fields bridge status, danmaku, logs and share requests to the host, and
 * release tears the live down before clearing them.
 */
package com.tencent.qgame.livesdk.live_media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.GetCommonConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.startup.director.WaterMarkConfig;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.LatestDanmakusListener;
import com.tencent.qgame.livesdk.bridge.MessageListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.gles.FrameBufferGrabber;
import com.tencent.qgame.livesdk.gles.GLESCaptureHelper;
import com.tencent.qgame.livesdk.ipc.ShareInfoListener;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.livesdk.webview.AccountInfo;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.LiveWebViewHost;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.FloatingWidgetManager;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One instance, created lazily by getInstance, holds all the state below. Only getInstance is
 * synchronized, so host calls and LiveManager callbacks read and write the same fields without
 * locking.
 */
public class LiveBroadcastManager implements ILiveSdk, IMediaEvent {

    private static final String TAG = "LiveBroadcastManager";
    private static LiveBroadcastManager instance;
    /**
     * Passed by reference to LiveManager.setup and refilled in place on every setup call. Capture
     * type and sample rate set beforehand through setCaptureType and setSampleRate therefore reach
     * that setup, and the capture type also decides the media produce type there.
     */
    public LiveInfo liveInfo = new LiveInfo();
    private String gameId;
    private String accountId;
    /**
     * Defaults to true. When it is false, startLive skips fetching the common config and
     * showFloatingWidget does nothing.
     */
    private boolean commonConfigEnabled = true;
    private Context context;
    private LiveManager liveManager = LiveManager.getInstance();
    private boolean isLandscape;
    /**
     * 60 * 1000 = 60000, written into liveInfo through setPrivacyTime on each setup call.
     */
    private static final int PRIVACY_TIME = 60 * 1000;
    private WaterMarkConfig waterMarkConfig;
    /**
     * Watermark margins from the right and bottom edges, multiplied by min(videoWidth,
     * videoHeight) / 720 in getWaterMarkBitmap. Portrait uses 30 horizontally and 100 vertically,
     * and landscape uses 40 for both.
     */
    private static final int PORTRAIT_MARGIN_X = 30;
    private static final int PORTRAIT_MARGIN_Y = 100;
    private static final int LANDSCAPE_MARGIN = 40;
    private Uri shareUri;
    private String shareText;

    /**
     * Plain stored values exposed as the environment type and the screen width and height. Nothing
     * in this class reads them apart from those getters.
     */
    private int contentType;
    private int contentWidth;
    private int contentHeight;
    private boolean running;
    private boolean enabled;

    public static int audioSampleRate = 44100;
    /**
     * Replaces the model config's sound sample rate whenever setupLiveSdk settles on media produce
     * type 3.
     */
    public static int mixerSampleRate = 16000;
    /**
     * Sample rate the live process uses when setup carries none: the mixer's.
     */
    public static final int DEFAULT_SAMPLE_RATE = 16000;

    private OnLiveStatusChangedListener liveStatusListener;
    /**
     * Wrapper registered with LiveManager by setLiveStatusListener. It forwards to whatever
     * liveStatusListener holds when an event arrives.
     */
    private OnLiveStatusChangedListener liveStatusListenerProxy;
    private ErrorCodeListener errorCodeListener;

    private LatestDanmakusListener danmakuBridge;

    private LiveLog.LiveLogListener logListener;

    private DanmakuLoader.DanmakuLoadListener danmakuLoadListener;

    private ShareListener gameShareListener;

    private ShareInfoListener ipcShareListener;

    private LiveWebViewHost webViewListener;

    private CommentReceiveListener videoDanmakuBridge;

    private ILiveReport liveReportListener;


    /**
     * Private, so getInstance is the only way to obtain the shared manager.
     */
    private LiveBroadcastManager() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Uri getShareUri() {
        return shareUri;
    }

    public String getShareText() {
        return shareText;
    }

    public int getEnvironmentType() {
        return contentType;
    }

    public void setEnvironmentType(int contentType) {
        this.contentType = contentType;
    }

    public int getScreenWidth() {
        return contentWidth;
    }

    public void setScreenWidth(int width) {
        this.contentWidth = width;
    }

    public int getScreenHeight() {
        return contentHeight;
    }

    public void setScreenHeight(int height) {
        this.contentHeight = height;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Creates the single instance on first use. Synchronized so that two threads making the first
     * call at the same time cannot create two managers.
     */
    public static synchronized LiveBroadcastManager getInstance() {
        if (instance == null) {
            instance = new LiveBroadcastManager();
        }
        return instance;
    }

    /**
     * 机型配置为默认值时取其fullCompatible，否则SDK版本不高于20时视为不兼容
     */
    public boolean isFullCompatible() {
        LiveLog.d(TAG, "opengl version ", SystemMemory.getGlesVersion(context),
                "SDK Version ", Build.VERSION.SDK_INT);
        boolean fullCompatible = true;
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(gameId, context);
        LiveLog.d(TAG, "isDefaultValue=", modelConfig.isDefaultValue,
                "fullCompatible=", modelConfig.fullCompatible);
        // For example, a device-specific config on API 19 yields false and on API 21 keeps the
        // initial true, while a default config returns its own fullCompatible even on API 19.
        if (modelConfig.isDefaultValue) {
            fullCompatible = modelConfig.fullCompatible;
        } else {
            if (Build.VERSION.SDK_INT <= 20) {
                fullCompatible = false;
            }
        }
        return fullCompatible;
    }

    /**
     * Stores the context and starts LiveManager's state machine with this object as the callback.
     * setupLiveSdk, setShareContent, the danmaku methods and the bitmap callbacks all rely on the
     * context set here.
     */
    public void init(Context context) {
        this.context = context;
        liveManager.initStateMachine(context, this);
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public ILiveReport getLiveReportListener() {
        // Created on the first request and then reused for every later call.
        if (liveReportListener == null) {
            liveReportListener = new LiveSdkReportUtils();
        }
        return liveReportListener;
    }

    @Override
    public void setAudioRecorderProxy(int captureType,
                                      AudioProxyRecorder audioProxyRecorder, MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        // Acts only when captureType carries one of the three custom or voice audio flags. Any
        // other capture type leaves the proxy's recorder unchanged.
        if (((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0)
                || ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0)
                || ((captureType & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0)) {
            // Produce type 1 builds a recorder wired to the given mixer and listener, and type 3
            // builds one without them. Any other value only logs.
            switch (LiveManager.getInstance().mediaProduceType) {
                case 1:
                    LiveLog.d(TAG, "mediaProduceType is SDK_PRODUCE_TYPE");
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder(mixer, listener));
                    break;
                case 3:
                    LiveLog.d(TAG, "mediaProduceType is MIXER_PRODUCE_TYPE");
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
                    break;
                default:
                    LiveLog.d(TAG, "mediaProduceType is error!");
                    break;
            }
        }
    }

    @Override
    public void setVideoRecorderProxy(int captureType, Context context,
                                      boolean fullCompatible, VideoProxyRecorder videoProxyRecorder) {
        // All three conditions must hold: the caller's fullCompatible, the bit value 2 in
        // captureType, and GLES 3 support. Support is checked against the stored context rather
        // than the context argument. If any condition fails, neither the proxy nor the factory's
        // recorder type changes.
        if (fullCompatible && ((captureType & 2) != 0) && FrameBufferGrabber
                .isGles3Supported(this.context)) {
            // This is a static field on the factory, so the value 2 stays visible to every later
            // reader of VIDEO_RECORDER_TYPE.
            VideoRecorderFactory.VIDEO_RECORDER_TYPE = 2;
            videoProxyRecorder.setScreenGrabber(new FrameBufferGrabber());
        }
    }

    @Override
    public Bitmap getPrivacyBitmap() {
        // Orientation comes from LiveManager's capture size, not the screen. A 720x1280 capture is
        // portrait, while a square or wider capture is treated as landscape.
        boolean isPortrait = LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance()
                .liveInfo.getCaptureHeight();
        return PrivacyBitmapHelper.createPrivacyBitmap(context, shareUri, shareText,
                isPortrait);
    }

    @Override
    public WaterMarkConfig getWaterMarkBitmap(int videoWidth, int videoHeight) {
        try {
            // Built once and cached. The first call's video size fixes the bitmap and its
            // position, and later calls return the same config whatever sizes they pass.
            if (waterMarkConfig == null) {
                waterMarkConfig = new WaterMarkConfig();
                Bitmap bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable
                        .watermark);
                Matrix matrix = new Matrix();
                // Worked example: a 720x1280 video gives scale 1.0, so the resource is drawn at
                // half size. A 1080x1920 video gives scale 1.5 and a 0.75 factor, with portrait
                // margins of 45 and 150 pixels.
                float scale = Math.min(videoWidth, videoHeight) / 720.0f;
                matrix.postScale(0.5f * scale, 0.5f * scale);
                waterMarkConfig.waterMark = Bitmap
                        .createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
                // Portrait is decided from LiveManager's capture size, as in getPrivacyBitmap, and
                // the mark sits in the bottom-right corner. For example, a 720x1280 portrait video
                // with a 100x40 mark gives x = 720 - 100 - 30 = 590 and y = 1280 - 40 - 100 =
                // 1140.
                if (LiveManager.getInstance().liveInfo.getCaptureWidth()
                        < LiveManager.getInstance()
                        .liveInfo.getCaptureHeight()) {
                    waterMarkConfig.x = (int) (videoWidth - waterMarkConfig.waterMark.getWidth() - PORTRAIT_MARGIN_X *
                            scale);
                    waterMarkConfig.y = (int) (videoHeight - waterMarkConfig.waterMark.getHeight() - PORTRAIT_MARGIN_Y
                            * scale);
                } else {
                    waterMarkConfig.x = (int) (videoWidth - waterMarkConfig.waterMark.getWidth() - LANDSCAPE_MARGIN *
                            scale);
                    waterMarkConfig.y = (int) (videoHeight - waterMarkConfig.waterMark.getHeight() - LANDSCAPE_MARGIN *
                            scale);
                }
            }
        } catch (OutOfMemoryError e) {
            // On out-of-memory the cache is cleared so the next call tries again, and this call
            // returns null.
            waterMarkConfig = null;
            return null;
        }
        return waterMarkConfig;
    }

    @Override
    public boolean RGB2YUV420P(ByteBuffer in, ByteBuffer des, int w, int h, int byte_count) {
        return false;
    }

    @Override
    public boolean RGB2YUV420SP(ByteBuffer in, ByteBuffer des, int w, int h, int byte_count) {
        return false;
    }

    /**
     * Both conversions hand the buffers to native helpers and return the helper's success flag
     * unchanged.
     */
    @Override
    public boolean RGB565ToI420(Object in, Object des, int w, int h, int byte_count, boolean mirror) {
        return GLESCaptureHelper.nativeRGB565ToI420(in, des, w, h, byte_count, mirror);
    }

    @Override
    public boolean ARGBToI420(Object in, Object des, int w, int h, int byte_count) {
        return GLESCaptureHelper.nativeARGBToI420(in, des, w, h, byte_count);
    }

    public void setShareContent(String shareUri, String shareText) {
        // Requires a context from init or setContext. Without one, the call only logs, and the
        // previous share uri and text stay in place. The values stored here feed getPrivacyBitmap.
        if (null != context) {
            this.shareUri = Uri.parse(shareUri);
            this.shareText = shareText;
        } else {
            LiveLog.d(TAG, "context is null, please call init");
        }

    }

    /**
     * 通过Activity获取屏幕的宽度和高度
     */
    public boolean setupFromDisplay(int captureWidth, int captureHeith) {
        // Uses the default display's metrics as the screen size, so the stored context must be an
        // Activity. Any other Context fails the cast with a ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return setupCapture(dm.widthPixels, dm.heightPixels, captureWidth, captureHeith);
    }


    /**
     * Form for callers outside the GL thread: it passes inGLThread as false.
     */
    public boolean setupCapture(int screenWidth, int screenHeight, int captureWidth, int captureHeight) {
        return setupLiveSdk(screenWidth, screenHeight, captureWidth, captureHeight, false);
    }

    public boolean setupLiveSdk(int screenWidth, int screenHeight, int captureWidth, int captureHeight, boolean
            inGLThread) {
        LiveLog.d(TAG, "screenWidth=", screenWidth, "screenHeight=", screenHeight, "captureWidth=", captureWidth,
                "captureHeight=", captureHeight);
        // Returns false before touching liveInfo when no model config is available for the game.
        // Otherwise every liveInfo field below is rewritten on each call.
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(gameId, context);
        if (modelConfig == null) {
            return false;
        }
        // A square screen counts as portrait here, because only a width strictly greater than the
        // height sets landscape.
        isLandscape = screenWidth > screenHeight;
        liveInfo.setScreenWidth(screenWidth);
        liveInfo.setScreenHeight(screenHeight);
        liveInfo.setCaptureWidth(captureWidth);
        liveInfo.setCaptureHeight(captureHeight);
        liveInfo.setInGLThread(inGLThread);
        liveInfo.setEnableFlags(modelConfig.captureMode);
        liveInfo.setPrivacyTime(PRIVACY_TIME);
        liveInfo.setVersion("1.6.0");
        liveInfo.setVersionCode(1);
        liveInfo.setSdkInfo(true);

        int mediaProduceType = modelConfig.mediaProduceType;

        LiveLog.d(TAG, "mediaProduceType=", mediaProduceType, "txCloudAdjustStrategy=",
                modelConfig.txCloudAdjustStrategy);

        // Only produce types 2 and 3 get a push config, and the capture type set earlier chooses
        // between them. The audio-capture flag forces 2; otherwise any of the three voice or
        // custom flags forces 3; with none of these flags, the config's value stays. For example,
        // a config value of 2 with only the custom audio flag becomes 3.
        if (mediaProduceType == 2
                || mediaProduceType == 3) {
            if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0) {
                mediaProduceType = 2;
            } else if (((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0) ||
                    ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0) || ((liveInfo
                    .getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0)) {
                mediaProduceType = 3;
            }
            int soundSampleRate = modelConfig.soundSampleRate;

            // Type 3 uses mixerSampleRate (16000 unless reassigned) in place of the model config's
            // rate, while type 2 keeps the config rate.
            if (mediaProduceType == 3) {
                soundSampleRate = mixerSampleRate;
            }
            QCloudPushConfig qCloudPushConfig = new QCloudPushConfig(modelConfig.hardwareAcceleration,
                    modelConfig.liveGOP, modelConfig.liveResolution,
                    modelConfig.soundChannelCount, soundSampleRate, modelConfig.liveAutoVideoRate,
                    modelConfig.liveAutoVideoRateMax, modelConfig.liveAutoVideoRateMin,
                    LiveUtils.getTxCloudAdjustStrategy(modelConfig.txCloudAdjustStrategy),
                    3, mediaProduceType, modelConfig.liveFrameRate, modelConfig.screenCaptureAutoRotate);
            liveInfo.setqCloudPushConfig(qCloudPushConfig);
        }

        // User thresholds are optional. Without them, LiveMonitor keeps whatever thresholds it
        // already had.
        UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(gameId);
        if (userConfig != null) {
            LiveMonitor.getInstance().setThresholdConfig(new LiveMonitor.ThresholdConfig(userConfig.cpuThreshold,
                    userConfig.fpsThreshold, userConfig.cacheThreshold, userConfig.signalWarnCacheSize,
                    userConfig.signalRedCacheSize, userConfig.signalWarnSpeed, userConfig.signalRedSpeed));
        }
        // The possibly adjusted produce type is passed, not the model config's raw value. Any
        // non-negative result counts as success.
        int ret = LiveManager.getInstance().setup(mediaProduceType, liveInfo, gameId, this);
        return ret >= 0;
    }

    /**
     * Tears the live down first, then detaches every host bridge and hides the camera preview.
     * Passing null to setLiveStatusListener still registers a proxy with LiveManager, and that
     * proxy then drops status events.
     */
    public void release() {
        tearDownLive(false);
        clearWebCache();
        clearLiveLogListener();
        removeDanmakuListener();
        setLiveStatusListener(null);
        setGameShareListener(null);
        setErrorCodeListener(null);
        setDanmakuBridge(null);
        setIpcShareListener(null);
        hidePreview();
    }

    public void tearDownLive(boolean enable) {
        LiveManager.getInstance().tearDown();
    }

    /**
     * ApplyLive receives the stored context, not the context argument, so init must have run.
     * Config requests for the game and the current open id are issued before LiveManager starts
     * the apply step.
     */
    public void startLive(Context context, String appId, String accessToken, String gameId, int captureType) {
        LiveLog.i(TAG, "Native startLiveBroadcast");
        LiveDataManager.getInstance().dealConfigRequest(gameId, AccountManager.getInstance().getOpenId());
        ApplyLive
                applyLive = new ApplyLive(this.context, appId,
                accessToken, gameId, captureType);
        liveManager.start(applyLive);

        //获取直播公告
        if (commonConfigEnabled) {
            Context hostContext = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            // The preferences file name is the fixed prefix plus the host package name. The stored
            // version, 0 when nothing has been saved, is passed to GetCommonConfig together with
            // the config key.
            final SharedPreferences danmakuMmkv = hostContext.getSharedPreferences("danmaku_config" + hostContext
                    .getPackageName(), Context.MODE_PRIVATE);
            int liveTipsVersion = danmakuMmkv.getInt("danmaku_config_version", 0);
            new GetCommonConfig("sdk_danmaku_config", liveTipsVersion).execute().subscribe(new Subscriber<Object>() {
                @Override
                public void onNext(Object configData) {
                    handleCommonConfig((String) configData);
                }

                @Override
                public void onCompleted() {
                    LiveLog.d(TAG, "get common config completed");
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        LiveLog.d(TAG, "get common config error=", e.getMessage());
                    }

                }

                // Each emitted value is treated as a JSON string, and its LiveTips array is
                // written under live_tips with a synchronous commit. Empty data is ignored.
                // Malformed JSON or a missing LiveTips key is printed and leaves the stored value
                // unchanged.
                public void handleCommonConfig(String data) {
                    LiveLog.d(TAG, "get common config " + data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray liveTips = jsonObject.getJSONArray("LiveTips");
                            SharedPreferences.Editor editor = danmakuMmkv.edit();
                            editor.putString("live_tips", liveTips.toString());
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Makes sure a status proxy is registered with LiveManager even when the host set no
        // listener, using a listener that ignores every status.
        if (liveStatusListener == null) {
            liveStatusListener = new OnLiveStatusChangedListener() {

                @Override
                public void onLiveStatusChanged(int liveStatus) {

                }
            };
            setLiveStatusListener(liveStatusListener);
        }
    }

    public final void stopLiveBroadcast() {
        LiveLog.i(TAG, "Native stopLiveBroadcast");
        liveManager.stop();
    }

    /**
     * LiveManager is paused before the camera and floating widgets are hidden, and resumeLive
     * follows the same order.
     */
    public void pauseLive() {
        liveManager.pause();
        CameraPreviewWidget.hideCameraView();
        FloatingWidgetManager.getInstance().onPause();
    }

    public void resumeLive() {
        liveManager.resume();
        CameraPreviewWidget.resumeCameraView();
        FloatingWidgetManager.getInstance().onResume();
    }

    /**
     * 通知直播SDK录屏的数据已经OK
     */
    public void notifyFrameUpdated() {
        liveManager.frameUpdated();
    }

    /**
     * Reuses the capture size held by LiveManager's liveInfo. Returns false only when that
     * liveInfo is null; otherwise it returns whatever reset reports.
     */
    public boolean resetCapture() {
        if (LiveManager.getInstance().liveInfo != null) {
            return resetLive(LiveManager.getInstance().liveInfo.getCaptureWidth(),
                    LiveManager.getInstance().liveInfo.getCaptureHeight());
        }
        return false;
    }

    public boolean resetLive(int captureWidth, int captureHeight) {
        return liveManager.reset(captureWidth, captureHeight);
    }


    /**
     * Stores the new account, lets a registered web view host add its web view to the container
     * again, then passes the open id on to LiveDataManager.
     */
    public void notifyAccountChanged(int type, String accessToken, String openId, String appId) {
        AccountManager.getInstance().setAccount(new AccountInfo(type, accessToken, openId, appId));
        if (webViewListener != null) {
            webViewListener.addWebViewToContainer();
        }
        LiveDataManager.getInstance().updateAccount(openId);
    }

    /**
     * Unlike notifyAccountChanged, the open id comes from AccountManager after its refresh rather
     * than from an argument.
     */
    public void onLogout() {
        AccountManager.getInstance().refreshAccount();
        if (webViewListener != null) {
            webViewListener.addWebViewToContainer();
        }
        LiveDataManager.getInstance().updateAccount(AccountManager.getInstance().getOpenId());

    }

    public int getLiveState() {
        return liveManager.getLiveState();
    }

    public int getErrorCode() {
        return liveManager.getErrorCode();
    }

    public OnLiveStatusChangedListener getLiveStatusListener() {
        return liveStatusListener;
    }

    public OnLiveStatusChangedListener getLiveStatusListenerProxy() {
        return liveStatusListenerProxy;
    }

    /**
     * Every call replaces the previous proxy with a new one. The proxy reads liveStatusListener
     * when an event arrives and skips null, so clearing the listener never requires LiveManager to
     * accept a null listener.
     */
    public void setLiveStatusListener(OnLiveStatusChangedListener listener) {
        liveStatusListener = listener;
        liveStatusListenerProxy = new OnLiveStatusChangedListener() {

            @Override
            public void onLiveStatusChanged(int liveStatus) {
                if (liveStatusListener != null) {
                    liveStatusListener.onLiveStatusChanged(liveStatus);
                }
            }
        };
        liveManager.setOnLiveStatusChangedListener(liveStatusListenerProxy);
    }

    /**
     * Kept here for getErrorCodeListener and passed straight to LiveManager, null included.
     */
    public void setErrorCodeListener(ErrorCodeListener listener) {
        errorCodeListener = listener;
        liveManager.setErrorCodeListener(listener);
    }

    public ErrorCodeListener getErrorCodeListener() {
        return errorCodeListener;
    }

    public void setWebListener(UserAccountListener listener) {
        AccountManager.getInstance().setAccount(listener);
    }

    public void clearWebCache() {
        AccountManager.getInstance().clearDelegate();
    }

    /**
     * Read only by the loader listener that setVideoDanmakuBridge installs, when each load
     * arrives. This bridge therefore receives nothing until that method has registered a loader
     * listener.
     */
    public void setDanmakuBridge(LatestDanmakusListener danmakuBridge) {
        this.danmakuBridge = danmakuBridge;
    }

    public LatestDanmakusListener getDanmakuBridge() {
        return danmakuBridge;
    }

    /**
     * Each call replaces the loader listener registered by the previous call, and
     * removeDanmakuListener removes it. Both bridges are read when a load arrives, so setDanmakuBridge may be called
     * before or after this.
     */
    public void setVideoDanmakuBridge(CommentReceiveListener bridge) {
        videoDanmakuBridge = bridge;
        if (danmakuLoadListener != null) {
            DanmakuLoader.getInstance(context).removeDanmakuLoadListener(danmakuLoadListener);
        }
        danmakuLoadListener = new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String pid, long scenes, VideoLatestDanmakus danmakus) {
                // The comment list goes to the video bridge before the whole result goes to the
                // latest-danmaku bridge.
                if (videoDanmakuBridge != null) {
                    videoDanmakuBridge.onCommentReceive(danmakus.videoDanmakus);
                }
                if (danmakuBridge != null) {
                    danmakuBridge.onLatestDanmakus(pid, scenes, danmakus);
                }
            }
        };
        DanmakuLoader.getInstance(context).addDanmakuLoadListener(danmakuLoadListener);
    }

    public CommentReceiveListener getVideoDanmakuBridge() {
        return videoDanmakuBridge;
    }

    /**
     * 移除弹幕监听
     */
    public void removeDanmakuListener() {
        // Leaves danmakuBridge as it is; release clears it separately through
        // setDanmakuBridge(null).
        DanmakuLoader.getInstance(context).removeDanmakuLoadListener(danmakuLoadListener);
        danmakuLoadListener = null;
        videoDanmakuBridge = null;
    }

    public void setIpcShareListener(ShareInfoListener listener) {
        ipcShareListener = listener;
    }

    public void shareLive(ShareContent shareContent) {
        // Content comes from the argument first, then a copy of the server-provided content, then
        // defaults built from the user profile's uid. If none is available, a toast is shown and
        // the method returns without sharing anything.
        if (shareContent == null) {
            if (LiveDataManager.getInstance().shareContent != null) {
                LiveLog.d(TAG, "get shareContent from server");
                shareContent = new ShareContent(LiveDataManager.getInstance().shareContent);
            } else {
                if (LiveDataManager.getInstance().mUserProfile != null) {
                    LiveLog.d(TAG, "get shareContent from default");
                    shareContent = new ShareContent();
                    shareContent.title = context.getString(R.string.share_title);
                    shareContent.subtitle = context.getString(R.string.share_description);
                    // Only the host part of the channel url differs between the public and test
                    // builds.
                    if (LiveSdkManager.IS_PUBLIC_VERSION) {
                        shareContent.channelUrl = String.format("http://live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager
                                .getInstance().mUserProfile.uid, "YOUR_EGAME_APP_ID");
                    } else {
                        shareContent.channelUrl = String.format("http://test.live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager
                                .getInstance().mUserProfile.uid, "YOUR_EGAME_APP_ID");
                    }
                    shareContent.portraitUrl = "http://img.example/league/gongzong/image/201611291157_logo180.jpg";
                } else {
                    LiveLog.d(TAG, "get shareContent fail, so return");
                    Toast.makeText(context.getApplicationContext(), R.string.share_tips, Toast
                            .LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            LiveLog.d(TAG, "get shareContent from web");
        }
        try {
            // Dispatch order: the IPC listener wins over the game listener. With neither set, the
            // share dialog of the same-named manager in the ipc package is shown. Any exception
            // thrown by a target is logged and swallowed.
            if (ipcShareListener != null) {
                LiveLog.d(TAG, "ipcShareListener from game");
                ipcShareListener.onShareInfoChanged(shareContent);
            } else if (gameShareListener != null) {
                LiveLog.d(TAG, "shareLiveBroadcast from game");
                gameShareListener.onShare(shareContent);
            } else {
                LiveLog.d(TAG, "shareLiveBroadcast from sdk");
                com.tencent.qgame.livesdk.ipc.LiveBroadcastManager.getInstance().showShareDialog(null, shareContent);
            }
        } catch (Exception e) {
            if (e != null) {
                LiveLog.d(TAG, "share exception=" + e.getMessage());
            }

        }
    }

    public void setLogBridge(final MessageListener messageListener) {
        // Installs a listener in LiveLog's static field, replacing any earlier one for the whole
        // process. Every log message is then forwarded to messageListener.
        logListener = new LiveLog.LiveLogListener() {
            @Override
            public void log(String message) {
                messageListener.onMessage(message);
            }
        };
        LiveLog.sLiveLogListener = logListener;
    }

    public void clearLiveLogListener() {
        // Clears the static field as well, so LiveLog stops forwarding immediately.
        LiveLog.sLiveLogListener = null;
        logListener = null;

    }

    public ShareListener getGameShareListener() {
        return gameShareListener;
    }

    public void setGameShareListener(ShareListener listener) {
        gameShareListener = listener;
    }

    public void setWebViewListener(LiveWebViewHost listener) {
        this.webViewListener = listener;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCurrentGameId() {
        return gameId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setCaptureType(int captureType) {
        // Must come before setupLiveSdk, which reads the capture type from liveInfo to choose the
        // media produce type.
        if (liveInfo != null) {
            liveInfo.setmCaptureType(captureType);
        }
    }

    public void setSampleRate(int sampleRate) {
        // Stored in liveInfo for LiveManager; setupLiveSdk itself does not read it.
        if (liveInfo != null) {
            liveInfo.setmSampleRateInHz(sampleRate);
        }
    }

    public boolean isLive() {
        // Checks the same live state value 4 that updatePreviewSize requires.
        return liveManager.getLiveState() == 4;
    }

    public boolean isLandscapeScreen() {
        return isLandscape;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void updatePreviewSize() {
        // Does nothing unless the live state is 4. The widget's screen size is the display's real
        // size, which includes system decoration areas, and it is refreshed only when the context
        // is an Activity. Otherwise the widget is shown with the size it already had.
        if (liveManager.getLiveState() == 4) {
            CameraPreviewWidget.showWidget();
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point p = new Point();
                display.getRealSize(p);
                CameraPreviewWidget.setScreenSize(p.x, p.y);
            }
        }
    }

    public void hidePreview() {
        CameraPreviewWidget.hideWidget();
    }

    public void setCommonConfigEnabled(boolean enabled) {
        this.commonConfigEnabled = enabled;
    }

    public void showFloatingWidget() {
        if (commonConfigEnabled) {
            FloatingWidgetManager.getInstance().show();
        }
    }

    public boolean isCommonConfigEnabled() {
        return commonConfigEnabled;
    }

}
