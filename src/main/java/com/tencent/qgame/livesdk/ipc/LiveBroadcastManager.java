/*
 * Gives callers a single place to run a live broadcast. init stores the game, account, screen,
 * capture and environment settings and picks a route, and most later calls check that route before
 * acting. Activity lifecycle calls instead ask LiveIpcClient.isLiveProcess, and the webview share,
 * open, stop and live-status calls switch on LiveIpcClient.getProcessType. init has to run first,
 * because reInit, showShareDialog and openBrowser depend on the context and values it stores.
 * startLiveBroadcast uses reInit and reSetup to replay init and setup when IPC is disconnected.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qgame.component.webview.ipc.IpcClient2;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkDataManager;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.share.ShareDialog;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.webview.WebViewManager;

import java.nio.ByteBuffer;

/**
 * Singleton that routes each live call either over IPC through LiveIpcClient, when init was given
 * isLiveProcess, or straight to live_media.LiveBroadcastManager and WebViewManager in this process.
 */
public class LiveBroadcastManager {
    private static final String TAG = LiveBroadcastManager.class.getSimpleName();
    /**
     * pauseLiveBroadcast switches on these two values, and any other formType throws.
     */
    public static final int FORM_PROCESS = 1;
    public static final int FORM_SDK = 2;
    private Context context;
    /**
     * This stays null until init runs, so the methods that use this field skip their local action
     * before then. Methods that call live_media.LiveBroadcastManager.getInstance() directly do not
     * wait for init.
     */
    private com.tencent.qgame.livesdk.live_media.LiveBroadcastManager liveMedia;
    /**
     * Only init assigns this field. It chooses the IPC route or the local route for most methods
     * until init runs again.
     */
    private boolean isLiveProcess = false;
    private boolean ready = false;
    /**
     * Both fields are volatile, so a value written by a setter on one thread is visible to getters
     * on other threads. Nothing here combines them atomically.
     */
    private volatile int state = 0;
    private volatile int errorCode = 0;
    private LiveEventListener liveListener;
    private LiveStatusCallback liveStatusCallback;
    /**
     * openLiveCallback is assigned only on openLive's process-type-2 branch, and stopLiveCallback
     * only on setStopLiveCallback's process-type-2 branch. Each getter returns null until that
     * branch has run.
     */
    private OpenLiveCallback openLiveCallback;
    private OpenLiveCallback stopLiveCallback;

