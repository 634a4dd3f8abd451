/*
 * Sends one push-flow report item together with a time slice tag and a push speed. The repository
 * answers with an Integer, which UseCase.execute emits on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class ReportFlow extends UseCase<Integer> {
    private final SPushFlowReportItem item;
    private final int timeSliceTag;
    private final Long pushSpeed;

    public ReportFlow(SPushFlowReportItem item, int timeSliceTag, Long pushSpeed) {
        this.item = item;
        this.timeSliceTag = timeSliceTag;
        this.pushSpeed = pushSpeed;
    }

    @Override
    public Observable<Integer> createObservable() {
        return GetLiveRepositoryImpl.getInstance().reportFlow(item, timeSliceTag, pushSpeed);
    }
}
