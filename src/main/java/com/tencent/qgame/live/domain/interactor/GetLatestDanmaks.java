/*
 * Requests the next batch of comments for the live pid. The fields are final, so to poll, a caller
 * builds a new instance with the lastTime of the previous batch.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class GetLatestDanmaks extends UseCase<VideoLatestDanmakus> {
    private final String pid;
    /**
     * The previous batch's lastTime; it moves the request past the comments already received.
     */
    private final long lastTime;
    private final long scenes;

    public GetLatestDanmaks(String pid, long lastTime, long scenes) {
        this.pid = pid;
        this.lastTime = lastTime;
        this.scenes = scenes;
    }

    @Override
    public Observable<VideoLatestDanmakus> createObservable() {
        return GetLiveRepositoryImpl.getInstance().getLatestDanmakus(pid, lastTime, scenes);
    }
}