    /**
     * InstanceHolder is initialised on the first getInstance call. JVM class initialisation then
     * creates the single instance once, even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final LiveBroadcastManager instance = new LiveBroadcastManager();
    }

    private LiveBroadcastManager() {
    }

    public static LiveBroadcastManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public LiveEventListener getLiveListener() {
        return liveListener;
    }

    public void setLiveListener(LiveEventListener liveListener) {
        this.liveListener = liveListener;
    }

    /**
     * Every argument is stored on live_media.LiveBroadcastManager before branching, so reInit can replay this
     * call later. isLiveProcess fixes the route for all later calls until init runs again.
     */
    public void init(Context context, String gID, String wID, int screenWidth, int screenHeight, int captureType, int sampleRate, int environmentType,
                     boolean isLiveProcess) {
        this.context = context;
        liveMedia = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
        liveMedia.setContext(context);
        liveMedia.setGameId(gID);
        liveMedia.setAccountId(wID);
        liveMedia.setEnvironmentType(environmentType);
        liveMedia.setScreenWidth(screenWidth);
        liveMedia.setScreenHeight(screenHeight);
        liveMedia.setCaptureType(captureType);
        liveMedia.setSampleRate(sampleRate);
        this.isLiveProcess = isLiveProcess;

        // The IPC route binds LiveIpcClient's service and also writes environmentType into the
        // static LiveSdkManager.environmentType, which reSetup later forwards. The local route
        // registers the account with LiveSdkManager and initialises live_media directly.
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process init");
            LiveIpcClient.getInstance().bindService(context);
            LiveSdkManager.environmentType = environmentType;
        } else {
            LiveLog.d(TAG, "live sdk init");
            LiveSdkManager.getInstance().setWnsCmd(wID, environmentType);
            com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().init(context);
        }

    }

    /**
     * Both routes first set the web listener and enable live_media. On the IPC route, if
     * IpcClient2 is not connected, setup only logs and returns true without sending anything.
     * reSetup sends setup again, but only once IpcClient2 reports a connection.
     */
    public boolean setup(UserAccountListener delegate) {
        boolean ret = true;
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setWebListener(delegate);
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setEnabled(true);
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process setup");
            if (IpcClient2.getInstance().isConnected()) {
                LiveLog.d(TAG, "setup bind");
                LiveIpcClient.getInstance().setup();
            } else {
                LiveLog.d(TAG, "setup not bind");
            }
        } else {
            LiveLog.d(TAG, "live sdk setup");
            int screenWidth = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenWidth();
            int screenHeight = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenHeight();
            ModelConfig modelConfigInfo = LiveDataManager.getInstance()
                    .getModelConfigInfo(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), context);
            // the configured resolution is swapped for landscape screens
            int width;
            // The comparison is strict, so a square screen (for example 1080 by 1080) takes the
            // portrait branch. A 1080 by 1920 portrait screen passes liveResolution as the width
            // and ModelConfig.getWidth(liveResolution) as the height.
            if (screenWidth > screenHeight) {
                width = ModelConfig.getWidth(modelConfigInfo.liveResolution);
            } else {
                width = modelConfigInfo.liveResolution;
            }
            // On the local route the result of setupLiveSdk becomes the return value. On the IPC
            // route the method returns true.
            ret = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setupLiveSdk(screenWidth, screenHeight, width,
                    screenWidth > screenHeight ? ModelConfig.getHeight(width) : ModelConfig.getWidth(width), true);
        }
        return ret;
    }

    /**
     * Unlike the other methods, this always sends the buffer through LiveIpcClient, whatever route
     * init chose.
     */
    public void sendAudioData(ByteBuffer directByteBuffer) {
        LiveIpcClient.getInstance().sendAudioData(directByteBuffer);
    }

    /**
     * Replays init from the values the last init left on live_media.LiveBroadcastManager, so init must have run
     * at least once.
     */
    public void reInit() {
        LiveLog.d(TAG, "reInit");
        // The context and isLiveProcess come from this object's own fields. Capture type and
        // sample rate are read from liveInfo rather than from getters.
        init(context,
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getAccountId(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenWidth(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenHeight(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().liveInfo.getmCaptureType(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().liveInfo.getmSampleRateInHz(),
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getEnvironmentType(),
                isLiveProcess);
    }

    /**
     * Resends the locally stored state to the service in a set order: setup first, then share
     * content, then account, then the four listener registrations and webview status, then
     * environment and danmaku. It does nothing unless IpcClient2 is connected.
     */
    public void reSetup() {
        LiveLog.d(TAG, "reSetup");
        if (IpcClient2.getInstance().isConnected()) {
            LiveLog.d(TAG, "reSetup...isServiceClientBinded");
            setup(AccountManager.getInstance().getDelegate());
            // Share content is only resent when a share URI exists. Its toString() is passed as
            // the image URL, together with the stored share text.
            if(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getShareUri() != null) {
                setAccountInfo(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getShareUri().toString(), com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getShareText());
            }
            updateUserAccount(AccountManager.getInstance().getLoginType(),
                              AccountManager.getInstance().getAppId(),
                              AccountManager.getInstance().getOpenId(),
                              AccountManager.getInstance().getAccessToken());
            syncComments();
            syncLiveState();
            syncShare();
            syncErrorCode();
            syncWebviewState();
            setEnvironmentType(LiveSdkManager.environmentType);
            setDanmakuEnable(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isCommonConfigEnabled());
        }
    }

    /**
     * The share content is always stored locally, and it is also forwarded as initPrivacyMode when
     * the IPC route is active.
     */
    public void setAccountInfo(String shareImageUrl, String shareContent) {
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setShareContent(shareImageUrl, shareContent);
        if (isLiveProcess) {
            LiveIpcClient.getInstance().initPrivacyMode(shareImageUrl, shareContent);
        }
    }

    /**
     * On the IPC route the service is torn down first. Both routes then release live_media and
     * clear the web bridges.
     */
    public void tearDown() {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process tearDown");
            LiveIpcClient.getInstance().tearDown();
        }
        LiveLog.d(TAG, "live sdk tearDown");
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().release();
        WebViewManager.getInstance().clearBridges();
    }

    /**
     * The IPC route always returns true. The local route returns the result of resetCapture.
     */
    public boolean reset() {
        boolean ret = true;
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process reset");
            LiveIpcClient.getInstance().reset();
        } else {
            LiveLog.d(TAG, "live sdk reset");
            ret = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().resetCapture();
        }

        return ret;
    }

    public boolean startLiveBroadcast(Context context, String title, String description) {
        // When IPC has dropped, init and setup are replayed before the start command is sent. If
        // IpcClient2 is still not connected after reInit, reSetup does nothing.
        if (isLiveProcess) {
            if (!IpcClient2.getInstance().isConnected()) {
                reInit();
                reSetup();
            }
        }

        if (isLiveProcess) {
            LiveLog.d(TAG, "live process startLiveBroadcast");
            LiveIpcClient.getInstance().startLive(title, description);
        } else {
            LiveLog.d(TAG, "live sdk startLiveBroadcast");
            // The local start passes the current game id and 0 as its last two arguments. The
            // method returns true on both routes, whatever happens.
            com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().startLive(context, title, description, com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), 0);
        }

        return true;
    }

    public boolean stopLiveBroadcast() {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process stopLiveBroadcast");
            LiveIpcClient.getInstance().endLive();
        } else {
            LiveLog.d(TAG, "live sdk stopLiveBroadcast");
            com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().stopLiveBroadcast();
        }

        return true;
    }

    /**
     * The route comes from the formType argument, not from isLiveProcess. With FORM_SDK and
     * isPause set to true, the listener is only notified through onPauseRequested. With isPause
     * false, liveMedia is paused. A formType such as 0 throws IllegalArgumentException.
     */
    public void pauseLiveBroadcast(boolean isPause, int formType) {
        switch (formType) {
            case FORM_PROCESS:
                LiveLog.d(TAG, "live process pauseLiveBroadcast");
                LiveIpcClient.getInstance().pauseLive(isPause);
                break;
            case FORM_SDK:
                if (isPause) {
                    if (liveListener != null) {
                        liveListener.onPauseRequested();
                    }
                } else {
                    pauseSdkBroadcast();
                }
                break;
            default:
                throw new IllegalArgumentException("pauseLiveBroadcast formType is error!");
        }
    }

    /**
     * Does nothing if init has not created liveMedia yet.
     */
    private void pauseSdkBroadcast() {
        if (liveMedia != null) {
            liveMedia.pauseLive();
        }
    }

    public void resumeLiveBroadcast() {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process resumeLiveBroadcast");
            LiveIpcClient.getInstance().resumeLive();
        } else {
            LiveLog.d(TAG, "live sdk resumeLiveBroadcast");
            if (liveMedia != null) {
                liveMedia.resumeLive();
            }
        }
    }

    public void frameUpdated() {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process frameUpdated");
            LiveIpcClient.getInstance().frameUpdate();
        } else {
            LiveLog.d(TAG, "live sdk frameUpdated");
            if (liveMedia != null) {
                liveMedia.notifyFrameUpdated();
            }
        }
    }

    /**
     * The IPC call is made in addition to the local update, not instead of it: the local
     * live_media is notified of the account change on both routes.
     */
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process updateUserAccount");
            LiveIpcClient.getInstance().updateUserAccount(loginType, appId, openId, accessToken);
        }

        LiveLog.d(TAG, "live sdk updateUserAccount");
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().notifyAccountChanged(loginType, appId, openId, accessToken);
    }

    /**
     * Each of these sync methods only registers a listener with the service, and does nothing on
     * the local route.
     */
    public void syncLiveState() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().registerLiveStatusListener();
        }
    }

    public void syncErrorCode() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().registerErrorCodeListener();
        }
    }

    public void syncComments() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().registerCommentListener();
        }
    }

    public void syncShare() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().registerShareListener();
        }
    }

    public void shareLiveBroadcast() {
        if (isLiveProcess) {
            LiveLog.d(TAG, "live process shareLiveBroadcast");
            LiveIpcClient.getInstance().shareLiveBroadcast();
        } else {
            LiveLog.d(TAG, "live sdk shareLiveBroadcast");
            // Passing null to shareLive asks it to share without any explicit ShareContent, unlike
            // setShareInfo, which passes one.
            com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().shareLive(null);
        }
    }

    public void syncWebviewState() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().notifyWebviewStatusChanged();
        }
    }

    public void showCamera() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().showCamera();
        } else {
            if(liveMedia != null) {
                // On the local route, showing the camera means updating the preview size of
                // liveMedia.
                liveMedia.updatePreviewSize();
            }
        }
    }

    public void hideCamera() {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().hideCamera();
        } else {
            if (liveMedia != null) {
                liveMedia.hidePreview();
            }
        }
    }

    public void setDanmakuEnable(boolean enable) {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().setDanmakuEnable(enable);
        } else {
            if (liveMedia != null) {
                liveMedia.setCommonConfigEnabled(enable);
            }
        }
    }

    /**
     * This always acts locally, whatever route init chose.
     */
    public void createLiveWidget() {
        LiveLog.d(TAG, "createLiveWidget");
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().showFloatingWidget();
    }

    /**
     * On the local route the value is written straight into the static
     * LiveSdkManager.environmentType.
     */
    public void setEnvironmentType(int environmentType) {
        if (isLiveProcess) {
            LiveIpcClient.getInstance().setEnvironmentType(environmentType);
        } else {
            LiveSdkManager.environmentType = environmentType;
        }
    }

    /**
     * The lifecycle methods route on LiveIpcClient.isLiveProcess() rather than on this class's
     * isLiveProcess field, so the two routing decisions can differ. On the local route, onCreate
     * resumes WebViewManager.
     */
    public void doOnCreate() {
        if (LiveIpcClient.getInstance().isLiveProcess()) {
            LiveLog.d(TAG, "live process doOnCreate");
            LiveIpcClient.getInstance().notifyActivityCreate();
        } else {
            LiveLog.d(TAG, "live sdk doOnCreate");
            WebViewManager.getInstance().onResume();
        }
    }

    public void doOnResume() {
        if (LiveIpcClient.getInstance().isLiveProcess()) {
            LiveLog.d(TAG, "live process doOnResume");
            LiveIpcClient.getInstance().notifyActivityResume();
        } else {
            LiveLog.d(TAG, "live sdk doOnResume");
            WebViewManager.getInstance().resumeWebView();
        }
    }

    public void doOnPause() {
        if (LiveIpcClient.getInstance().isLiveProcess()) {
            LiveLog.d(TAG, "live process doOnPause");
            LiveIpcClient.getInstance().notifyActivityPause();
        } else {
            LiveLog.d(TAG, "live sdk doOnPause");
            WebViewManager.getInstance().pauseWebView();
        }
    }

    public void doOnDestroy() {
        if (LiveIpcClient.getInstance().isLiveProcess()) {
            LiveLog.d(TAG, "live process doOnDestroy");
            LiveIpcClient.getInstance().notifyActivityDestroy();
        } else {
            LiveLog.d(TAG, "live sdk doOnDestroy");
            WebViewManager.getInstance().stopWebView();
        }
    }

    /**
     * The IPC route always returns false. The local route returns whether WebViewManager.goBack()
     * handled the back press.
     */
    public boolean doOnBackPressed() {
        boolean ret = false;
        if (LiveIpcClient.getInstance().isLiveProcess()) {
            LiveLog.d(TAG, "live process doOnBackPressed");
            LiveIpcClient.getInstance().notifyBackPressed();
        } else {
            LiveLog.d(TAG, "live sdk doOnBackPressed");
            ret = WebViewManager.getInstance().goBack();
        }

        return ret;
    }

    public void setShareInfo(ShareContent shareContent) {
        // Process type 2, which the log labels WEBVIEW_IN_GAME_BROADCAST_IN_LIVE, sends the share
        // info over IPC. Every other type shares it locally through live_media.
        switch (LiveIpcClient.getInstance().getProcessType()) {
            case 2:
                LiveLog.d(TAG, "setShareInfo...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                LiveIpcClient.getInstance().setShareInfo(shareContent);
                break;
            default:
                LiveLog.d(TAG, "setShareInfo...default");
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().shareLive(shareContent);
                break;
        }
    }

    /**
     * The callback is kept only on the IPC branch, where getOpenLiveCallback can later return it.
     * The default branch starts live locally and does not store or call the callback.
     */
    public void openLive(String title, String description, OpenLiveCallback callback) {
        switch (LiveIpcClient.getInstance().getProcessType()) {
            case 2:
                LiveLog.d(TAG, "openLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                openLiveCallback = callback;
                LiveIpcClient.getInstance().webviewOpenLive(title, description);
                break;
            default:
                LiveLog.d(TAG, "openLive...default");
                openLiveFromWebview(title, description);
                break;
        }
    }

    public void openLiveFromWebview(String title, String description) {
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager manager = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
        // This local variable shadows the volatile field state. The check reads the live_media
        // live state, not this class's field. When that state equals 9, capture is reset before
        // the start.
        int state = manager.getLiveState();
        if (state == 9) {
            LiveLog.d(TAG, "openLive...reset");
            manager.resetCapture();
        }
        LiveLog.d(TAG, "openLiveFromWebview...");
        // The local start passes a null context, the current game id and 0.
        manager.startLive(null, title, description, com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), 0);
    }

    /**
     * A null callback is ignored and the previous callback is kept. For process type 2 the status
     * is requested over IPC. Otherwise the callback is invoked at once with the local isLive value
     * and the current live pid, or with "" when there is no current live info.
     */
    public void setLiveStatusListener(LiveStatusCallback liveStatusCallback) {
        if (liveStatusCallback == null) {
            LiveLog.d(TAG, "liveStatus is null.");
        } else {
            this.liveStatusCallback = liveStatusCallback;
            switch (LiveIpcClient.getInstance().getProcessType()) {
                case 2:
                    LiveIpcClient.getInstance().requestWebviewLiveStatus();
                    break;
                default:
                    liveStatusCallback.onLiveStatus(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isLive(), LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
                    break;
            }
        }
    }

    public LiveStatusCallback getLiveStatusListener() {
        return liveStatusCallback;
    }

    public OpenLiveCallback getOpenLiveCallback() {
        return openLiveCallback;
    }

    public OpenLiveCallback getStopLiveCallback() {
        return stopLiveCallback;
    }

    /**
     * Despite its name, this method also stops the broadcast. Type 2 stores the callback and asks
     * the service to stop the webview live. Other types stop the local broadcast and leave
     * stopLiveCallback unchanged.
     */
    public void setStopLiveCallback(OpenLiveCallback stopLiveCallback) {
        switch (LiveIpcClient.getInstance().getProcessType()) {
            case 2:
                LiveLog.d(TAG, "stopLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                this.stopLiveCallback = stopLiveCallback;
                LiveIpcClient.getInstance().stopWebviewLive();
                break;
            default:
                LiveLog.d(TAG, "stopLive...default");
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().stopLiveBroadcast();
                break;
        }
    }

    /**
     * shareInfo must be non-null because its fields are read. When activity is null, the context
     * stored by init is cast to Activity, which throws ClassCastException if that context is not
     * an Activity.
     */
    public void showShareDialog(Activity activity, ShareContent shareInfo) {
        ShareDialog shareDialog;
        if (activity != null) {
            shareDialog = ShareDialog.newInstance(activity);
        } else {
            shareDialog = ShareDialog.newInstance((Activity) context);
        }
        if (shareDialog != null) {
            shareDialog.showShare(shareInfo.title, shareInfo.subtitle, shareInfo.channelUrl, shareInfo.portraitUrl);
        } else {
            LiveLog.d(TAG, "shareDialog is null");
        }
    }

    public interface LiveStatusCallback {
        void onLiveStatus(boolean isLive, String pid);
    }
    public interface OpenLiveCallback {
        void onOpenLiveResult(int code, String msg, String pid);
    }

    /**
     * The extras carry the current login type, app id, open id and access token, plus webviewType
     * 1. The URL is rewritten by getLiveStopUrl for the current game id before BrowserActivity
     * starts with the context stored by init.
     */
    public void openBrowser(String url) {
        Intent intent = new Intent();
        intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
        intent.putExtra("appId", AccountManager.getInstance().getAppId());
        intent.putExtra("openId", AccountManager.getInstance().getOpenId());
        intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
        intent.putExtra("webviewType", 1);

        String finalUrl = LiveSdkDataManager.getInstance().getLiveStopUrl(com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getCurrentGameId(), url);
        BrowserActivity.start(context, finalUrl, intent);
    }
}
