package com.tencent.qgame.component.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Device facts: memory, CPU, OpenGL ES, display, process and manifest meta-data.
 * Levels run 1 (low) to 3 (high).
 */
public class SystemMemory {

    private static final long GB = 1024L * 1024L * 1024L;

    /** The manifest meta-data value as text, null if absent. */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = PackageUtil.getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(Context context, String key) {
        return getMetaData(context, key);
    }

    /** True when this process is the one named after the package (or its name is unknown). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** The device id, "" when it may not be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Bytes of RAM, from /proc/meminfo; 0 if unreadable. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
            }
        } catch (IOException | NumberFormatException e) {
            Logger.w("SystemMemory", "read meminfo error:" + e.getMessage());
        }
        return 0;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Megabytes of RAM. */
    public static long getTotalPhyMem(Application application) {
        return memoryInfo(application).totalMem / (1024L * 1024L);
    }

    /** Megabytes of memory a large-heap app may use for its frames and textures. */
    public static long getTotalVideoMem(Application application) {
        return ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
    }

    public static long getMaxMemory(Context context) {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCpuCores() {
        return getCpuCoreCount();
    }

    private static ConfigurationInfo glInfo(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
    }

    /** The OpenGL ES version, such as "3.0". */
    public static String getGlEsVersion(Context context) {
        return glInfo(context).getGlEsVersion();
    }

    public static String getGlesVersion(Context context) {
        return getGlEsVersion(context);
    }

    public static String getOpenGlEsVersion(Context context) {
        return getGlEsVersion(context);
    }

    public static String getOpenGLVersion(Context context) {
        return getGlEsVersion(context);
    }

    public static int getOpenGlMajorVersion(Context context) {
        return glInfo(context).reqGlEsVersion >> 16;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** 1 tablet (large screen), 0 phone. */
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    /** By RAM: under 2 GB 1, under 4 GB 2, else 3. */
    public static long getDeviceLevel(Context context) {
        long total = memoryInfo(context).totalMem;
        return total < 2 * GB ? 1 : total < 4 * GB ? 2 : 3;
    }

    /** The lower of the RAM level and the CPU level. */
    public static long getQualityLevel(Context context) {
        return Math.min(getDeviceLevel(context), getSocLevel(null));
    }

    /** By CPU cores: up to 4 gives 1, up to 6 gives 2, else 3. */
    public static int getSocLevel(Application application) {
        int cores = getCpuCoreCount();
        return cores <= 4 ? 1 : cores <= 6 ? 2 : 3;
    }
}
