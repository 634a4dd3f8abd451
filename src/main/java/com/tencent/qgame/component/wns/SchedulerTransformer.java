package com.tencent.qgame.component.wns;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于请求发生在io线程，回调发生在主线程
 */
public abstract class SchedulerTransformer<T> {

  /**
   * The Object-typed transformer is cast to any T. It only switches schedulers, so the element
   * type never matters at runtime.
   */
  public Observable.Transformer<T, T> getTransformer() {
    return (Observable.Transformer<T, T>) IO_TO_MAIN;
  }

  public abstract Observable<T> createObservable();

  static final Observable.Transformer<Object, Object> IO_TO_MAIN =
          new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> observable) {
              return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
          };
}
