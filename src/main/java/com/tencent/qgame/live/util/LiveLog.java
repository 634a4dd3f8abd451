/*
 * Level-filtered logging facade that formats varargs into one message, writes it through WnsLog
 * and mirrors it to an optional listener. Every public method compares the static sLogLevel with
 * its own level, joins its arguments with appendString, logs, then passes the same text to
 * sLiveLogListener if one is set. Overloads without a Throwable prefix the tag with "LiveLog_",
 * while those taking a Throwable pass the tag unchanged. Level and separator settings are static
 * and shared by all callers.
 */
package com.tencent.qgame.live.util;

import com.tencent.wns.client.log.WnsLog;

public class LiveLog {

    /**
     * A higher value means more severe. A call logs only when sLogLevel is at most its level, so
     * with LEVEL_WARN the w and e calls log and the v, d and i calls are dropped.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * The verbose default lets every call through until setLogLevel raises the threshold.
     */
    public static final int DEFAULT_LOG_LEVEL = LEVEL_VERBOSE;
    /**
     * Receives only the message text, without tag or Throwable; null means no mirroring.
     */
    public static LiveLogListener sLiveLogListener;
    private static final String TAG = "QGameLive";
    private static boolean sUseAppendChar = true;
    private static int sLogLevel = DEFAULT_LOG_LEVEL;

    public static void setLogLevel(int logLevel) {
        LiveLog.sLogLevel = logLevel;
    }

    public static void setUseAppendChar(boolean b) {
        sUseAppendChar = b;
    }

    public static void i(String tag, Object... args) {
        if (sLogLevel <= LEVEL_INFO) {
            String stringBuilder = appendString(args);
            WnsLog.i("LiveLog_" + tag, stringBuilder);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void i(String tag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_INFO) {
            String stringBuilder = appendString(args);
            WnsLog.i(tag, stringBuilder, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void d(String tag, Object... args) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String stringBuilder = appendString(args);
            WnsLog.d("LiveLog_" + tag, stringBuilder);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    /**
     * A call such as d(tag, throwable) resolves to this overload rather than d(tag, Object...)
     * because it is more specific, so the tag gets no prefix.
     */
    public static void d(String tag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String stringBuilder = appendString(args);
            WnsLog.d(tag, stringBuilder, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void v(String tag, Object... args) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String stringBuilder = appendString(args);
            WnsLog.v("LiveLog_" + tag, stringBuilder);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void v(String tag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String stringBuilder = appendString(args);
            WnsLog.v(tag, stringBuilder, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void w(String tag, Object... args) {
        if (sLogLevel <= LEVEL_WARN) {
            String stringBuilder = appendString(args);
            WnsLog.w("LiveLog_" + tag, stringBuilder);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void w(String tag, Throwable tr, Object... args) {
        if (sLogLevel <= LEVEL_WARN) {
            String stringBuilder = appendString(args);
            WnsLog.w(tag, stringBuilder, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    public static void e(String tag, Object... args) {
        if (sLogLevel <= LEVEL_ERROR) {
            String stringBuilder = appendString(args);
            WnsLog.e("LiveLog_" + tag, stringBuilder);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    /**
     * The message is passed as given, without appendString, so no separator is added.
     */
    public static void e(String tag, String log, Throwable e) {
        if (sLogLevel <= LEVEL_ERROR) {
            WnsLog.e(tag, log, e);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(log);
            }
        }
    }

    public static void e(String tag, Throwable e, Object... args) {
        if (sLogLevel <= LEVEL_ERROR) {
            String stringBuilder = appendString(args);
            WnsLog.e(tag, stringBuilder, e);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(stringBuilder);
            }
        }
    }

    /**
     * Joins arguments in order and writes null elements as empty text. When sUseAppendChar is set
     * it adds a space after each argument, including the last: ("count:", 3) gives "count: 3 ",
     * and with the flag off it gives "count:3". A null array yields an empty string.
     */
    private static String appendString(Object... args) {
        if (null == args) {
            return "";
        }
        int size = args.length;
        // Capacity equals the argument count and is only a starting size; the builder grows as
        // needed.
        StringBuilder stringBuilder = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            stringBuilder.append(args[i] != null ? args[i].toString() : "");
            if (sUseAppendChar) {
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    public interface LiveLogListener {

        void log(String log);
    }
}
