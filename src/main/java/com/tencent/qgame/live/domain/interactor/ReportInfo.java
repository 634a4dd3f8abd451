/*
 * Sends the given report strings in one request and emits the repository's String answer on the
 * main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import java.util.ArrayList;

import rx.Observable;

public class ReportInfo extends UseCase<String> {
    private final ArrayList<String> reports;

    public ReportInfo(ArrayList<String> reports) {
        this.reports = reports;
    }

    @Override
    public Observable<String> createObservable() {
        return GetLiveRepositoryImpl.getInstance().reportInfo(reports);
    }
}
