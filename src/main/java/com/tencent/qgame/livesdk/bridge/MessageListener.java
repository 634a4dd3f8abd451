/*
 * Callback that receives a single string message.
 */
package com.tencent.qgame.livesdk.bridge;

public interface MessageListener {

    void onMessage(String msg);
}
