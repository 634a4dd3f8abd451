/*
 * Reads the active network from ConnectivityManager to answer three questions: is it connected, is
 * it Wi-Fi, and, for mobile data only, which cellular generation its subtype belongs to.
 */
package com.tencent.qgame.component.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state with the cellular generation: -1 unknown, 0 2G, 1 3G, 2 4G.
 */
public class NetworkUtil {

    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_2G = 0;
    public static final int NETWORK_3G = 1;
    public static final int NETWORK_4G = 2;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so callers answer false
        // or NETWORK_UNKNOWN.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi and every other non-mobile type give NETWORK_UNKNOWN; isConnected is not checked
        // here, so a mobile network that is not connected is still classified by subtype.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_UNKNOWN;
            // Any subtype not listed above, such as UMTS or HSDPA, counts as 3G.
            default:
                return NETWORK_3G;
        }
    }
}
