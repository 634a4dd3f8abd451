/*
 * Runs in the live-broadcast process as an IPC service. onCommand takes each string command from
 * the client, with its Bundle parameters, and dispatches it to the LiveBroadcastManager,
 * LiveManager and WebViewManager singletons. In the other direction, the service registers itself
 * as the listener for errors, live-state changes, danmakus, share info, webview status, start and
 * end of a live, and audio-recorder events. It turns each of these callbacks into a named push_
 * response sent through IpcServer.sendToClient. Start-live and end-live results arrive through
 * RxBus subscriptions, which are added at most once each and released in onDestroy. A tearDown
 * command or the death of the client process kills this process.
 */
package com.tencent.qgame.livesdk.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.ipc.IpcServer;
import com.tencent.qgame.component.webview.ipc.WebProcessService;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.bridge.LatestDanmakusListener;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.webview.WebViewManager;
import com.tencent.qgame.livesdk.widget.FloatingWidgetManager;

import java.nio.ByteBuffer;

public class LiveProcessService extends WebProcessService implements ErrorCodeListener, OnLiveStatusChangedListener, IPCApolloEvent,
        LatestDanmakusListener, LiveEventListener, ShareInfoListener, FormTypeListener {

  private static final String TAG = LiveProcessService.class.getSimpleName();
  /**
   * Holds the RxBus subscriptions made by subscribeStartLive and subscribeEndLive so that
   * onDestroy can release them together.
   */
  private rx.subscriptions.CompositeSubscription startLiveSubscriptions = new rx.subscriptions.CompositeSubscription();
  private rx.subscriptions.CompositeSubscription endLiveSubscriptions = new rx.subscriptions.CompositeSubscription();
  /**
   * Each flag makes its subscribe method a no-op after the first call, so repeated webviewOpenLive
   * commands do not stack duplicate subscribers that would push every result more than once.
   */
  private volatile boolean startLiveSubscribed = false;
  private volatile boolean endLiveSubscribed = false;

  @Override
  public void onClientConnected() {
    // Registers as the live listener only when the client reports process type 2; the same check
    // gates the RxBus subscriptions in webviewOpenLive.
    if (LiveIpcClient.getInstance().getProcessType() == 2) {
      LiveBroadcastManager.getInstance().setLiveListener(this);
    }
  }

  @Override
  public void onClientDisconnected() {
  }

  @Override
  public void onDestroy() {
    // Unsubscribing before super.onDestroy stops RxBus from delivering events into a destroyed
    // service; in RxJava, anything added to an unsubscribed CompositeSubscription is also
    // unsubscribed at once.
    startLiveSubscriptions.unsubscribe();
    endLiveSubscriptions.unsubscribe();
    super.onDestroy();
  }

  @Override
  public void onCommand(String command, Bundle bundle) {
    // A null or empty command is ignored, and an unknown command matches no branch, so it does
    // nothing.
    if (!TextUtils.isEmpty(command)) {
      if (command.equals("setup")) {
        if (bundle != null) {
          // captureType defaults to 3 when absent. If any of the three audio capture flags is set
          // in the bitmask, this service becomes the IPCApolloEvent target, and recorder setup,
          // start, stop and reset go to the client as push_apollo messages.
          int type = bundle.getInt("captureType", 3);
          if (((MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE & type) != 0) || ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM & type) != 0) || ((type & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0)) {
            LiveManager.getInstance().setIPCApolloEvent(this);
          }
          LiveLog.d(TAG, "wnsId=", bundle.getString("wnsId", ""));
          // Unqualified LiveBroadcastManager here is the class in this same package, not the
          // live_media one named in full elsewhere. Missing strings become "", missing sizes 0,
          // and a missing sample rate falls back to the live_media DEFAULT_SAMPLE_RATE.
          LiveBroadcastManager.getInstance().init(getBaseContext(),
                  bundle.getString("gameId", ""),
                  bundle.getString("wnsId", ""),
                  bundle.getInt("screenWidth", 0),
                  bundle.getInt("screenHeight", 0),
                  bundle.getInt("captureType", 3),
                  bundle.getInt("sampleRateInHz", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.DEFAULT_SAMPLE_RATE),
                  bundle.getInt("environment", 0),
                  false);
          // After setup, crash reporting is started in debug mode only when environment is 1 or 2.
          // The default of 0 gives non-debug.
          LiveBroadcastManager.getInstance().setup(null);
          // 初始化Bugly Report
          initBugly(bundle.getInt("environment", 0) == 1 || bundle.getInt("environment", 0) == 2);
        } else {
          LiveLog.d(TAG, "please init setup");
        }
      } else if (command.equals("initPrivacyMode")) {
        if (bundle != null) {
          String privacyUri = bundle.getString("privacyUri", "");
          String privacyNotice = bundle.getString("privacyNotice", "");
          // Privacy settings are applied only when the URI is non-empty. The notice may still be
          // empty.
          if (!TextUtils.isEmpty(privacyUri)) {
            LiveBroadcastManager.getInstance().setAccountInfo(privacyUri, privacyNotice);
          }
        }
      } else if (command.equals("tearDown")) {
        // 直接kill掉LiveProcess进程
        Process.killProcess(Process.myPid());
      } else if (command.equals("sendAudioData")) {
        // A command without a bundle or without bigData is dropped before anything reaches
        // LiveManager.
        if (bundle == null || bundle.getByteArray("bigData") == null) {
          return;
        }
        // ByteBuffer.wrap shares the Bundle's byte array rather than copying it.
        ByteBuffer byteBuffer = ByteBuffer.wrap(bundle.getByteArray("bigData"));
        LiveManager.getInstance().sendAudioData(byteBuffer);
      } else if (command.equals("reset")) {
        LiveBroadcastManager.getInstance().reset();
      } else if (command.equals("startLive")) {
        if (bundle != null) {
          String title = bundle.getString("title", "");
          String description = bundle.getString("description", "");
          LiveBroadcastManager.getInstance().startLiveBroadcast(getBaseContext(), title, description);
        }
      } else if (command.equals("endLive")) {
        LiveBroadcastManager.getInstance().stopLiveBroadcast();
      } else if (command.equals("pauseLive")) {
        // The pause is skipped only when all four hold: a bundle exists, isNeedJudge is true
        // (getBoolean defaults to false), the process type is 1, and the manager is ready. Every
        // other case pauses with arguments false and 2.
        if (bundle != null && bundle.getBoolean("isNeedJudge") && LiveIpcClient.getInstance().getProcessType() == 1 && LiveBroadcastManager.getInstance().isReady()) {
          LiveLog.d(TAG, "Webview is start, do not pause");
        } else {
          LiveBroadcastManager.getInstance().pauseLiveBroadcast(false, 2);
        }
      } else if (command.equals("resumeLive")) {
        LiveBroadcastManager.getInstance().resumeLiveBroadcast();
      } else if (command.equals("frameUpdate")) {
        LiveBroadcastManager.getInstance().frameUpdated();
      } else if (command.equals("updateUserAccount")) {
        if (bundle != null) {
          // These getters have no defaults here, so a missing loginType arrives as 0 and a missing
          // string as null.
          LiveBroadcastManager.getInstance().updateUserAccount(
                  bundle.getInt("loginType"),
                  bundle.getString("appId"),
                  bundle.getString("openId"),
                  bundle.getString("accessToken")
          );
        }
      } else if (command.equals("setLiveStatusChangedListener")) {
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setLiveStatusListener(this);
      } else if (command.equals("setErrorCodeListener")) {
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setErrorCodeListener(this);
      } else if (command.equals("CommentReceiveListener")) {
        // The video danmaku bridge is cleared before this service becomes the danmaku bridge, so
        // latest-danmaku callbacks reach onLatestDanmakus and are pushed as push_danmakuOnLoaded.
        // A later updateDanmakuWidget can replace this bridge with the floating widget.
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setVideoDanmakuBridge(null);
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setDanmakuBridge(this);
      } else if (command.equals("setShareListener")) {
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setIpcShareListener(this);
      } else if (command.equals("shareLiveBroadcast")) {
        LiveBroadcastManager.getInstance().shareLiveBroadcast();
      } else if (command.equals("webviewStatusChanged")) {
        WebViewManager.getInstance().setIpcBridge(this);
      } else if (command.equals("showCamera")) {
        LiveBroadcastManager.getInstance().showCamera();
      } else if (command.equals("hideCamera")) {
        LiveBroadcastManager.getInstance().hideCamera();
      } else if (command.equals("setDanmakuEnable")) {
        if (bundle != null) {
          // Enabling danmakus also creates the live widget. Disabling only sets the flag and
          // leaves any existing widget in place.
          boolean isEnable = bundle.getBoolean("danmakuEnable");
          LiveBroadcastManager.getInstance().setDanmakuEnable(isEnable);
          LiveLog.d(TAG, "isEnable=" + isEnable);
          if (isEnable) {
            LiveBroadcastManager.getInstance().createLiveWidget();
          }
        }
      } else if (command.equals("setEnvironmentType")) {
        if (bundle != null) {
          LiveBroadcastManager.getInstance().setEnvironmentType(
                  bundle.getInt("environmentType")
          );
        }
      } else if (command.equals("testBuglyReport")) {
        // Triggers the crash-report library's test Java crash in this process.
        CrashReport.testJavaCrash();
      } else if (command.equals("doOnCreate")) {
        // The host lifecycle commands map onto WebViewManager as written: doOnCreate calls
        // onResume, doOnResume calls resumeWebView, doOnPause pauses, doOnDestroy stops, and back
        // goes back.
        WebViewManager.getInstance().onResume();
      } else if (command.equals("doOnResume")) {
        WebViewManager.getInstance().resumeWebView();
      } else if (command.equals("doOnPause")) {
        WebViewManager.getInstance().pauseWebView();
      } else if (command.equals("doOnDestroy")) {
        WebViewManager.getInstance().stopWebView();
      } else if (command.equals("doOnBackPressed")) {
        WebViewManager.getInstance().goBack();
      } else if (command.equals("setShareInfo")) {
        if (bundle != null) {
          // Missing share fields are passed to ShareContent as null.
          com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().shareLive(new ShareContent(
                  bundle.getString("shareTitle"),
                  bundle.getString("shareDescription"),
                  bundle.getString("shareTargetUrl"),
                  bundle.getString("shareImageUrl")
          ));
        }
      } else if (command.equals("webviewOpenLive")) {
        // Webview打开游戏直播事件
        if (bundle != null) {
          // 订阅开播和结束直播事件
          if (LiveIpcClient.getInstance().getProcessType() == 2) {
            // The subscriptions are made before the live is opened, so the start result reaches
            // the client as push_startLiveInfo and a later end as push_endLiveInfo.
            subscribeStartLive();
            subscribeEndLive();
          }
          LiveBroadcastManager.getInstance().openLiveFromWebview(bundle.getString("title", ""),
                  bundle.getString("description", ""));
        }
      } else if (command.equals("webviewStopLive")) {
        // Webview停止游戏直播事件
        com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().stopLiveBroadcast();
      } else if (command.equals("webviewLiveStatus")) {
        // 回调直播是否正在开启状态
        Bundle response = new Bundle();
        // The reply is not returned to the caller but pushed as a separate push_webviewLiveStatus
        // message. pid is "" when there is no current live info.
        response.putBoolean("isLive", com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isLive());
        response.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() == null ? "" : LiveDataManager.getInstance().getCurrentLiveInfo().pid);
        IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_webviewLiveStatus", response));
      } else if (command.equals("responseWebviewLiveStatus")) {
        // Carries the answer to an earlier status query into the stored callback. It is dropped
        // when no callback is registered or the bundle is null.
        LiveBroadcastManager.LiveStatusCallback callback = LiveBroadcastManager.getInstance().getLiveStatusListener();
        if (callback != null && bundle != null) {
          callback.onLiveStatus(bundle.getBoolean("isLive"), bundle.getString("pid"));
        }
      }
    }
  }

  @Override
  public void onClientDied() {
    // 对端进程死亡后, 记录进程信息并杀掉自身进程
    LiveMonitor.getInstance().saveProcessInfo(getApplicationContext(), 1);
    // The process info, with code 1, is saved before the kill so that the record is written while
    // this process is still alive.
    Process.killProcess(Process.myPid());
  }

  private void subscribeStartLive() {
    // Setting the flag before subscribing makes every later call skip this block, even if the
    // first subscription is still being set up.
    if (!startLiveSubscribed) {
      startLiveSubscribed = true;
      startLiveSubscriptions.add(RxBus.getInstance().toObservable(StartLiveEvent.class).subscribe(new rx.functions.Action1<StartLiveEvent>() {
        @Override
        public void call(StartLiveEvent startLiveEvent) {
          String event = startLiveEvent.getType();
          LiveLog.i(TAG, "event=", event);
          // Only events of type start_live_event are forwarded; any other type is just logged.
          if ("start_live_event".equals(event)) {
            LiveProcessService.this.onStartLiveResult(startLiveEvent.getErrorCode(), startLiveEvent.getErrorMsg());
          }
        }
      }));
    }
  }

  private void subscribeEndLive() {
    if (!endLiveSubscribed) {
      endLiveSubscribed = true;
      endLiveSubscriptions.add(RxBus.getInstance().toObservable(EndLiveEvent.class).subscribe(new rx.functions.Action1<EndLiveEvent>() {
        @Override
        public void call(EndLiveEvent endLiveEvent) {
          String event = endLiveEvent.getType();
          LiveLog.i(TAG, "event=", event);
          // Only end_live_event is forwarded, together with the pid of the live that ended.
          if ("end_live_event".equals(event)) {
            LiveProcessService.this.onEndLiveResult(endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg(), endLiveEvent.getPid());
          }
        }
      }));
    }
  }

  @Override
  public void onResult(int errorCode, String errorMessage) {
    // Each error code from the broadcast manager is relayed to the client as
    // push_errorCodeChanged.
    LiveLog.d(TAG, "errorCode=", errorCode, "errorMessage", errorMessage);
    Bundle response = new Bundle();
    response.putInt("errorCode", errorCode);
    response.putString("errorMessage", errorMessage);
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_errorCodeChanged", response));
  }

  @Override
  public void onLiveStatusChanged(int liveState) {
    LiveLog.d(TAG, "onLiveStatusChanged=", liveState);
    // The danmaku widget is updated locally before the new state is pushed to the client.
    updateDanmakuWidget(liveState);
    Bundle response = new Bundle();
    response.putInt("liveState", liveState);
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_liveStateChanged", response));
  }

  private void updateDanmakuWidget(int liveState) {
    // Read fresh on each state change, so a config change applies from the next callback.
    boolean mIsDanmakuEnabled = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isCommonConfigEnabled();
    LiveLog.d(TAG, "mIsDanmakuEnabled=", mIsDanmakuEnabled);
    // States 8 and 9 both hide the preview. The floating widget is destroyed only when danmakus
    // are enabled, since only then could it have been shown.
    if (liveState == 8 || liveState == 9) {
      com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().hidePreview();
      if (mIsDanmakuEnabled) {
        LiveLog.d(TAG, "destroy Widget");
        FloatingWidgetManager.getInstance().destroy();
      }
    }
    // 状态为4且开启弹幕时, 显示弹幕挂件
    if (liveState == 4 && mIsDanmakuEnabled) {
      // The widget is shown only once widget info exists and its program-id collection is still
      // empty; a widget that already has program ids is left unchanged.
      if (FloatingWidgetManager.getInstance().getWidgetInfo() != null
              && CollectionUtils.isEmpty(FloatingWidgetManager.getInstance().getWidgetInfo().getProgramId())) {
        boolean isLive = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().isLive();
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "";
        // Requires that a live is running and that the pid is non-null; pid falls back to "" when
        // there is no current live info.
        if (isLive && pid != null) {
          // The widget gets the pid under KeyProgramId and becomes the danmaku bridge, replacing
          // this service as the receiver of latest danmakus.
          Intent intent = new Intent();
          intent.putExtra("KeyProgramId", pid);
          FloatingWidgetManager.getInstance().setIntent(intent);
          com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance().setDanmakuBridge(FloatingWidgetManager.getInstance().getWidgetInfo());
          LiveLog.d(TAG, "show Widget");
          FloatingWidgetManager.getInstance().show();
        }
      }
    }
  }

  @Override
  public void onLatestDanmakus(String pid, long scenes, VideoLatestDanmakus danmakus) {
    Bundle response = new Bundle();
    response.putString("pid", pid);
    response.putLong("scenes", scenes);
    // putSerializable carries the whole danmaku batch across the process boundary in one message.
    response.putSerializable("danmaku", danmakus);
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_danmakuOnLoaded", response));
  }

  @Override
  public void onShareInfoChanged(ShareContent shareContent) {
    Bundle response = new Bundle();
    // Share content changes are pushed to the client as push_shareInfo.
    response.putSerializable("share", shareContent);
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_shareInfo", response));
  }

  @Override
  public void onFormTypeChanged(int webviewStatus) {
    Bundle response = new Bundle();
    // The new webview status is pushed to the client as push_webviewStatusChanged.
    response.putInt("webviewStatus", webviewStatus);
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_webviewStatusChanged", response));
  }

  @Override
  public void onStartLiveResult(int errorCode, String errorMessage) {
    LiveLog.d(TAG, "onPushStartLive...code=", errorCode, "msg", errorMessage);
    Bundle response = new Bundle();
    response.putInt("errorCode", errorCode);
    response.putString("errorMessage", errorMessage);
    // Reached directly or through the start-live RxBus subscription; both paths send the same
    // push_startLiveInfo message.
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_startLiveInfo", response));
  }

  @Override
  public void onEndLiveResult(int errorCode, String errorMessage, String pid) {
    LiveLog.d(TAG, "onPushEndlLive...code=", errorCode, "msg=", errorMessage, "pid=", pid);
    Bundle response = new Bundle();
    response.putInt("errorCode", errorCode);
    response.putString("errorMessage", errorMessage);
    response.putString("pid", pid);
    // Also reached from the end-live subscription; the pid tells the client which live ended.
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_endLiveInfo", response));
  }

  @Override
  public void onPauseRequested() {
    // The bundle is empty; the message name push_pauseLive alone carries the request.
    Bundle response = new Bundle();
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_pauseLive", response));
  }

  @Override
  public void setup() {
    // Each IPCApolloEvent callback sends an empty push_apollo message so that the client process
    // performs the matching recorder step on its own side.
    Bundle response = new Bundle();
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_apolloSetup", response));
  }

  @Override
  public void start() {
    Bundle response = new Bundle();
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_apolloStart", response));
  }

  @Override
  public void stop() {
    Bundle response = new Bundle();
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_apolloStop", response));
  }

  @Override
  public void reset() {
    Bundle response = new Bundle();
    IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_apolloReset", response));
  }

  // 在主线程初始化Bugly
  private void initBugly(final boolean isDebug) {
    // Posting to the main looper runs the crash-reporter init on the main thread, whichever thread
    // delivered the IPC command. It runs after onCommand has returned.
    new Handler(getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        LiveLog.d(TAG, "init Bugly Report isDebug " + isDebug);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug);
      }
    });
  }
}
