/*
 * Decides whether a QQ share action can run on this device. Photo sharing depends on comparing the
 * installed QQ version, and every other action depends on whether the QQ platform is installed.
 */
package com.tencent.msdk.n;

import android.content.Context;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.constants.c;
import com.tencent.msdk.util.AppVersionChecker;

public class QQShareChecker {

	public final static String QQ_PACKAGE = "com.tencent.mobileqq";

	/**
	 * 是否可用
	 */
	public static boolean isAvailable(Context ctx, QQShareAction action) {
		boolean available = true;
		AppVersionChecker checker = new AppVersionChecker(ctx, QQ_PACKAGE);
		// A null action, such as an unknown code from fromCode, throws NullPointerException here.
		switch (action) {
		case WGSendToQQWithPhoto:
			// Needs a positive comparison result against "4.5". Zero or negative makes photo
			// sharing unavailable.
			if (checker.compareWithInstalledVersion("4.5") > 0) {
				available = true;
			}
			else {
				available = false;
			}
			break;
		default:
			// For the other three actions the version checker is not consulted, only whether QQ is
			// installed.
			if (!WGPlatform.WGIsPlatformInstalled(c.ePlatform_QQ)) {
				available = false;
			}
		}
		return available;
	}
}
