/*
 * Client end of a Messenger link to a bound service, WebProcessService unless bindCustomService
 * names another. On connect it keeps a Messenger for the service binder, tells IpcClient2,
 * registers replyMessenger with code 1 and links a death notice. sendReqToServer sends code 3 with
 * a Bundle. Codes 4 and 5 from the server arrive on the main thread and go to IpcClient2 as
 * responses and pushes. Disconnect, binder death and unbindService each reset the connection
 * flags, which are volatile because the death notice writes them from another thread.
 */
package com.tencent.qgame.component.webview.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;

/**
 * Service的桥接类
 */

public class IpcClient {

    private static final String TAG = IpcClient.class.getSimpleName();

    /**
     * Non-null from onServiceConnected until unbindService or a failed send; sendReqToServer tests
     * this, not bound, before sending.
     */
    private Messenger serverMessenger = null;
    private volatile boolean bound = false;
    /**
     * True once linkToDeath has succeeded, so a later onServiceConnected does not link again; only
     * binderDied or a failed link clears it.
     */
    private volatile boolean deathLinked = false;
    protected WebViewHandlers webComponent = WebViewManager.getInstance().getHandlers();

    /**
     * Replies are handled on the main thread, so IpcClient2's response and push handling
     * runs there.
     */
    final Messenger replyMessenger = new Messenger(
            new ClientHandler(Looper.getMainLooper()));

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // bound and serverMessenger are set before IpcClient2.onBindToService runs, so a
                // request sent from inside that callback can already go out.
                bound = true;
                serverMessenger = new Messenger(service);
                IpcClient2.getInstance().onBindToService();

                // Code 1 registers this client: the service stores msg.replyTo as the target of
                // its code 4 and code 5 messages.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serverMessenger.send(msg);

                // 连接上服务端之后，需要监听 Service 的 Binder 是否 Dead
                if (!deathLinked) {
                    try {
                        // binderdied 会在子线程中执行
                        service.linkToDeath(deathRecipient, 0);
                        deathLinked = true;
                    } catch (RemoteException e) {
                        webComponent.logger.logVerbose(TAG, "client link to death error:" + e.toString());
                        deathLinked = false;
                    } catch (Exception e) {
                        webComponent.logger.logVerbose(TAG, "client link to death error:" + e.toString());
                        deathLinked = false;
                    }
                }
            } catch (Exception e) {
                // Any failure here, including the registration send, is only logged, and bound
                // stays true.
                webComponent.logger.logVerbose(TAG, "onServiceConnected " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // deathLinked is left set here; only binderDied resets it.
            bound = false;
            IpcClient2.getInstance().onDisconnect();
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
			/* 当Binder意外终止，这里得到远端死亡通知，维护连接状态；也可根据需要重新启动远端服务
			 * 如果当前连接是在同一进程的，严格来说不需要这段代码，进程死了没人会维护这个状态
			 * deathRecipient 方法执行在子线程中
			 */
            webComponent.logger.logVerbose(TAG, "Server is Died");
            // serverMessenger is kept here; the next send to the dead binder fails, and
            // sendReqToServer clears it then.
            deathLinked = false;
            bound = false;
            IpcClient2.getInstance().onServiceDied();
        }
    };

    private class ClientHandler extends Handler {

        public ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a Bundle in obj, a null obj included, are dropped without reaching
            // super.handleMessage.
            if (msg != null && msg.obj != null && msg.obj instanceof Bundle) {
                Bundle data = (Bundle) msg.obj;
                switch (msg.what) {
                    // 如果收到远程Rsp消息
                    case 4:
                        try {
                            // A failure in onResponse is logged so that it does not propagate out
                            // of the main-thread handler.
                            IpcClient2.getInstance().onResponse(data);
                        } catch (Exception e) {
							webComponent.logger.logVerbose(TAG, "MSG_CLIENT_RSP " + e.getMessage());
                        }
                        break;
                    // 如果收到远程Push消息
                    case 5:
                        IpcClient2.getInstance().onPushMsg(data);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    public void bindService(Context context) {
        try {
            Intent intent = new Intent(context, WebProcessService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; the boolean result is not
            // checked, so success shows only through onServiceConnected.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            webComponent.logger.logVerbose(TAG, "bindService " + e.getMessage());
        }
    }

    public void bindCustomService(Context context, Class<?> service) {
        try {
            Intent intent = new Intent(context, service);
            // The given service has to follow the same codes: accept 1, 2 and 3, and answer to
            // msg.replyTo with 4 and 5.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            webComponent.logger.logVerbose(TAG, "bindCustomService " + e.getMessage());
        }
    }

    /**
     * While bound, it sends code 2 first so the service drops its client reference. The connection
     * is unbound even after the service died or disconnected, since it stays registered until then.
     */
    public void unbindService(Context context) {
        if (bound) {
            if (serverMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serverMessenger.send(msg);
                } catch (Exception e) {
                    webComponent.logger.logVerbose(TAG, "unBindService " + e.getMessage());
                }
            }
        }
        try {
            // Android throws IllegalArgumentException when this connection is not registered, for
            // example on a second call; that case is swallowed.
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // ignore the exception
        }
        // From here on sendReqToServer returns false until the next onServiceConnected.
        serverMessenger = null;
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * client send message to server process
     * <p/>
     * String cmd = request.getString("cmd");
     */
    public boolean sendReqToServer(Bundle request) {
        if (serverMessenger != null) {
            try {
                // Code 3 with both args 0; the service reads "cmd" and the nested "request" Bundle
                // from obj.
                Message msg = Message.obtain(null, 3, 0, 0);
                msg.replyTo = replyMessenger;
                msg.obj = request;
                serverMessenger.send(msg);
                // true only means the Messenger accepted the message; any answer arrives later as
                // code 4.
                return true;
            } catch (Exception e) {
                webComponent.logger.logVerbose(TAG, "onReqToServer " + e.getMessage());
                // 如果发送消息失败，需要变为未绑定状态
                serverMessenger = null;
            }
        }
        return false;
    }
}
