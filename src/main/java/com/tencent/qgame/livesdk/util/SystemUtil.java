/*
 * Static device helpers. They check external and app-files storage, detect MIUI through system
 * properties and a Smartbar method through reflection, and test for screen-capture support and one
 * app-op permission. Free-space results are in KB and read 0 on error. getFilesDirAvailableKb
 * reads filesDirPath, so setFilesDirPath should run first for the result to describe this app.
 * MIUI detection is cached in two static flags after the first isMiui call. getSystemProperty runs
 * the getprop shell command and returns the first line of its output.
 */
package com.tencent.qgame.livesdk.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemUtil {

    public static String TAG = "SystemUtil";
	
	/**
	 * Hardcoded default used until setFilesDirPath replaces it.
	 */
	public static String filesDirPath = "/data/data/com.tencent.mobileqq/files/";
	
	public static void setFilesDirPath(Context context){
		if(context != null){
			// Uses the application context's files dir and adds a trailing "/". A null context
			// keeps the old path.
			filesDirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
		}
	}

	/**
	 * 检查是否支持外部存储
	 * @return 外部存储已挂载时返回true
	 */
	public static boolean isExternalStorageMounted() {
		try {
			String status = Environment.getExternalStorageState();
			if (status != null) {
				// Only MEDIA_MOUNTED counts. A read-only mount or any exception gives false.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获得外部存储可用空间大小
	 * @return 可用空间(KB)，出错时返回0
	 */
	public static long getExternalStorageAvailableKb() {
		long available = 0;
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Bytes to KB: 1000 free blocks of 4096 bytes gives 4096000/1024 = 4000. The product
			// is taken in long, so large volumes do not overflow int.
			available = (availableBlocks * blockSize) / 1024;
		} catch (Exception e) {
		}
		return available;
	}

	/**
	 * 获得文件存储可用空间大小
	 * @return 可用空间(KB)，出错时返回0
	 */
	public static long getFilesDirAvailableKb() { 
		long available = 0;
		try {
			// Reads whatever filesDirPath holds now. A path that does not exist throws inside the
			// try and yields 0.
			StatFs stat = new StatFs(filesDirPath);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			available = (availableBlocks * blockSize) / 1024;
		} catch (Exception e) {
		}
		return available;
	}

	/**
	 * 判断是不是米柚系统
	 */
    static boolean miuiChecked;
    /**
     * Cache pair: miuiChecked records that detection ran, and miuiDetected holds its result.
     * isMiui reads them without synchronization.
     */
    static boolean miuiDetected;
	private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String PROP_MIUI_STORAGE = "ro.miui.internal.storage";

	/**
	 * @return 判断是否MIUI系统
	 */
	public static boolean isMiui() {
		boolean result;
		// After the first call the cached answer is reused and no getprop process is started.
		if (miuiChecked) {
			result = miuiDetected;
		} else {
			isMiuiDetected();
			result = miuiDetected;
		}
		return result;
	}

	/**
	 * Always queries again and overwrites the cache. MIUI counts as detected if any of the three
	 * properties is non-empty.
	 */
	public static void isMiuiDetected() {
		miuiChecked = true;
		miuiDetected = !TextUtils.isEmpty(getSystemProperty(PROP_MIUI_VERSION_CODE))
				|| !TextUtils.isEmpty(getSystemProperty(PROP_MIUI_VERSION_NAME))
				|| !TextUtils.isEmpty(getSystemProperty(PROP_MIUI_STORAGE));
	}

	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Starts a separate getprop process for each property, which makes this call costly.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			// Only the first output line is read. It is null when there is no output, and "" for
			// an unset property, which isMiuiDetected treats the same as null.
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			LiveLog.e(TAG, "getSystemProperty ", ex);
			return null;
		} finally {
			// The finally block also closes the reader when readLine throws. A second close after
			// the one in the try does no harm.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LiveLog.e(TAG, "getSystemProperty Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	/**
	 * 判断手机是否有底部的smartbar
	 *
	 * @return 存在Build.hasSmartBar方法时返回true
	 */
	public static boolean hasSmartBar() {
		try {
			// 通过反射查找Build.hasSmartBar()
			Method method = Build.class.getMethod("hasSmartBar");
			// getMethod throws NoSuchMethodException when the method is absent, so reaching this
			// line means it exists. Any exception gives false.
			return method != null;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isScreenCaptureSupported(Context context) {
		boolean isSupport = false;
		// Greater than 20 means API 21 or later, where MediaProjectionManager exists. Older
		// devices get false.
		if (Build.VERSION.SDK_INT > 20) {
			Object service = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			MediaProjectionManager mProjectionManager = null;
			if (service == null) {
				return false;
			}
			mProjectionManager = (MediaProjectionManager) service;
			Intent intent = mProjectionManager.createScreenCaptureIntent();
			PackageManager manager = context.getPackageManager();

			if (intent != null && manager != null) {
				// Support means some installed activity resolves the capture intent.
				isSupport = manager.resolveActivity(intent, PackageManager.GET_SIGNATURES) != null;
			}
		}
		return isSupport;
	}

	// 通过反射调用AppOpsManager.checkOp检查操作码24是否被允许
	@TargetApi(19)
	public static boolean isAppOpAllowed(Context context) {
		AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		try {
			// checkOp is looked up by reflection with an (int, int, String) signature. Any
			// reflection or invocation failure falls to the catch and returns false.
			Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
			int property = (Integer) (method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName()));
			LiveLog.i(TAG, "peroperty=", property);
			// Only MODE_ALLOWED counts. Ignored, errored or default modes all return false.
			return property == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			LiveLog.e(TAG, "get property failed", e);
		}
		return false;
	}


}
