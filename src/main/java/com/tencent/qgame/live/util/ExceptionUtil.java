package com.tencent.qgame.live.util;

public class ExceptionUtil {

    /**
     * The text reported for a failed request: the given message with the code, e.g.
     * "server error(-361014)".
     */
    public static String getErrorMsg(int code, String msg) {
        return msg + "(" + code + ")";
    }
}
