/*
 * Single outlet through which IpcServer hands reply bundles onward.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

public interface MessageSink {
    void deliver(Bundle msg);
}
