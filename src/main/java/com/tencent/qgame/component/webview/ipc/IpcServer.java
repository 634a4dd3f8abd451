/*
 * Service-side singleton that mirrors IpcClient2. The hosting service reports registration,
 * unregistration, client requests and client death through the on* methods, and each is passed to
 * every registered ServerListener on the calling thread. Outgoing replies built by buildResponse
 * leave through sendToClient, which hands them to the MessageSink set by setMessageSink.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;

import java.util.concurrent.CopyOnWriteArrayList;

public class IpcServer {
    private static final String TAG = IpcServer.class.getSimpleName();

    /**
     * Null until setMessageSink is called; a later call replaces the sink instead of adding
     * another.
     */
    private MessageSink callback;

    protected WebViewHandlers log = WebViewManager.getInstance().getHandlers();

    private CopyOnWriteArrayList<ServerListener> listeners = new CopyOnWriteArrayList<>();

    private static class ServerHolder {
        private static final IpcServer INSTANCE = new IpcServer();
    }

    private IpcServer() {
    }

    public void setMessageSink(MessageSink cb) {
        callback = cb;
    }

    public static IpcServer getInstance() {
        return ServerHolder.INSTANCE;
    }

    /**
     * Null and duplicate listeners are ignored; the copy-on-write list allows changes during a
     * dispatch loop.
     */
    public void addListener(ServerListener l) {
        if (l != null) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(ServerListener l) {
        if (l != null) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    public void onRegisterService() {
        dispatchRegisterService();
    }

    public void onUnregisterService() {
        dispatchUnRegisterService();
    }

    public void onClientRequest(String cmd, Bundle bundle) {
        dispatchClientRequest(cmd, bundle);
    }

    public void onClientDied() {
        dispatchClientDied();
    }

    /**
     * Places the message under "response", the key the client side also uses for its failure
     * codes.
     */
    public Bundle buildResponse(String cmd, Bundle msg) {
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        bundle.putBundle("response", msg);
        return bundle;
    }

    /**
     * Without a sink the bundle is silently dropped.
     */
    public void sendToClient(final Bundle bundle) {
        if (callback != null) {
            callback.deliver(bundle);
        }
    }

    private void dispatchRegisterService() {
        log.logger.logVerbose(TAG, "dispatchRegisterService");
        for (ServerListener l : listeners) {
            l.onRegister();
        }
    }

    private void dispatchUnRegisterService() {
        log.logger.logVerbose(TAG, "dispatchUnRegisterService");
        for (ServerListener l : listeners) {
            l.onUnregister();
        }
    }

    private void dispatchClientRequest(String cmd, Bundle bundle) {
        log.logger.logVerbose(TAG, "dispatchClientRequest");
        for (ServerListener l : listeners) {
            l.onRequest(cmd, bundle);
        }
    }

    private void dispatchClientDied() {
        log.logger.logVerbose(TAG, "dispatchClientDied");
        for (ServerListener l : listeners) {
            l.onClientDied();
        }
    }
}
