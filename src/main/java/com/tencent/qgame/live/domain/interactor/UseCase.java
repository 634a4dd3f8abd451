package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.component.wns.SchedulerTransformer;

import rx.Observable;

/**
 * Base of the use cases: the request is sent on the io thread and answered on the main thread.
 */
public abstract class UseCase<T> extends SchedulerTransformer<T> {

    public Observable<T> execute() {
        return createObservable().compose(getTransformer());
    }
}
