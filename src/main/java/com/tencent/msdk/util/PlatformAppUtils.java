/*
 * Answers whether the WeChat or QQ app is installed, whether it supports the SDK API, and which
 * version it has, keyed by MsdkCore platform constants. WeChat checks go through a WXAPI built
 * with the app id held by MsdkCore, QQ checks through the PackageManager. Any other platform gives
 * false or "".
 */
package com.tencent.msdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.msdk.MsdkCore;

import java.lang.reflect.Field;

public class PlatformAppUtils {
	public static String wechatPackage = "com.tencent.mm";

	public static int getStaticIntField(String pkgName, String clsName, String fieldName) {
		int result = 0;
		// Same contract as in AppUtils: 0 when an argument is null, -1 on any failure.
		if (pkgName != null && clsName != null && fieldName != null) {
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

	public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, which is the
            // not-installed path.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if(packageInfo != null){
                isInstalled = true;
            }
        } catch (NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

	public static boolean isPlatformAppInstalled(Context context,int platformType) {
		if(platformType == MsdkCore.PLATFORM_WECHAT){
			IWXAPI api = WXAPIFactory.createWXAPI(context, MsdkCore.getInstance().wxAppId);
			return api.isWXAppInstalled();
		}else if(platformType == MsdkCore.PLATFORM_QQ){
			return isPackageInstalled(context,"com.tencent.mobileqq");
		}else{
			return false;
		}
	}
	public static boolean isPlatformAppSupportApi(Context context,int platformType) {
		if(platformType == MsdkCore.PLATFORM_WECHAT){
			IWXAPI api = WXAPIFactory.createWXAPI(context, MsdkCore.getInstance().wxAppId);
			return api.isWXAppSupportAPI();
		}else if(platformType == MsdkCore.PLATFORM_QQ){
			// QQ is reported as supporting the API without checking the installed app.
			return true;
		}else{
			return false;
		}
	}
	
	public static String getPlatformVersionInfo(Context context,int platformType) {
		if(platformType == MsdkCore.PLATFORM_WECHAT){
			return "Wechat version:"+AppVersionChecker.getVersionName(context, "com.tencent.mm");
		}else if(platformType == MsdkCore.PLATFORM_QQ){
			// A missing app has an empty version name, giving just "QQ version:".
			return "QQ version:"+AppVersionChecker.getVersionName(context, "com.tencent.mobileqq");
		}else{
			return "";
		}
	}
}
