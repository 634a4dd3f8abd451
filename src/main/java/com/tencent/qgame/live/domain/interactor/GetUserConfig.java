/*
 * Fetches the anchor's dump flags, log level and UserConfig for gameId. UseCase.execute delivers
 * the answer on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class GetUserConfig extends UseCase<UserConfigRspInfo> {
    private final String gameId;

    public GetUserConfig(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public Observable<UserConfigRspInfo> createObservable() {
        return GetLiveRepositoryImpl.getInstance().getUserConfig(gameId);
    }
}
