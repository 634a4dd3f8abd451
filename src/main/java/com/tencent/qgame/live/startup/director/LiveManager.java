/*
 * Process-wide singleton that holds the current live session's settings and forwards each control
 * call to a LiveStateMachine. initStateMachine must run first: it validates the ILiveSdk, takes
 * its report listener and builds the machine. Until then every forwarding method does nothing and
 * the query methods return 0 or false. setup then stores the session data and has the machine pick
 * its media manager, after which start, pause, resume and stop drive the broadcast. destroy clears
 * the session fields and the machine, so a new session needs initStateMachine again.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.TXLivePusher;

import java.nio.ByteBuffer;

public class LiveManager {

  /**
   * 屏幕或游戏直播
   */
  public static final int SCREEN_PUSH_STREAM_TYPE = 0;
  /**
   * 摄像头直播
   */
  public static final int CAMERA_PUSH_STREAM_TYPE = 1;

  public static final int Whiten_LEVEL = 4;
  public static final int BEAUTY_LEVEL = 4;

  public String TAG = "LiveManager";

  private LiveStateMachine mStateMachine;

  private String gameId;

  // 音频编码方式:投屏or摄像头
  public int mediaProduceType = 1;

  // 网络繁忙次数
  public int mNetBusyCnt = 0;

  // 网络测试次数
  public int mNetSpeedTestCnt = 0;

  private IPCApolloEvent apolloEvent;

  /**
   * The holder class delays creating the instance until the first getInstance call, and the JVM's
   * class initialisation makes that creation happen once even with concurrent callers.
   */
  private static class InstanceHolder {
    private final static LiveManager INSTANCE = new LiveManager();
  }

  public LiveInfo liveInfo;

  private TXLivePusher mTXLivePusher;

  private int mPushStreamType = SCREEN_PUSH_STREAM_TYPE;

  public IMediaEvent mediaEvent;

  private ILiveReport liveReport;

  private ILiveSdk liveSdk;

  public long bind_uin;

  private LiveManager() {

  }

  public static LiveManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public String getGameId() {
    return gameId;
  }

  public ILiveReport getLiveReport() {
    return liveReport;
  }

  public ILiveSdk getLiveSdk() {
    return liveSdk;
  }

  public void setIPCApolloEvent(IPCApolloEvent apolloEvent) {
    this.apolloEvent = apolloEvent;
  }

  public IPCApolloEvent getApolloEvent() {
    return apolloEvent;
  }

  /**
   * Resets the session fields and destroys the machine, while mediaProduceType, both counters,
   * bind_uin and apolloEvent keep their values.
   */
  public void destroy() {
    gameId = "";
    mPushStreamType = SCREEN_PUSH_STREAM_TYPE;
    liveInfo = null;
    liveReport = null;
    liveSdk = null;
    mediaEvent = null;
    mTXLivePusher = null;

    if (mStateMachine != null) {
      mStateMachine.destroy();
      mStateMachine = null;
    }
  }

  /**
   * The checks run in order and each throws NullPointerException. liveSdk is assigned before the
   * gameId check, so a failure there or on the report listener leaves the new liveSdk in place
   * with no new machine.
   */
  public void initStateMachine(Context context, ILiveSdk liveSdk) {
    if (liveSdk == null) {
      throw new NullPointerException("liveSdk is null");
    }

    this.liveSdk = liveSdk;

    if (TextUtils.isEmpty(liveSdk.getGameId())) {
      throw new NullPointerException("gameId is null");
    }

    liveReport = liveSdk.getLiveReportListener();
    if (liveReport == null) {
      throw new NullPointerException("liveReport is null");
    }
    // Created last: the machine copies liveReport in its constructor.
    mStateMachine = new LiveStateMachine(context);
  }

  /**
   * Returns -1 without storing anything when initStateMachine has not run or liveInfo is null.
   * Otherwise it returns the machine's setup code, such as SETUP_SUCCESS (0) or SETUP_REPET (1).
   */
  public int setup(int produceType, LiveInfo liveInfo, String gameId, IMediaEvent mediaEvent) {
    int setupRes = -1;
    if (mStateMachine == null || liveInfo == null) {
      return setupRes;
    }
    mediaProduceType = produceType;
    this.liveInfo = liveInfo;
    this.mediaEvent = mediaEvent;
    this.gameId = gameId;
    setupRes = mStateMachine.setup(produceType);
    return setupRes;
  }

  public void start(ApplyLive applyLive) {
    if (mStateMachine != null) {
      mStateMachine.start(applyLive);
      // liveReport is non-null here because initStateMachine throws without it, and destroy clears
      // it together with the machine.
      liveReport.reportEvent(new ReportFields("14010201"));
    }
  }

  public void resume() {

    if (mStateMachine != null) {
      mStateMachine.resume();

    }

  }

  public void pause() {

    if (mStateMachine != null) {
      mStateMachine.pause();
    }

  }

  public void stop() {
    if (mStateMachine != null) {
      mStateMachine.stop();
      liveReport.reportEvent(new ReportFields("14010301"));
    }
  }

  public void setMute(boolean mute) {
    if (mStateMachine != null) {
      mStateMachine.setMute(mute);
    }
  }

  public boolean reset(int delay, int limit) {
    return mStateMachine != null && mStateMachine.reset(delay, limit);
  }

  public void tearDown() {
    if (mStateMachine != null) {
      mStateMachine.tearDown();
    }
  }

  public void frameUpdated() {
    if (mStateMachine != null) {
      mStateMachine.frameUpdated();
    }
  }

  public void sendAudioData(ByteBuffer buffer) {
    if (mStateMachine != null) {
      mStateMachine.sendAudioData(buffer);
    }
  }

  /**
   * Returns 0 when there is no machine, which is the same id the machine gives a state it cannot
   * map.
   */
  public int getLiveState() {
    return mStateMachine != null ? mStateMachine.getLiveState() : 0;
  }

  /**
   * The machine clears its stored code on each read, so a second call returns 0 until a new error
   * arrives.
   */
  public int getErrorCode() {
    return mStateMachine != null ? mStateMachine.getErrorCode() : 0;
  }

  /**
   * Listeners set before initStateMachine are dropped, and a machine created after destroy starts
   * with none, so they must be set again for each machine.
   */
  public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
    if (mStateMachine != null) {
      mStateMachine.setOnLiveStatusChangedListener(listener);
    }
  }

  public void setErrorCodeTypeListener(IErrorCodeTypeListener listener) {
    if (mStateMachine != null) {
      mStateMachine.setErrorCodeTypeListener(listener);
    }
  }

  public void setErrorCodeListener(ErrorCodeListener listener) {
    if (mStateMachine != null) {
      mStateMachine.setErrorCodeListener(listener);
    }
  }

  public TXLivePusher createTXLivePusher(Context context) {
    mTXLivePusher = new TXLivePusher(context);
    return mTXLivePusher;
  }

  /**
   * Only drops the stored reference; no method is called on the pusher itself.
   */
  public void destroyTXLivePusher() {
    if (mTXLivePusher != null) {
      LiveLog.d(TAG, "destroyTXLivePusher");
      mTXLivePusher = null;
    }
  }

  public TXLivePusher getTXLivePusher() {
    return mTXLivePusher;
  }

  /**
   * True only for type 1; any other value passed to setPushStreamType, including values outside 0
   * and 1, counts as screen live.
   */
  public boolean isCameraLive() {
    boolean ret = (CAMERA_PUSH_STREAM_TYPE == mPushStreamType);
    LiveLog.d(TAG, "isCameraLive=" + ret);
    return ret;
  }

  public void setPushStreamType(int type) {
    LiveLog.d(TAG, "setPushStreamType type=" + type);
    mPushStreamType = type;
  }

  public int getPushStreamType() {
    return mPushStreamType;
  }

}
