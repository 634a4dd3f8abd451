/*
 * Tells the server that a live starts. It sends the pid, sid, push and play URLs together with the
 * title, description, game, video settings, screen size, extra info, record type and a bound uin.
 * All fourteen values are fixed when the object is built and passed on to the repository's
 * startLive, whose answer gives the share title, subtitle and target URL.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class StartLive extends UseCase<LiveStartRspInfo> {
    private final String pid;
    private final String sid;
    private final String pushUrl;
    private final String playUrl;
    private final String title;
    private final String desc;
    private final String gameId;
    private final int resolution;
    private final int videoRate;
    private final int screenHeight;
    private final int screenWidth;
    private final String extInfo;
    private final int screenRecordType;
    private final long bindUin;

    /**
     * Many arguments share a type (eight Strings, five ints), so swapping two of them still
     * compiles but sends the wrong values. Keep this order in step with each caller.
     */
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title, String desc, String gameId,
                     int resolution, int videoRate, int screenHeight, int screenWidth, String extInfo,
                     int screenRecordType, long bindUin) {
        this.pid = pid;
        this.sid = sid;
        this.pushUrl = pushUrl;
        this.playUrl = playUrl;
        this.title = title;
        this.desc = desc;
        this.gameId = gameId;
        this.resolution = resolution;
        this.videoRate = videoRate;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.extInfo = extInfo;
        this.screenRecordType = screenRecordType;
        this.bindUin = bindUin;
    }

    @Override
    public Observable<LiveStartRspInfo> createObservable() {
        // Forwards the fields in constructor order; any reordering must match the repository
        // method's parameters.
        return GetLiveRepositoryImpl.getInstance().startLive(pid, sid, pushUrl, playUrl, title, desc, gameId,
                resolution, videoRate, screenHeight, screenWidth, extInfo, screenRecordType, bindUin);
    }
}
