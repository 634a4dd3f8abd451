package com.tencent.qgame.component.webview.util;

import android.content.Context;
import android.os.Build;

/**
 * Whether the window can draw under a translucent status bar, and that bar's height.
 */
public class ImmersiveUtils {

    /**
     * 1 when the status bar can be made translucent (API 19 and up), else 0.
     */
    public static int getImmersiveState() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }

    /**
     * The system's status_bar_height in pixels, 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
