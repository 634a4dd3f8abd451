/*
 * Forwards to this package's Logger.log, so every message goes out at debug level.
 */
package com.tencent.qgame.component.utils;

public class LogUtil {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
