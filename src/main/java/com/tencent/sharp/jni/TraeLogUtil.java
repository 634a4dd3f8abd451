/*
 * Wraps android.util.Log and prefixes each message with a bracketed one-letter label chosen from
 * the int passed as the second argument. isEnabled and isDebugEnabled always return true, so
 * callers' guards never suppress output.
 */
package com.tencent.sharp.jni;

import android.content.Context;
import android.util.Log;

public class TraeLogUtil {
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_DEBUG = 4;
    public static final String ERROR_TAG_PREFIX = "qq_error|";
    public static final String DEBUG_LABEL = "D";
    public static final String WARN_LABEL = "W";
    public static final String ERROR_LABEL = "E";
    public static final int MAX_LINE_LENGTH = 50;
    public static String lastMessage = "";

    public static void init(Context context) {
    }

    public static void release() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    /**
     * The int argument picks only the label, not the Log priority: logError("TRAE", 2, "x") writes
     * "[W]x" at error priority, as PreprocessAudioCallback does.
     */
    public static void logError(String tag, int line, String message) {
        Log.e(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logErrorWithThrowable(String tag, int line, String message, Throwable error) {
        logError(tag, line, message);
    }

    public static void logWarn(String tag, int line, String message) {
        Log.w(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logWarnWithThrowable(String tag, int line, String message, Throwable error) {
        Log.w(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logInfo(String tag, int line, String message) {
        Log.i(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logInfoWithThrowable(String tag, int line, String message, Throwable error) {
        Log.i(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logDebug(String tag, int line, String message) {
        Log.d(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logDebugWithThrowable(String tag, int line, String message, Throwable error) {
        Log.d(tag, "[" + levelTag(line) + "]" + message);
    }

    public static void logRaw(String tag, String message) {
    }

    /**
     * Maps 1 to E, 2 to W and 4 to D; any other value, such as 0 or 3, falls back to E.
     */
    public static String levelTag(int line) {
        switch (line) {
            case 1:
                return ERROR_LABEL;
            case 2:
                return WARN_LABEL;
            case 4:
                return DEBUG_LABEL;
            default:
                return ERROR_LABEL;
        }
    }

    /**
     * Returns the throwable's full stack trace as text, formatted by Log.getStackTraceString.
     */
    public static String stackTraceOf(Throwable error) {
        return Log.getStackTraceString(error);
    }
}
