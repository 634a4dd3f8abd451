/*
 * Each call returns an RxJava Observable, so nothing is sent until it is subscribed to. The
 * interactor use cases reach these calls through GetLiveRepositoryImpl.getInstance(), and
 * UseCase.execute moves the request onto the io thread and delivers the answer on the main thread.
 */
package com.tencent.qgame.live.domain.repository;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.ArrayList;

import rx.Observable;

/**
 * The live server's requests; each answer comes decoded into a data model.
 */
public interface IGetLiveRepository {

    Observable<LiveApplyRspInfo> applyLive(Context context, String appId, String gameId, String gameName, int gameType);

    Observable<LiveRenewRspInfo> renewLive(String pid, int tips);

    Observable<LiveStartRspInfo> startLive(String pid, String gameId, String showId, String title, String backgroundUrl,
                                           String liveUrl, String barrageId, int width, int height, int mode,
                                           int orientation, String roomId, int shareStatus, long liveTime);

    Observable<String> endLive(String roomId);

    Observable<UserProfile> loginAuth();

    /**
     * Marked deprecated, so callers get a compile warning, yet GetModelConfig still reaches
     * getModelConfig through GetLiveRepositoryImpl.
     */
    @Deprecated
    Observable<ModelConfig> getModelConfig(int deviceType, int deviceLevel, int qualityLevel, String gameId);

    Observable<UserConfigRspInfo> getUserConfig(String gameId);

    Observable<String> reportInfo(ArrayList<String> reports);

    /**
     * pushSpeed is a primitive long here. A boxed Long passed in is unboxed, so it must not be
     * null or the call throws a NullPointerException.
     */
    Observable<Integer> reportFlow(SPushFlowReportItem item, int timeSliceTag, long pushSpeed);

    /**
     * Adds or removes a room admin for a uin; each answers with an Integer.
     */
    Observable<Integer> liveAddAdmin(long roomId, long uin);

    Observable<Integer> liveCancelAdmin(long roomId, long uin);

    Observable<Integer> liveSilenceUser(long roomId, int bannedType, String reason, long manageOpenId, long anchorUin);

    Observable<ShareContentInfo> getShareContentInfo(String entry_params);

    /**
     * Fetches the cover picture state of an anchor for the given app id.
     */
    Observable<ShowCoverInfo> getShowCoverPic(long anchorId, String openAppId);

    Observable<String> getCommonConfig(String key, int version);

    Observable<VideoLatestDanmakus> getLatestDanmakus(String pid, long lastTime, long scenes);
}
