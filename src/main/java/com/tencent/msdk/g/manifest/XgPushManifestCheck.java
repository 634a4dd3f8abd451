/*
 * Verifies the manifest declarations the push SDK needs, but only when push is enabled and the
 * SDK's XGPushActivity class can be loaded. It then checks four components in turn through the
 * PackageManager: the push activity, the push service, the remote service together with the
 * package's PUSH_ACTION intent filter, and the push receiver. Each lookup has its own try block,
 * so a missing component adds one message and the later checks still run. Every problem found is
 * added to the returned list.
 */
package com.tencent.msdk.g.manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.tencent.msdk.config.ActivityConfigChecker;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class XgPushManifestCheck extends ActivityConfigChecker {

	public XgPushManifestCheck(Activity activity) {
		super(activity);
	}

	@Override
	public ArrayList<String> getActivityNames() {

		final ArrayList<String> names = new ArrayList<String>();
		final String packageName = activity.getPackageName();

		if (!AdSettings.isPushEnabled(activity)) {
			Logger.log("push closed, no need check");
			return names;
		}

		try {
			// Loading the class by name tests whether the SDK library is present at run time; if
			// it is absent, no manifest checks are made.
			Class.forName("com.tencent.android.tpush.XGPushActivity");
		} catch (ClassNotFoundException e) {
			names.add("Xg_sdk.jar is not contained in your library");
			return names;
		}

		final String xgPushActitivyName = "com.tencent.android.tpush.XGPushActivity";
		ActivityInfo activityInfo = null;

		try {
			activityInfo = activity.getPackageManager().getActivityInfo(new ComponentName(packageName, xgPushActitivyName), PackageManager.GET_META_DATA);
			if (!activityInfo.exported) {
				names.add("the exported of " + xgPushActitivyName + " must be true");
			}
			// The theme must equal the platform Theme.NoDisplay id exactly.
			if (activityInfo.theme != android.R.style.Theme_NoDisplay) {
				names.add("the theme of " + xgPushActitivyName + " need to fill in android:style/Theme.NoDisplay");
			}
		} catch (PackageManager.NameNotFoundException e1) {
			names.add("XGPushActivity must be defined in AndroidManifest.xml");
		}

		String xgPushService = "com.tencent.android.tpush.service.XGPushService";
		ServiceInfo services = null;

		try {
			services = activity.getPackageManager().getServiceInfo(new ComponentName(packageName, xgPushService), PackageManager.GET_META_DATA);
			if (!services.exported) {
				names.add("the exported of " + xgPushService + " must be true");
			}
			// This uses contains rather than equals, so any process name holding :xg_service_v2,
			// such as a.b:xg_service_v2, passes.
			if (!services.processName.contains(":xg_service_v2")) {
				names.add("the process of " + xgPushService + " must be :xg_service_v2");
			}
		} catch (PackageManager.NameNotFoundException e) {
			names.add("Lack of service: " + xgPushService);
		}

		String rpcNameService = "com.tencent.android.tpush.rpc.XGRemoteService";
		try {
			// The services variable is reused for the second service.
			services = activity.getPackageManager().getServiceInfo(new ComponentName(packageName, rpcNameService), PackageManager.GET_META_DATA);
			if (!services.exported) {
				names.add("the exported of " + rpcNameService + " must be true");
			}

			boolean exist = false;
			final String pushCation = packageName + ".PUSH_ACTION";
			// Finds the services that answer an intent whose action is the package name plus
			// .PUSH_ACTION. The check passes only if XGRemoteService is among them, so for package
			// a.b its intent filter must declare a.b.PUSH_ACTION.
			final List<ResolveInfo> pushServices = activity.getPackageManager().queryIntentServices(new Intent(pushCation), 0);
			if (pushServices == null || pushServices.size() == 0) {
				names.add("the action of " + rpcNameService + " must be " + pushCation);
			} else {
				for (ResolveInfo rp : pushServices) {
					// Entries without serviceInfo are skipped rather than compared.
					if (rp.serviceInfo != null) {
						if (rpcNameService.equals(rp.serviceInfo.name)) {
							exist = true;
							break;
						}
					}
				}
				
				if (!exist) {
					names.add("the action of " + rpcNameService + " must be " + pushCation);		
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			names.add("Lack of recevice: " + rpcNameService);
		}
		
		String xgPushReceiver = "com.tencent.android.tpush.XGPushReceiver";
		ActivityInfo receiver = null;
		try {
			// Receivers are looked up with getReceiverInfo, which returns an ActivityInfo. Only
			// the process name is checked here, not exported.
			receiver = activity.getPackageManager().getReceiverInfo(new ComponentName(packageName, xgPushReceiver), PackageManager.GET_META_DATA);
			if (!receiver.processName.contains(":xg_service_v2")) {
				names.add("the process of " + xgPushReceiver + " must be :xg_service_v2");
			}
		} catch (PackageManager.NameNotFoundException e) {
			names.add("Lack of recevice: " + xgPushReceiver);
		}

		return names;
	}
}
