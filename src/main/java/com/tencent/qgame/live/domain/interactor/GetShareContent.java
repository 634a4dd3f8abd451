/*
 * Fetches the share title, subtitle and links for the given entry params. entryParams goes to the
 * repository as it stands, and each execute sends a new request.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class GetShareContent extends UseCase<ShareContentInfo> {
    private final String entryParams;

    public GetShareContent(String entryParams) {
        this.entryParams = entryParams;
    }

    @Override
    public Observable<ShareContentInfo> createObservable() {
        return GetLiveRepositoryImpl.getInstance().getShareContentInfo(entryParams);
    }
}
