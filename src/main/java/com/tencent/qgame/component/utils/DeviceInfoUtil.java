package com.tencent.qgame.component.utils;

import android.content.Context;

public class DeviceInfoUtil {

    /** Bytes of RAM. */
    public static long getSystemTotalMemory() {
        return SystemMemory.getTotalMemory();
    }

    /** Bytes of RAM still available. */
    public static long getSystemAvailableMemory(Context context) {
        return SystemMemory.getAvailableMemory(context);
    }
}
