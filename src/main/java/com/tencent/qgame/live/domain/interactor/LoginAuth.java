/*
 * Runs the login check with no arguments and emits the UserProfile; each execute sends a new
 * request.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class LoginAuth extends UseCase<UserProfile> {

    public LoginAuth() {
    }

    @Override
    public Observable<UserProfile> createObservable() {
        return GetLiveRepositoryImpl.getInstance().loginAuth();
    }
}
