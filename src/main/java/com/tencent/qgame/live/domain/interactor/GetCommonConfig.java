/*
 * Fetches the common config stored under key for the given version and emits it as a raw String.
 * Each execute call sends a new request with the same key and version.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class GetCommonConfig extends UseCase<String> {
    private final String key;
    private final int version;

    public GetCommonConfig(String key, int version) {
        this.key = key;
        this.version = version;
    }

    @Override
    public Observable<String> createObservable() {
        return GetLiveRepositoryImpl.getInstance().getCommonConfig(key, version);
    }
}
