/*
 * Starts the live room on the server. On enter it gathers resolution, video rate, capture size, a
 * JSON extra-info string, the game id, the title and the description, and passes them to
 * LiveDataManager.startLive. The result comes back through a listener that retries once on error
 * code -361014. It then sends MSG_LIVE_STARTING_SUCCEED or MSG_LIVE_STARTING_FAILED to the state
 * machine, which picks the next state. On success the pid and sid are saved with LiveMonitor.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Build;
import android.os.Message;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;

import org.json.JSONObject;

public class CreateRoomState extends BaseState {

    private static final String TAG = CreateRoomState.class.getSimpleName();
    public static final int RETRY_TIME = 1;

    /**
     * These values match the literals used for screenRecordType below: 1 for camera live and 0 for
     * screen share.
     */
    public static final int SCREEN_SHARE = 0;
    public static final int CAMERA_SHARE = 1;

    @Override
    public void enter() {
        super.enter();
        // Starts at retry count 0, which allows RETRY_TIME (1) extra attempt.
        requestStartLiveRoom(0);
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010205"));
    }

    @Override
    public boolean processMessage(Message msg) {
        return super.processMessage(msg);
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * Each call, the retry included, rebuilds every parameter from the current LiveManager and
     * LiveDataManager state; retryCount is the number of attempts already made.
     */
    private void requestStartLiveRoom(final int retryCount) {
        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        // Resolution and video rate come from the model config when mediaProduceType is 1 and that
        // config exists, otherwise from the QCloud push config, and stay 0 if neither is
        // available.
        int resolution = 0;
        int videoRate = 0;
        if(LiveManager.getInstance().mediaProduceType == 1 && liveInfo != null && liveInfo.modelConfigInfo != null){
            resolution = liveInfo.modelConfigInfo.liveResolution;
            videoRate = liveInfo.modelConfigInfo.liveVideoRate;
        } else if(LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null){
            resolution = LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution;
            videoRate = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate;
        }

        LiveLog.d(TAG, "resolution = " + resolution);

        // Without current live info or a state machine, no request is made and neither success nor
        // failure is sent; the values above are only logged.
        if (liveInfo == null || liveStateMachine == null) {
            return;
        }

        int screenWidth = 0;
        int screenHeight = 0;
        if (LiveManager.getInstance().liveInfo != null) {
            screenWidth = LiveManager.getInstance().liveInfo.getCaptureWidth();
            screenHeight = LiveManager.getInstance().liveInfo.getCaptureHeight();
        }

        // Any exception while building the JSON, including a NullPointerException when LiveManager
        // has no liveInfo, leaves extInfo null, and the request still goes ahead.
        String extInfo = null;
        boolean cameraLive = LiveManager.getInstance().isCameraLive();
        try {
            String gameId = LiveManager.getInstance().getGameId();
            JSONObject obj = new JSONObject();
            obj.put("version", LiveManager.getInstance().liveInfo.getVersion());
            obj.put("egameId", gameId);
            if (LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                // Camera live reports the camera adjust strategy, and screen live reports the
                // normal one.
                if (cameraLive) {
                    obj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera));
                } else {
                    obj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy));
                }
            }
            obj.put("liveType", LiveManager.getInstance().getPushStreamType());
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("osVersion", Build.VERSION.SDK_INT);
            extInfo = obj.toString();
        } catch (Exception e) {
            LiveLog.e(TAG, "construct extInfo error", e);
        }

        int screenRecordType;
        if (cameraLive) {
            screenRecordType = 1;
        } else {
            screenRecordType = 0;
        }

        // The game id from LiveManager is replaced by the one in liveInfo unless liveInfo marks
        // itself as SDK info.
        String gameId = LiveManager.getInstance().getGameId();
        if (LiveManager.getInstance().liveInfo != null && !LiveManager.getInstance().liveInfo.isSdkInfo()) {
            gameId = LiveManager.getInstance().liveInfo.getGameId();
        }

        // Title and description stay empty strings when the machine has no mLiveInfo.
        String title = "";
        String desc = "";
        if (liveStateMachine.mLiveInfo != null) {
            title = liveStateMachine.mLiveInfo.title;
            desc = liveStateMachine.mLiveInfo.description;
        }

        LiveDataManager.getInstance().startLive(liveInfo.pid, liveInfo.sid, liveInfo.pushUrl, liveInfo.playUrl, title, desc, gameId, resolution, videoRate, screenHeight, screenWidth, extInfo, screenRecordType, new LiveStartingListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                // Trace: the first attempt (retryCount 0) fails with -361014, so a second attempt
                // runs with retryCount 1. If that also returns -361014, 1 < RETRY_TIME is false
                // and MSG_LIVE_STARTING_FAILED is sent with arg1 -361014. Any other error code
                // fails at once.
                if (errorCode == -361014 && retryCount < RETRY_TIME) {
                    requestStartLiveRoom(retryCount + 1); //retry
                } else {
                    if (liveStateMachine != null) {
                        if (errorCode == 0) {
                            //save liveinfo
                            LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                            // The current live info is read again here rather than reused.
                            // StoppingState later calls LiveMonitor.clearLastLiveCheckInfo on the
                            // way out.
                            LiveMonitor.getInstance().saveCurrentLiveCheckInfo(liveStateMachine.mContext, liveInfo.pid, liveInfo.sid);
                            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_SUCCEED);
                        } else {
                            // MSG_LIVE_STARTING_FAILED carries the server error code in arg1.
                            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, errorCode, 0, "requestStartLiveRoom fail");
                        }
                    } else {
                        LiveLog.d(TAG, "liveStateMachine is null");
                    }
                }
            }
        }, LiveManager.getInstance().bind_uin);
    }
}
