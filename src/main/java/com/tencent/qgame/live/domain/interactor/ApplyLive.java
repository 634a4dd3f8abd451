package com.tencent.qgame.live.domain.interactor;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

/**
 * Applies for a live slot. The live state machine keeps it as its live info and reads the title
 * and description from it.
 */
public class ApplyLive extends UseCase<LiveApplyRspInfo> {
    private final Context context;
    public String title;
    public String description;
    private final String gameId;
    private final int type;

    public ApplyLive(Context context, String title, String description, String gameId, int type) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.type = type;
    }

    @Override
    public Observable<LiveApplyRspInfo> createObservable() {
        return GetLiveRepositoryImpl.getInstance().applyLive(context, title, description, gameId, type);
    }
}
