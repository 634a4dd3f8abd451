/*
 * Thin wrappers over android.util.Log. debug and log forward to d, warn to w and error to e, and
 * logIntent writes an intent out as several debug lines.
 */
package com.tencent.msdk.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's log: every level goes to logcat under the tag "MSDK" unless a tag is given.
 */
public class Logger {
	private static final String TAG = "MSDK";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text null, so Log never receives null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		d(msg);
	}

	public static void log(String msg) {
		d(msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		w(msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void logIntent(Intent intent) {
		if (intent == null) {
			// A null intent is logged instead of being dereferenced.
			d("intent is null");
			return;
		}
		d("intent action: " + intent.getAction() + ", data: " + intent.getDataString());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Each extra goes on its own debug line as key: value.
			for (String key : extras.keySet()) {
				d("extra " + key + ": " + extras.get(key));
			}
		}
	}
}
