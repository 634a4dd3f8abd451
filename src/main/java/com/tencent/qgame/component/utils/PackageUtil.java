/*
 * Reads the app's own manifest meta-data through PackageManager.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtil {

    /** The application's manifest meta-data, or null if it has none. */
    public static Bundle getMetaData(Context context) {
        try {
            // Without GET_META_DATA, metaData stays null. With it, metaData is still null when the
            // manifest declares no meta-data.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
