/*
 * Base parse result. resultCode starts at RESULT_DEFAULT (0), and parsing sets RESULT_ERROR (-2)
 * for a malformed URL.
 */
package com.tencent.qgame.component.webview.jsbridge;

public class JsBridgeResult {

    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_DEFAULT = 0;

    public static final int RESULT_UNSET = -1;
    /**
     * 不是合法的url
     */
    public static final int RESULT_ERROR = -2;
    public int resultCode = RESULT_DEFAULT;
}
