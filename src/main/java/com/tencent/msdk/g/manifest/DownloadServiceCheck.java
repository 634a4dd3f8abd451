/*
 * Reports manifest problems with the download service when the SAVE_UPDATE property read from
 * msdkconfig.ini is true, returning them as messages from getActivityNames. It looks the service
 * up through the PackageManager and checks that it is not exported and runs in the package's
 * :TMAssistantDownloadSDKService process.
 */
package com.tencent.msdk.g.manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.msdk.config.ActivityConfigChecker;

import java.util.ArrayList;

public class DownloadServiceCheck extends ActivityConfigChecker {

	public DownloadServiceCheck(Activity activity) {
		super(activity);
	}
	
	@Override
	public ArrayList<String> getActivityNames() {
		final ArrayList<String> names = new ArrayList<String>();
		final String packageName = activity.getPackageName();
		
		final String DownloadProcess = packageName + ":TMAssistantDownloadSDKService";
		// Boolean.valueOf yields true only for the text "true" in any letter case, so a missing or
		// other value skips every check.
		boolean needDownloader = Boolean.valueOf(readAssetProperty("SAVE_UPDATE", "msdkconfig.ini"));
		if (needDownloader) {
			final String DownloadServiceName = "com.tencent.tmdownloader.TMAssistantDownloadService";
			
			ServiceInfo si = null;
			try {
				si = activity.getPackageManager().getServiceInfo(new ComponentName(packageName, DownloadServiceName), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				names.add("Lack of service: " + DownloadServiceName);
				// Returns at once because both later checks read the ServiceInfo.
				return names;
			}
			
			if (si.exported != false) {
				names.add("Msdk: the exported of " + DownloadServiceName + " must be false");
			}
			// The match is exact: for package a.b the process name must equal
			// a.b:TMAssistantDownloadSDKService.
			if (!si.processName.equals(DownloadProcess)) {
				names.add("Msdk: the process of " + DownloadServiceName + " must be :TMAssistantDownloadSDKService");
			}
		}
		return names;
	}
}
