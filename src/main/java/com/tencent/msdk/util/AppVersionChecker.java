/*
 * Reads an installed package's version name or code from the PackageManager and compares dotted
 * version strings; compareWithInstalledVersion joins the two for the package given at
 * construction. A package that is not found gives "" or 0 instead of an exception.
 */
package com.tencent.msdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppVersionChecker {	
	  private Context context;
	  private String packageName =  "";
	
	   public AppVersionChecker(Context context,String packageName)	   {
	        this.context = context;
	        this.packageName = packageName;
	    }
	    

	    public int compareWithInstalledVersion(String version)  {
	        String appVersion = getVersionName(context, packageName);
	        Logger.debug("appVersion :"+appVersion);
	        // Numeric versions give 1, 0 or -1; a missing package's "" name fails parsing and
	        // falls to string order, so it returns a negative number against any non-empty
	        // version.
	        return compareVersions(appVersion, version);

	    }

	    public static String getVersionName(Context context, String packageName) {
			PackageManager packageManager = context.getPackageManager();
			String versionName = "";
			try {
				versionName = packageManager.getPackageInfo(packageName, 0).versionName;
			} catch (NameNotFoundException e) {
			}
			return versionName;
		}
	    public static int getVersionCode(Context context, String packageName) {
			PackageManager packageManager = context.getPackageManager();
			int versionCode = 0;
			try {
				versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
			} catch (NameNotFoundException e) {
			}
			return versionCode;
		}

	   // 比较版本大小
	    public int compareVersions(String version1, String version2) {
	        // Null ranks below any string. Numeric parts are compared pairwise until one differs;
	        // if all shared parts match, the longer version wins, e.g. "1.2.10" vs "1.2.9" gives 1
	        // at the third part and "1.2" vs "1.2.0" gives -1.
	        int result = 0;

	        // 1.两个版本检查
	        if ((version1 == null) && (version2 == null)) {
	            return result;
	        } else if ((version1 != null) && (version2 == null)) {
	            result = 1;
	        } else if ((version1 == null) && (version2 != null)) {
	            result = -1;
	        } else {
	            // 2.全部纯数字 转为 int 比较
	            String[] versionArr1 = version1.split("\\.");
	            String[] versionArr2 = version2.split("\\.");
	            int index = 0;
	            int minLen = Math.min(versionArr1.length, versionArr2.length);
	            long diff = 0;
	            try {
	                // The difference is taken in long so parts near the int limits cannot
	                // overflow; a non-numeric or out-of-range part throws and the catch below
	                // decides instead.
	                while ((index < minLen) && ((diff = (long) Integer.parseInt(versionArr1[index]) - Integer.parseInt(versionArr2[index])) == 0)) {
	                    index++;
	                }
	                if (diff > 0) {
	                    result = 1;
	                } else if (diff < 0) {
	                    result = -1;
	                } else if (versionArr1.length > index) {
	                    result = 1;
	                } else if (versionArr2.length > index) {
	                    result = -1;
	                }
	            } catch (NumberFormatException e) {
	            	Logger.debug("NumberFormatException ");
	                // This lexicographic fallback may return any int, not only -1, 0 or 1, and
	                // puts "1.10a" before "1.9a".
	                result = version1.compareTo(version2);
	            }
	        }
	        return result;
	    }
}
