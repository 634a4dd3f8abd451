/*
 * Helpers for reading a public int field of a nested class by reflection, checking whether a
 * package is among the installed non-system apps, and showing a short toast.
 */
package com.tencent.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	public static String wechatPackage = "com.tencent.mm";

	public static int getStaticIntField(String pkgName, String clsName, String fieldName) {
		int result = 0;
		// A null argument gives 0; any failure inside, such as a missing class or field or an
		// unparseable value, gives -1.
		if (pkgName != null && clsName != null && fieldName != null) {
			// Builds the binary name of a nested class, e.g. "a.b.R" and "id" give "a.b.R$id".
			String className = pkgName + "$" + clsName;
			try {
				Class<?> cls = Class.forName(className);
				Field f = cls.getField(fieldName);
				String valString = f.get(cls.newInstance()).toString();
				result = Integer.parseInt(valString);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return result;
	}

	public static boolean isNonSystemAppInstalled(Context context, String pkgName) {
		boolean blnRet = false;
		if (pkgName != null) {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> appList = pm.getInstalledPackages(0);
			List<String> packageNames = null;
			if (null == packageNames) {
				packageNames = new ArrayList<String>();
				for (int i = 0; i < appList.size(); i++) {
					PackageInfo packageInfo = (PackageInfo) appList.get(i);
					// 0x1 is ApplicationInfo.FLAG_SYSTEM, so system apps are left out and a system
					// package name yields false.
					if ((packageInfo.applicationInfo.flags & 0x1) == 0) {
						packageNames.add(packageInfo.applicationInfo.packageName);
					}
				}
			}
			blnRet = packageNames.contains(pkgName);
		}
		return blnRet;
	}
	
	public static void showToast(Activity context, String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
