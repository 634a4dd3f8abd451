/*
 * Periodically reports live push-stream statistics and lets the server's reply set the reporting
 * period. start() schedules an RxJava interval timer on a new thread. Each tick reads the report
 * item, report count and uid from the shared LiveMonitor singleton, builds a ReportFlow and
 * executes it. Each integer the report returns goes to setInterval, which restarts the timer at
 * the new period, ignores the value, or stops reporting. mSubscription is the only running-state
 * flag, so start, stop and setInterval all decide through isRunning().
 */
package com.tencent.qgame.live.util;

import com.tencent.qgame.live.domain.interactor.ReportFlow;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class LiveFlowReporter {

	public static String TAG = "LiveFlowReporter";

	/**
	 * Lower bound in seconds: start() raises any interval of 2 or less to 2, so start() with the
	 * unset default of 0 ticks every 2 seconds.
	 */
	private static final int MIN_INTERVAL = 2;
	private Subscription mSubscription;
	/**
	 * Period in seconds of the current timer, or, when set while stopped, the period the next
	 * start() will use.
	 */
	private int mInterval;

	public boolean isRunning() {
		return mSubscription != null && !mSubscription.isUnsubscribed();
	}

	public void start() {
		start(mInterval);
	}

	public void start(int interval) {

		// A second start() while running is ignored, even with a different interval; setInterval()
		// is the way to change the period.
		if (isRunning()) {
			return;
		}

		if (interval <= MIN_INTERVAL) {
			interval = MIN_INTERVAL;
		}
		mInterval = interval;
		// Observable.interval waits one full period before its first tick, so the first report
		// comes mInterval seconds after start.
		mSubscription = Observable.interval(mInterval, TimeUnit.SECONDS, Schedulers.newThread()).subscribe(new Observer<Long>() {
			@Override
			public void onCompleted() {
				LiveLog.d(TAG, "onCompleted() called");
			}

			@Override
			public void onError(Throwable e) {
				LiveLog.d(TAG, "onError() called with: e = [" + e + "]");
			}

			@Override
			public void onNext(Long aLong) {
				LiveLog.d(TAG, "onNext() called with: aLong = [" + aLong + "]");
				// Nothing is reported until LiveMonitor holds an item; the timer keeps ticking and
				// tries again next period.
				if (null == LiveMonitor.getInstance().mSPushFlowReportItem) {
					LiveLog.d(TAG, "null == LiveMonitor.getInstance().mSPushFlowReportItem");
					return;
				}
				SPushFlowReportItem sPushFlowReportItem = LiveMonitor.getInstance().mSPushFlowReportItem;
				int count = LiveMonitor.getInstance().mFlowReportCount;
				// A non-numeric currentUid makes parseLong throw here; RxJava 1's safe subscriber
				// routes that to onError above and ends the timer subscription, so isRunning()
				// turns false.
				Long currentUid = Long.parseLong(LiveMonitor.getInstance().currentUid);
				ReportFlow reportFlow = new ReportFlow(sPushFlowReportItem, count, currentUid);
				LiveLog.d(TAG, "ui:", sPushFlowReportItem.ui,
						", count:", count,
						", uid:", currentUid,
						", adjust_strategy:", sPushFlowReportItem.adjust_strategy,
						", speed:", sPushFlowReportItem.speed,
						", ibr:", sPushFlowReportItem.ibr,
						", current_bitrate:", sPushFlowReportItem.current_bitrate,
						", init_resolution:", sPushFlowReportItem.init_resolution,
						", current_resolution:", sPushFlowReportItem.current_resolution,
						", video_rate:", sPushFlowReportItem.video_rate,
						", audio_rate:", sPushFlowReportItem.audio_rate,
						", fps:", sPushFlowReportItem.fps,
						", que:", sPushFlowReportItem.que,
						", jit:", sPushFlowReportItem.jit,
						", drp:", sPushFlowReportItem.drp,
						", server_ip:", sPushFlowReportItem.server_ip,
						", maxbr:", sPushFlowReportItem.maxbr,
						", minbr:", sPushFlowReportItem.minbr,
						", av:", sPushFlowReportItem.av,
						", md:", sPushFlowReportItem.md,
						", cn:", sPushFlowReportItem.cn,
						", pid:", sPushFlowReportItem.pid,
						", sid:", sPushFlowReportItem.sid,
						", sr:", sPushFlowReportItem.sr,
						", egame_id:", sPushFlowReportItem.egame_id,
						", app_cpu:", sPushFlowReportItem.app_cpu,
						", sys_cpu:", sPushFlowReportItem.sys_cpu,
						", pss:", sPushFlowReportItem.pss,
						", memory:", sPushFlowReportItem.memory,
						", temperature:", sPushFlowReportItem.temperature,
						", push_url:", sPushFlowReportItem.push_url,
						", sdk:", sPushFlowReportItem.sdk,
						", init_fps:", sPushFlowReportItem.init_fps
				);
				reportFlow.execute().subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {
						LiveLog.d(TAG, "report...onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						if (e != null) {
							LiveLog.d(TAG, "report...error=", e.getMessage());
						}
					}

					@Override
					public void onNext(Integer integer) {
						LiveLog.d(TAG, "report...onNext:", integer);
						// The reply drives the period. For example, while running at 2 s, a reply
						// of 10 restarts the timer at 10 s, a reply of 1 or 0 keeps 2 s, and -1
						// stops reporting.
						setInterval(integer);
					}
				});
			}
		});

		LiveLog.d(TAG, "start() called with: interval = [" + mInterval + "]");
	}

	public void stop() {
		if (isRunning()) {
			mSubscription.unsubscribe();
			mSubscription = null;
			LiveLog.d(TAG, "stop() called");
		}
	}

	public void setInterval(int interval) {
		if (this.isRunning()) {
			// Values that are equal to the current period or below the minimum are not applied;
			// only a negative value also stops the timer. Exactly 2 passes this check and is
			// applied.
			if (interval == mInterval || interval < MIN_INTERVAL) {
				LiveLog.d(TAG, "Current interval=" + mInterval + ", not need changed to " + interval);
				if (interval < 0) {
					stop();
				}
				return;
			}
			LiveLog.d(TAG, "setInterval() called with: interval = [" + interval + "]");
			// stop() must come first because start() returns early while a subscription is live.
			this.stop();
			start(interval);
		} else {
			// While stopped the value is stored unclamped; the next start() applies the minimum.
			mInterval = interval;
		}
	}
}
