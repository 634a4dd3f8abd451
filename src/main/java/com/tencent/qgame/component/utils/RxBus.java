/*
 * One shared bus. post pushes an event to the subscribers present at that moment, and toObservable
 * filters the stream by type.
 */
package com.tencent.qgame.component.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus: posted events reach the current subscribers of their type.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * PublishSubject replays nothing to late subscribers. The serialized wrapper orders posts made
     * from several threads.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType matches by instanceof, so subscribers to a supertype also receive its subclasses'
        // events.
        return bus.ofType(eventType);
    }
}
