/*
 * Classifies connectivity through the net package's NetworkUtil, which is a different class from
 * this package's NetworkUtil.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;

import com.tencent.qgame.component.utils.net.NetworkUtil;

public class NetworkUtils {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /** 1 wifi, 0 other connected network, -1 none. */
    public static int getNetworkType(Context context) {
        // Connectivity is checked first, so -1 is returned without asking about wifi. Every other
        // connected network maps to 0.
        if (!NetworkUtil.isNetworkConnected(context)) {
            return TYPE_NONE;
        }
        return NetworkUtil.isWifi(context) ? TYPE_WIFI : TYPE_MOBILE;
    }
}
