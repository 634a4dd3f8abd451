/*
 * Checks the manifest entries the notice feature needs when needNotice in msdkconfig.ini is true,
 * adding one message per problem to the returned list. It looks up AlertMsgActivity and checks its
 * configChanges flags against the API level and its theme against the NoticeAlertTheme style
 * resource. It then checks that RollFloatService is declared. A missing activity ends the check
 * early, so the service is not checked in that case.
 */
package com.tencent.msdk.g.manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.tencent.msdk.config.ActivityConfigChecker;
import com.tencent.msdk.util.ResourceUtil;

import java.util.ArrayList;

public class NoticeActivityCheck extends ActivityConfigChecker {

	public NoticeActivityCheck(Activity activity) {
		super(activity);
	}
	
	@Override
	public ArrayList<String> getActivityNames() {
		final ArrayList<String> list = new ArrayList<String>();
		final boolean needNotice = Boolean.valueOf(readAssetProperty("needNotice", "msdkconfig.ini"));
		if (needNotice) {
			final String packageName = activity.getPackageName();
			// Build.VERSION.SDK holds the API level as text, so it is parsed with Integer.parseInt
			// before each comparison with 13.
			final String os = Build.VERSION.SDK;
			final String activityName = "com.tencent.msdk.notice.AlertMsgActivity";
			
			ActivityInfo ai = null;
			try {
				ai = activity.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				list.add("Msdk: Lack of activity: " + activityName);
				return list;
			}

			int configChanges = 0;
			// Android 3.2以后需要多一个screenSize
			if (Integer.parseInt(os) < 13) {
				configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
			} else {
				configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
			}
			// Masking keeps only the required bits, so extra flags in the manifest are allowed; on
			// level 13 or higher, orientation|keyboardHidden alone fails because the screenSize
			// bit is missing.
			if ((ai.configChanges & configChanges) != configChanges) {
				if (Integer.parseInt(os) < 13) {
					list.add("Msdk: the configChanges of " + activityName + " must be " + "orientation|keyboardHidden");
				} else {
					list.add("Msdk: the configChanges of " + activityName + " must be " + "orientation|screenSize|keyboardHidden");
				}
			}

			// The style id is resolved by name in this package, and the declared theme must be
			// that exact id, so a different style that inherits from it still fails.
			int themeId = ResourceUtil.getResourceOrExit(activity.getResources(), "NoticeAlertTheme", "style", packageName);
			if (ai.theme !=  themeId) {
				list.add("Msdk: the theme of " + activityName + " must be NoticeAlertTheme");
			}
			
			final String serviceName = "com.tencent.msdk.notice.RollFloatService";
			
			ServiceInfo si = null;
			try {
				si = activity.getPackageManager().getServiceInfo(new ComponentName(packageName, serviceName), PackageManager.GET_META_DATA);
				// Both a null result and a thrown NameNotFoundException add the same message.
				if (si == null) {
					list.add("Lack of service: " + serviceName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				list.add("Lack of service: " + serviceName);
			}
		}
		return list;
	}
}
