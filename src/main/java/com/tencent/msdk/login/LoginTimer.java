/*
 * Runs a repeating local login check on the main looper. init reads the settings, builds the
 * handler and marks a start as pending, but only when verification is enabled; resumeTimer then
 * starts the first tick once. Each tick runs a throttled, non-entry loginWithLocal with loginType
 * 3 when a stored platform exists, refreshes the local token at most once a minute, and schedules
 * the next tick. stopTimer removes queued ticks.
 */
package com.tencent.msdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.request.AdRequestManager;
import com.tencent.msdk.util.Logger;

public class LoginTimer {
	private static final int TIMER_MSG = 1;
	private static final long DEFAULT_PERIOD = 30 * 60 * 1000;// 30 minutes
	private long timerPeriod = DEFAULT_PERIOD;
	private Handler timerHandler = null;
	private boolean pendingStart = false;
	private boolean verifyFinished = true;

	private volatile static LoginTimer instance = null;

	public static LoginTimer getInstance() {
		if (null == instance) {
			synchronized (LoginTimer.class) {
				if (null == instance) {
					instance = new LoginTimer();
				}
			}
		}
		return instance;
	}

	private LoginTimer() {

	}

	public void init(Activity activity) {
		if (activity == null)
			return;

		verifyFinished = AdSettings.isVerifyFinished(activity);
		int configPeriod = AdSettings.getTimerPeriodMinutes(activity);
		if (configPeriod > 0) {
			// Minutes become milliseconds, so 10 becomes 600000; a non-positive setting keeps 30
			// minutes.
			timerPeriod = configPeriod * 60 * 1000;
		}
		Logger.log("newLogin Timer period:" + timerPeriod);
		// With verification off, no handler is created, so startTimer and resumeTimer do nothing.
		if (!verifyFinished) {
			Logger.log("newLogin Timer verify token finished!");
			return;
		}
		timerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_MSG: {
					LoginRet ret = new LoginRet();
					LoginHelper.loadLocalRecord(ret);
					Logger.log("newLogin timer wgloginwithlocalinfo,platform:" + ret.platform + ",CurrentThread:"
							+ Thread.currentThread().getName());
					if (ret.platform != 0) {
						LoginManager2.getInstance().loginWithLocal(false, null, 3);
					}
					refreshLocalTokenIfDue();
					timerHandler.sendEmptyMessageDelayed(TIMER_MSG, timerPeriod);
					break;
				}
				default:

				}
				return false;
			}
		});
		pendingStart = true;

	}

	long lastRefreshTime = 0;

	// refreshes the local token at most once every 60 seconds
	private void refreshLocalTokenIfDue() {
		long now = System.currentTimeMillis() / 1000;
		// The first call only records the time, so the first refresh happens on a later tick more
		// than 60 seconds after it; with the 30-minute default, that is the second tick.
		if (lastRefreshTime == 0) {
			lastRefreshTime = now;
		}
		if (now - lastRefreshTime > 60L) {
			AdRequestManager.getInstance().refreshLocalToken();
			lastRefreshTime = now;
		}
	}

	public void resumeTimer() {
		// Starts the timer at most once after each init.
		if (pendingStart) {
			pendingStart = false;
			startTimer();
		}
	}

	public void startTimer() {
		if (!verifyFinished) {
			return;
		}
		if (timerHandler == null)
			return;
		Logger.log("newLogin startTimer.....");
		timerHandler.sendEmptyMessage(TIMER_MSG);
	}

	public void stopTimer() {
		if (timerHandler != null) {
			Logger.log("newLogin stopTimer.....");
			timerHandler.removeMessages(TIMER_MSG);
		}
	}
}
