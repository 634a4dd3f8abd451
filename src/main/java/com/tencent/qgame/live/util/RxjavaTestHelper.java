/*
 * Makes RxJava's IO scheduler and RxAndroid's main-thread scheduler run work synchronously on the
 * calling thread, so code that schedules onto them can run step by step in tests. Other
 * schedulers, such as the new-thread one, keep their defaults.
 */
package com.tencent.qgame.live.util;

import com.tencent.qgame.component.utils.Logger;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class RxjavaTestHelper {

	private static final String TAG = "RxjavaTestHelper";

	public static void hookRxJavaSchedulers() {
		// Reset comes first because each plugin registry accepts only one schedulers hook and
		// throws if one is already registered.
		RxJavaPlugins.getInstance().reset();
		RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
			@Override
			public Scheduler getIOScheduler() {
				Logger.d(TAG, "RxjavaTestHelper.getIOScheduler");
				return Schedulers.immediate();
			}
		});

		RxAndroidPlugins.getInstance().reset();
		RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
			@Override
			public Scheduler getMainThreadScheduler() {
				Logger.d(TAG, "RxjavaTestHelper.getMainThreadScheduler");
				return Schedulers.immediate();
			}
		});

	}
}
