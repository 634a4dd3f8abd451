/*
 * Ends the live with the given pid; execute sends the request and emits the server's String answer
 * on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class EndLive extends UseCase<String> {
    private final String pid;

    public EndLive(String pid) {
        this.pid = pid;
    }

    @Override
    public Observable<String> createObservable() {
        return GetLiveRepositoryImpl.getInstance().endLive(pid);
    }
}
