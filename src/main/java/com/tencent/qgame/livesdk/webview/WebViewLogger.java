/*
 * Forwards each level of the webview Logger interface to a static method of a client logging
 * class. Debug, error, verbose and warn each go to a different method, with tag and message passed
 * unchanged.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.host.Logger;

public class WebViewLogger implements Logger {
    @Override
    public void logDebug(String tag, String msg) {
        com.tencent.wns.client.c.a_2.b(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        com.tencent.wns.client.c.a_2.e(tag, msg);
    }

    @Override
    public void logVerbose(String tag, String msg) {
        com.tencent.wns.client.c.a_2.c(tag, msg);
    }

    @Override
    public void logWarn(String tag, String msg) {
        com.tencent.wns.client.c.a_2.d(tag, msg);
    }
}
