/*
 * Acts as the client end of an IPC link to LiveProcessService. Each public command method packs
 * its arguments into a Bundle, wraps it with a command string through callRemote and hands it to
 * IpcClient2.sendRequest. Results come back through the RemoteCallback methods: onPush decodes
 * pushed commands and forwards them to listeners and callbacks held by the two
 * LiveBroadcastManager classes and by WebViewManager, while onRsp does nothing. bindService
 * registers this instance for those callbacks and binds the service. State shared across calls is
 * the process type, the restart counter, a reused audio byte array and a lazily created
 * AudioProxyController.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.tencent.qgame.component.webview.ipc.IpcClient2;
import com.tencent.qgame.component.webview.ipc.RemoteCallback;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.LatestDanmakusListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.WebViewStatusListener;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.webview.WebViewManager;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class LiveIpcClient implements RemoteCallback {

    private static final String logTag = LiveIpcClient.class.getSimpleName();

    public static final int STATE_IDLE = 0;
    public static final int STATE_LIVE = 1;
    public static final int STATE_PAUSED = 2;

    // 进程标识
    public static final int PROCESS_LIVE = 1; // 装有直播SDK的进程
    public static final int PROCESS_OTHER = 2; // 其他进程

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * shares one instance without any locking here.
     */
    private static class InstanceHolder {
        private static final LiveIpcClient INSTANCE = new LiveIpcClient();
    }

    public static LiveIpcClient getInstance() {
        return LiveIpcClient.InstanceHolder.INSTANCE;
    }

    /**
     * Starts at 0, which matches neither PROCESS_LIVE nor PROCESS_OTHER, so isLiveProcess stays
     * false until setProcessType(PROCESS_LIVE) is called.
     */
    private int processType = 0;
    private int restartCount = 0;
    private int maxRestartCount = 3;
    /**
     * Reused by sendAudioData while incoming buffers keep the same limit, so audio frames of a
     * steady size do not allocate a new array on every call.
     */
    private byte[] audioBuffer;
    /**
     * Created on push_apolloSetup and dropped on push_apolloReset; start and stop pushes that
     * arrive while it is null are ignored.
     */
    private AudioProxyController apolloController;

    private LiveIpcClient() {
    }

    public void setProcessType(int type) {
        processType = type;
    }

    public int getProcessType() {
        // Both the log and the return value go through isLiveProcess, so only processType 1
        // reports PROCESS_LIVE; 0, 2 or any other value reports PROCESS_OTHER.
        LiveLog.d(logTag, "getProcessType=", isLiveProcess() ? PROCESS_LIVE : PROCESS_OTHER);
        return isLiveProcess() ? PROCESS_LIVE : PROCESS_OTHER;
    }

    public boolean isIpcEnabled() {
        return true;
    }

    /**
     * Only an exact match with PROCESS_LIVE yields true; the default of 0 and every other value
     * fall through the switch and leave result false.
     */
    public boolean isLiveProcess() {
        boolean result = false;
        switch (processType) {
            case PROCESS_LIVE:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name,
     * or "unknown" when the context is null, no entry matches, or both lookups fail.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "unknown";
        }

        String name = "unknown";

        // Any exception in the first lookup, such as iterating a null process list, leads to one
        // identical retry; a second failure is only logged and the default name is returned.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == Process.myPid()) {
                    name = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            // 查询出错时再重试一次
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess != null && appProcess.pid == Process.myPid()) {
                        name = appProcess.processName;
                        break;
                    }
                }
            } catch (Exception e1) {
                LiveLog.d(logTag, "getProcessName error ", e1);
            }
        }

        return name;
    }

    /**
     * Builds the request Bundle for one command; every sender in this class passes the result
     * straight to sendRequest with true.
     */
    public Bundle callRemote(String cmd, Bundle bundle) {
        return IpcClient2.getInstance().buildRequest(cmd, bundle);
    }

    public void bindService(Context context) {
        // The listener is added before binding, so the connect, disconnect and death callbacks of
        // this binding reach this instance.
        IpcClient2.getInstance().addListener(this);
        IpcClient2.getInstance().bindService(context, LiveProcessService.class);
    }

    /**
     * Once bound, setup and the current state are sent again: requests made before the binding
     * completed were dropped.
     */
    @Override
    public void onConnected() {
        LiveLog.d(logTag, "onBindedToService");
        LiveBroadcastManager.getInstance().reSetup();
    }

    @Override
    public void onDisconnected() {
        LiveLog.d(logTag, "onDisconnectWithService");
    }

    /**
     * A dead service is rebound through the capped reInit; onConnected then replays the setup.
     */
    @Override
    public void onDied() {
        // restartCount is never reset, so at most 3 reInit calls happen over the life of this
        // instance, not 3 per connection. Later deaths are still recorded through
        // saveProcessInfo.
        LiveLog.d(logTag, "onServiceDied");
        LiveMonitor.getInstance().saveProcessInfo(LiveSdkManager.getInstance().getApplication(), PROCESS_OTHER);
        if (restartCount < maxRestartCount) {
            restartCount++;
            LiveBroadcastManager.getInstance().reInit();
        }
    }

    public void setup() {
        // Sends the snapshot from buildSetupBundle; values changed locally afterwards reach the
        // service only if setup runs again, as it does from onConnected.
        IpcClient2.getInstance().sendRequest(callRemote("setup", buildSetupBundle()), true);
    }

    /**
     * Registration requests go only for listeners that are set locally; each request carries no
     * payload, just the command name.
     */
    private void registerListeners() {
        if (com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getLiveStatusListener() != null) {
            registerLiveStatusListener();
        }
        if (com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getVideoDanmakuBridge() != null) {
            registerCommentListener();
        }
        if (com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getErrorCodeListener() != null) {
            registerErrorCodeListener();
        }
        if (com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getGameShareListener() != null) {
            registerShareListener();
        }
        if (WebViewManager.getInstance().getJsBridge() != null) {
            notifyWebviewStatusChanged();
        }
    }

    /**
     * Snapshot of the current live_media.LiveBroadcastManager state taken when setup is sent. Later local changes
     * are not forwarded by this bundle.
     */
    private Bundle buildSetupBundle() {
        Bundle requestBundle = new Bundle();
        //设置 游戏id
        requestBundle.putString("gameId", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getGameId());
        //设置 当前Wns用户账号id
        requestBundle.putString("wnsId", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getAccountId());
        //设置 当前用户使用环境
        requestBundle.putInt("environment", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getEnvironmentType());
        //设置 屏幕宽度
        requestBundle.putInt("screenWidth", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenWidth());
        //设置 屏幕高度
        requestBundle.putInt("screenHeight", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getScreenHeight());
        //设置 采集类型
        requestBundle.putInt("captureType", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().liveInfo.getmCaptureType());
        //设置音频采样率
        requestBundle.putInt("sampleRateInHz", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().liveInfo.getmSampleRateInHz());
        //设置当前是否在GL线程中
        requestBundle.putBoolean("isGlThread", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isRunning());

        return requestBundle;
    }

    public void initPrivacyMode(String privacyUri, String privacyNotice) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("privacyUri", privacyUri);
        requestBundle.putString("privacyNotice", privacyNotice);

        // The two privacy strings are forwarded unchanged under the keys privacyUri and
        // privacyNotice.
        IpcClient2.getInstance().sendRequest(callRemote("initPrivacyMode", requestBundle), true);
    }

    public void tearDown() {
        IpcClient2.getInstance().sendRequest(callRemote("tearDown", null), true);

    }

    public void reset() {
        IpcClient2.getInstance().sendRequest(callRemote("reset", null), true);
    }

    /**
     * The game parameter travels under the key "description", the same key webviewOpenLive uses
     * for its param.
     */
    public void startLive(String liveTitle, String gameParam) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("title", liveTitle);
        requestBundle.putString("description", gameParam);

        IpcClient2.getInstance().sendRequest(callRemote("startLive", requestBundle), true);
    }

    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        Bundle requestBundle = new Bundle();
        requestBundle.putInt("loginType", loginType);
        requestBundle.putString("appId", appId);
        requestBundle.putString("openId", openId);
        requestBundle.putString("accessToken", accessToken);

        IpcClient2.getInstance().sendRequest(callRemote("updateUserAccount", requestBundle), true);
    }


    public void endLive() {
        IpcClient2.getInstance().sendRequest(callRemote("endLive", null), true);
    }

    public void pauseLive(boolean isDialogShow) {
        Bundle requestBundle = new Bundle();
        // The argument is sent under the key "isNeedJudge", not under a name that matches the
        // parameter, so the receiving side must read that key.
        requestBundle.putBoolean("isNeedJudge", isDialogShow);

        IpcClient2.getInstance().sendRequest(callRemote("pauseLive", requestBundle), true);
    }

    public void resumeLive() {
        IpcClient2.getInstance().sendRequest(callRemote("resumeLive", null), true);
    }

    public void frameUpdate() {
        IpcClient2.getInstance().sendRequest(callRemote("frameUpdate", null), true);
    }

    public void registerLiveStatusListener() {
        IpcClient2.getInstance().sendRequest(callRemote("setLiveStatusChangedListener", null), true);
    }

    public void registerErrorCodeListener() {
        IpcClient2.getInstance().sendRequest(callRemote("setErrorCodeListener", null), true);
    }

    public void registerCommentListener() {
        // This command string does not follow the "set...Listener" pattern of the other
        // registrations; the receiver must match it exactly.
        IpcClient2.getInstance().sendRequest(callRemote("CommentReceiveListener", null), true);
    }

    public void registerShareListener() {
        IpcClient2.getInstance().sendRequest(callRemote("setShareListener", null), true);
    }

    public void shareLiveBroadcast() {
        IpcClient2.getInstance().sendRequest(callRemote("shareLiveBroadcast", null), true);
    }

    public void notifyWebviewStatusChanged() {
        IpcClient2.getInstance().sendRequest(callRemote("webviewStatusChanged", null), true);
    }

    public void showCamera() {
        IpcClient2.getInstance().sendRequest(callRemote("showCamera", null), true);
    }

    public void hideCamera() {
        IpcClient2.getInstance().sendRequest(callRemote("hideCamera", null), true);
    }

    public void setDanmakuEnable(boolean enable) {
        Bundle requestBundle = new Bundle();
        requestBundle.putBoolean("danmakuEnable", enable);

        IpcClient2.getInstance().sendRequest(callRemote("setDanmakuEnable", requestBundle), true);
    }

    public void setEnvironmentType(int type) {
        Bundle requestBundle = new Bundle();
        requestBundle.putInt("environmentType", type);

        IpcClient2.getInstance().sendRequest(callRemote("setEnvironmentType", requestBundle), true);
    }

    public void testBuglyReport() {
        IpcClient2.getInstance().sendRequest(callRemote("testBuglyReport", null), true);
    }

    public void notifyActivityCreate() {
        IpcClient2.getInstance().sendRequest(callRemote("doOnCreate", null), true);
    }

    public void notifyActivityResume() {
        IpcClient2.getInstance().sendRequest(callRemote("doOnResume", null), true);
    }

    public void notifyActivityPause() {
        IpcClient2.getInstance().sendRequest(callRemote("doOnPause", null), true);
    }

    public void notifyActivityDestroy() {
        IpcClient2.getInstance().sendRequest(callRemote("doOnDestroy", null), true);
    }

    public void notifyBackPressed() {
        IpcClient2.getInstance().sendRequest(callRemote("doOnBackPressed", null), true);
    }

    /**
     * shareContent must be non-null, since its fields are read directly: subtitle becomes
     * shareDescription, channelUrl becomes shareTargetUrl and portraitUrl becomes shareImageUrl.
     */
    public void setShareInfo(ShareContent shareContent) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("shareTitle", shareContent.title);
        requestBundle.putString("shareDescription", shareContent.subtitle);
        requestBundle.putString("shareTargetUrl", shareContent.channelUrl);
        requestBundle.putString("shareImageUrl", shareContent.portraitUrl);

        IpcClient2.getInstance().sendRequest(callRemote("setShareInfo", requestBundle), true);
    }

    public void webviewOpenLive(String game_title, String param) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("title", game_title);
        requestBundle.putString("description", param);

        IpcClient2.getInstance().sendRequest(callRemote("webviewOpenLive", requestBundle), true);
    }

    /**
     * Sends only the query; in onPush, the push_webviewLiveStatus command later passes isLive and
     * pid to the LiveStatusCallback.
     */
    public void requestWebviewLiveStatus() {
        IpcClient2.getInstance().sendRequest(callRemote("webviewLiveStatus", null), true);
    }

    public void respondWebviewLiveStatus() {
        Bundle data = new Bundle();
        data.putBoolean("isLive", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isLive());
        // An empty pid is sent when there is no current live info, so the receiver always gets a
        // string rather than a missing key.
        data.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");

        IpcClient2.getInstance().sendRequest(callRemote("responseWebviewLiveStatus", data), true);
    }

    public void stopWebviewLive() {
        IpcClient2.getInstance().sendRequest(callRemote("webviewStopLive", null), true);
    }

    /**
     * Requires a ByteBuffer with an accessible backing array, because array() throws for buffers
     * without one; a null buffer sends nothing.
     */
    public void sendAudioData(ByteBuffer audioData) {
        if (audioData != null) {
            // Copies limit() bytes starting at arrayOffset(), so the position is not taken into
            // account; a buffer with limit 2048 copies 2048 bytes from the start of its view.
            int offset = audioData.arrayOffset();
            int len = audioData.limit();
            // The array is reallocated only when the size changes: limits of 2048, 2048 and then
            // 1024 allocate twice, and the second call reuses the first array.
            if (audioBuffer == null || audioBuffer.length != len) {
                audioBuffer = new byte[len];
            }
            System.arraycopy(audioData.array(), offset, audioBuffer, 0, len);
            Bundle requestBundle = new Bundle();
            // The same audioBuffer array is put into every request, so its contents are
            // overwritten by the next call.
            requestBundle.putByteArray("bigData", audioBuffer);

            IpcClient2.getInstance().sendRequest(callRemote("sendAudioData", requestBundle), true);
        }
    }

    @Override
    public void onPush(Bundle pushMsg) {
        if (pushMsg != null) {
            Bundle bundle = pushMsg.getBundle("response");
            // A missing cmd defaults to "", so the equals checks below cannot throw and an unknown
            // command matches no branch and is ignored.
            String cmd = pushMsg.getString("cmd", "");
            if (bundle==null) {
                LiveLog.d(logTag, "pushMsg is null, cmd=", cmd);
                return;
            }
            if (cmd.equals("push_liveStateChanged")) {
                int status = bundle.getInt("liveState");
                // The state is stored first on this package's LiveBroadcastManager; the listener
                // proxy is then taken from the live_media manager.
                LiveBroadcastManager.getInstance().setState(status);

                OnLiveStatusChangedListener listener = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getLiveStatusListenerProxy();
                if (listener != null) {
                    listener.onLiveStatusChanged(status);
                }
            } else if (cmd.equals("push_errorCodeChanged")) {
                int errorCode = bundle.getInt("errorCode");
                String errorMessage = bundle.getString("errorMessage");
                LiveBroadcastManager.getInstance().setErrorCode(errorCode);

                ErrorCodeListener listener = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getErrorCodeListener();
                if (listener != null) {
                    listener.onResult(errorCode, errorMessage);
                }
            } else if (cmd.equals("push_danmakuOnLoaded")) {
                Serializable danmaku = bundle.getSerializable("danmaku");
                // The instanceof check also rejects a payload of another Serializable type, which
                // then goes to neither listener.
                if (danmaku != null && danmaku instanceof VideoLatestDanmakus) {
                    // The common-config flag picks the consumer: with it on, the whole
                    // VideoLatestDanmakus with pid and scenes goes to the LatestDanmakusListener;
                    // otherwise only its videoDanmakus list goes to the CommentReceiveListener.
                    if (com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isCommonConfigEnabled()) {
                        LatestDanmakusListener listener = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getDanmakuBridge();
                        if (listener != null) {
                            listener.onLatestDanmakus(bundle.getString("pid"), bundle.getLong("scenes"), (VideoLatestDanmakus) danmaku);
                        }
                    } else {
                        CommentReceiveListener listener = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getVideoDanmakuBridge();
                        if (listener != null) {
                            listener.onCommentReceive(((VideoLatestDanmakus) danmaku).videoDanmakus);
                        }
                    }
                }
            } else if (cmd.equals("push_shareInfo")) {
                Serializable share = bundle.getSerializable("share");
                if (share != null && share instanceof ShareContent) {
                    // Without a game share listener the content is not dropped; this package's
                    // manager shows its own share dialog with a null first argument.
                    ShareListener listener = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().getGameShareListener();
                    if (listener != null) {
                        listener.onShare((ShareContent) share);
                    } else {
                        LiveBroadcastManager.getInstance().showShareDialog(null, (ShareContent) share);
                    }
                }
            } else if (cmd.equals("push_webviewStatusChanged")) {
                int status = bundle.getInt("webviewStatus");
                WebViewStatusListener listener = WebViewManager.getInstance().getJsBridge();
                if (listener != null) {
                    listener.onStatusChanged(status);
                }
            } else if (cmd.equals("push_webviewLiveStatus")) {
                LiveBroadcastManager.LiveStatusCallback callback = LiveBroadcastManager.getInstance().getLiveStatusListener();
                if (callback != null) {
                    callback.onLiveStatus(bundle.getBoolean("isLive"), bundle.getString("pid"));
                }
            } else if (cmd.equals("push_startLiveInfo")) {
                LiveBroadcastManager.OpenLiveCallback callback = LiveBroadcastManager.getInstance().getOpenLiveCallback();
                if (callback != null) {
                    // Start results reuse the OpenLiveCallback signature with an empty pid, while
                    // push_endLiveInfo below passes the pid from the bundle.
                    callback.onOpenLiveResult(bundle.getInt("errorCode"), bundle.getString("errorMessage"), "");
                }
            } else if (cmd.equals("push_endLiveInfo")) {
                LiveBroadcastManager.OpenLiveCallback callback = LiveBroadcastManager.getInstance().getStopLiveCallback();
                if (callback != null) {
                    callback.onOpenLiveResult(bundle.getInt("errorCode"), bundle.getString("errorMessage"), bundle.getString("pid"));
                }
            } else if (cmd.equals("push_pauseLive")){
                // The pause is applied only while the manager reports it is not ready; when it is
                // ready, the push is ignored.
                if (!LiveBroadcastManager.getInstance().isReady()) {
                    LiveBroadcastManager.getInstance().pauseLiveBroadcast(false, 1);
                }
            } else if (cmd.equals("push_apolloSetup")){
                // Repeated setup pushes reuse the existing controller and call setupRecorder on it
                // again instead of building a new one.
                if (apolloController == null) {
                    apolloController = new AudioProxyController();
                }
                apolloController.setupRecorder();
            } else if (cmd.equals("push_apolloStart")){
                if (apolloController != null) {
                    apolloController.startRecord();
                }
            } else if (cmd.equals("push_apolloStop")){
                if (apolloController != null) {
                    apolloController.stopRecord();
                }
            } else if (cmd.equals("push_apolloReset")){
                if (apolloController != null) {
                    // The recorder is cleared before the reference is dropped, so the next
                    // push_apolloSetup starts from a new controller.
                    apolloController.clearRecorder();
                    apolloController = null;
                }
            } else if (cmd.equals("push_liveStop")){
                String pid = bundle.getString("pid");
                // The pid from the push, which may be null if the key is absent, is handed
                // straight to openBrowser.
                LiveBroadcastManager.getInstance().openBrowser(pid);
            }
        }
    }

    /**
     * Responses to sent requests are ignored here; all data from the service that this class acts
     * on arrives through onPush.
     */
    @Override
    public void onRsp(Bundle response) {

    }
}
