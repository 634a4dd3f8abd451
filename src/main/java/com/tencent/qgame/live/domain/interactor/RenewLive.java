/*
 * Extends the slot of live pid. The LiveRenewRspInfo answer carries a push URL, the allotted
 * duration and an expiry in seconds; tips is passed through unchanged.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class RenewLive extends UseCase<LiveRenewRspInfo> {
    private final String pid;
    private final int tips;

    public RenewLive(String pid, int tips) {
        this.pid = pid;
        this.tips = tips;
    }

    @Override
    public Observable<LiveRenewRspInfo> createObservable() {
        return GetLiveRepositoryImpl.getInstance().renewLive(pid, tips);
    }
}
