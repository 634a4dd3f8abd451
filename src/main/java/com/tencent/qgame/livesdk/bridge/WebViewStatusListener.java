/*
 * Callback that receives the web view's status code as an int.
 */
package com.tencent.qgame.livesdk.bridge;

public interface WebViewStatusListener {

    void onStatusChanged(int status);
}
