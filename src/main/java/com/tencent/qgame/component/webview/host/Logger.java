package com.tencent.qgame.component.webview.host;

/**
 * 描述: log 输出.
 */
public interface Logger {

    /**
     * verbose 级别的log
     *
     * @param tag log tag
     * @param msg log message
     */
    void logVerbose(String tag, String msg);

    /**
     * debug 级别的log
     */
    void logDebug(String tag, String msg);

    /**
     * 警告级别的log
     */
    void logWarn(String tag, String msg);

    /**
     * 错误级别的log
     */
    void logError(String tag, String msg);
}
