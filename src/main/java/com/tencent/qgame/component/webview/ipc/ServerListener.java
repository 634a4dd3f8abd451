/*
 * Callbacks IpcServer relays for registration, requests and client death.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

public interface ServerListener {
    void onRegister();

    void onUnregister();

    void onRequest(String cmd, Bundle msg);

    void onClientDied();
}
