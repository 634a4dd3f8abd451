package com.tencent.qgame.component.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed-app queries for the page's app.* calls. A batch identifier lists package names
 * separated by '|', and its answer lists one value per package in the same way.
 */
public class AppInstallChecker {

    private static final String SEPARATOR = "|";

    private static PackageInfo getPackageInfo(Activity activity, String packageName) {
        try {
            return activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        return getPackageInfo(activity, packageName) != null;
    }

    /**
     * The installed version name, or "0" when the package is not installed.
     */
    public static String checkAppInstalled(Activity activity, String packageName) {
        PackageInfo info = getPackageInfo(activity, packageName);
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    public static String checkAppInstalledBatch(Activity activity, String packageNames) {
        StringBuilder sb = new StringBuilder();
        for (String name : packageNames.split("\\|")) {
            sb.append(sb.length() == 0 ? "" : SEPARATOR).append(checkAppInstalled(activity, name));
        }
        return sb.toString();
    }

    /**
     * "1" for each installed package, "0" for each missing one.
     */
    public static String isAppInstalledBatch(Activity activity, String packageNames) {
        StringBuilder sb = new StringBuilder();
        for (String name : packageNames.split("\\|")) {
            sb.append(sb.length() == 0 ? "" : SEPARATOR).append(isAppInstalled(activity, name) ? "1" : "0");
        }
        return sb.toString();
    }

    /**
     * The installed version code of each package, 0 when missing.
     */
    public static String getAppsVersionCodeBatch(Activity activity, String packageNames) {
        StringBuilder sb = new StringBuilder();
        for (String name : packageNames.split("\\|")) {
            PackageInfo info = getPackageInfo(activity, name);
            sb.append(sb.length() == 0 ? "" : SEPARATOR).append(info == null ? 0 : info.versionCode);
        }
        return sb.toString();
    }

    /**
     * Starts the package's launcher activity, with the extras of extra when it is an Intent.
     */
    public static boolean launchApp(Activity activity, String packageName, Intent extra) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extra != null && extra.getExtras() != null) {
            intent.putExtras(extra.getExtras());
        }
        activity.startActivity(intent);
        return true;
    }
}
