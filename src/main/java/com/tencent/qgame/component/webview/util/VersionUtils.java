/*
 * True on API 9 (Gingerbread) and up, read from Build.VERSION.SDK_INT.
 */
package com.tencent.qgame.component.webview.util;

import android.os.Build;

public class VersionUtils {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
