/*
 * Receives IPC connection state changes plus response and push Bundles.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

/**
 * 组件间通讯接口
 */
public interface RemoteCallback {

    void onConnected();

    void onDisconnected();

    void onDied();

    void onRsp(Bundle data);

    void onPush(Bundle data);
}
