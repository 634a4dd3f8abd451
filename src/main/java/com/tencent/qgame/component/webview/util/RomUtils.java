package com.tencent.qgame.component.webview.util;

import android.content.Context;
import android.os.Build;

/**
 * Whether dark status bar icons can be had on this device.
 */
public class RomUtils {

    /**
     * A vendor ROM's own dark-icon switch; this build knows none, so only the OS flag is used.
     */
    public static boolean isDarkStatusBarSupported(Context context) {
        return false;
    }

    /**
     * The OS flag for dark status bar icons exists from API 23.
     */
    public static boolean isDarkStatusBarSupportedByOs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
