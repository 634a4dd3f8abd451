/*
 * Service end of the Messenger link, handling IpcClient messages on a dedicated
 * foreground-priority HandlerThread. Code 1 stores the client's reply Messenger and notifies
 * IpcServer, code 2 drops it, and code 3 passes the Bundle's cmd and request to IpcServer and then
 * onCommand. Answers go back as code 4 and pushes as code 5. deliver, the MessageSink method, also
 * pushes; onCreate registers this service as IpcServer's sink and onDestroy removes it. A death
 * notice on the client binder resets the client state and calls hooks a subclass may override.
 */
package com.tencent.qgame.component.webview.ipc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;

public class WebProcessService extends Service implements MessageSink {

    private final static String TAG = WebProcessService.class.getSimpleName();

    /**
     * Created in onCreate, which runs before onBind hands out its binder.
     */
    private Messenger messenger;
    private Messenger clientMessenger = null;
    private HandlerThread handlerThread;
    private IpcHandler handler;
    /**
     * True while a client binder is linked for death notices; while false, any incoming message
     * with replyTo is used to link one.
     */
    private volatile boolean clientBound = false;

    protected WebViewHandlers webComponent = WebViewManager.getInstance().getHandlers();

    @Override
    public void onCreate() {
        super.onCreate();

        // 消息派发线程
        handlerThread = new HandlerThread("MessengerServiceWorkerThread", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        // The handler uses the worker thread's Looper, so message handling, IpcServer calls and
        // onCommand run off the main thread.
        handler = new IpcHandler(handlerThread.getLooper());
        messenger = new Messenger(handler);

        // IpcServer can call deliver from here on; onDestroy sets the sink back to null.
        IpcServer.getInstance().setMessageSink(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android 8 an empty Notification is used.
        Notification notification = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a foreground notification needs a registered channel.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_MIN));
            notification = new Notification.Builder(this, TAG).build();
        }
        startForeground(-1, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IpcServer.getInstance().setMessageSink(null);
        if (handler != null) {
            // Unlinking keeps a later client death from calling IpcServer.onClientDied on a
            // destroyed service.
            if (handler.linkedBinder != null) {
                try {
                    handler.linkedBinder.unlinkToDeath(handler.deathRecipient, 0);
                } catch (Exception e) {
                    webComponent.logger.logVerbose(TAG, "service unlink to death error:" + e.toString());
                }
                handler.linkedBinder = null;
            }
            // Quitting the Looper ends the worker thread and discards messages still queued.
            handler.getLooper().quit();
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread = null;
        }

        stopForeground(true);

        clientMessenger = null;
        messenger = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Code 4 is what IpcClient treats as a response. Nothing is sent while no client messenger is
     * set, and send failures are only logged.
     */
    public void sendRspToClient(Bundle outBundle) {
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 4);
                msg.obj = outBundle;
                clientMessenger.send(msg);
            } catch (Exception e) {
                webComponent.logger.logVerbose(TAG, "onRespToClient " + e.getMessage());
            }
        }
    }

    /**
     * Code 5 reaches IpcClient2.onPushMsg on the client side, under the same null check and
     * logging as responses.
     */
    public void pushMsgToClient(Bundle outBundle) {
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 5);
                msg.obj = outBundle;
                clientMessenger.send(msg);
            } catch (Exception e) {
                webComponent.logger.logVerbose(TAG, "onPushMsgToClient " + e.getMessage());
            }
        }
    }

    @Override
    public void deliver(Bundle out) {
        pushMsgToClient(out);
    }

    /**
     * Runs after IpcServer.onClientRequest for each code 3 message whose cmd could be read; empty
     * here so a subclass can react.
     */
    public void onCommand(String cmd, Bundle params) {
    }

    private class IpcHandler extends Handler {

        /**
         * Written on the worker thread when linking and on the death notice's thread, hence
         * volatile; onDestroy uses it to unlink.
         */
        private volatile IBinder linkedBinder;

        private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
				/* 当Binder意外终止，这里得到远端死亡通知，维护连接状态；也可根据需要重新启动远端服务
				 * 如果当前连接是在同一进程的，严格来说不需要这段代码，进程死了没人会维护这个状态
				 */
                webComponent.logger.logVerbose(TAG, "Client is Died");
                // With clientBound false, the next message carrying replyTo links a new client.
                linkedBinder = null;
                clientMessenger = null;
                clientBound = false;
                IpcServer.getInstance().onClientDied();
                onClientDied();
            }
        };

        public IpcHandler(Looper looper) {
            super(looper);
        }

        /**
         * clientBound turns true only after linking succeeds, so a failure is retried on the next
         * message; a null binder changes nothing.
         */
        private void linkToClientDeath(IBinder binder) {
            if (binder != null) {
                try {
                    binder.linkToDeath(deathRecipient, 0);
                    linkedBinder = binder;
                    clientBound = true;
                } catch (RemoteException e) {
                    webComponent.logger.logVerbose(TAG, "service link to death error:" + e.toString());
                    clientBound = false;
                } catch (Exception e) {
                    webComponent.logger.logVerbose(TAG, "service link to death error:" + e.toString());
                    clientBound = false;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Any message with replyTo, whatever its code, captures the client and links its
                // death notice while no client is linked (again after a death).
                if (!clientBound) {
                    if (msg != null && msg.replyTo != null) {
                        clientMessenger = msg.replyTo;
                        try {
                            if (clientMessenger != null) {
                                linkToClientDeath(clientMessenger.getBinder());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                switch (msg.what) {
                    // 连接成功
                    case 1:
                        // Overwrites the messenger captured above; a code 1 message without
                        // replyTo leaves no client, so sends are skipped.
                        clientMessenger = msg.replyTo;
                        IpcServer.getInstance().onRegisterService();
                        onClientConnected();
                        break;
                    // 主动断开连接
                    case 2:
                        // clientBound and the death link stay, so a later code 1 from the same
                        // client does not link again.
                        clientMessenger = null;
                        IpcServer.getInstance().onUnregisterService();
                        onClientDisconnected();
                        break;
                    // 收到远程消息
                    case 3:
                        // Non-Bundle payloads are ignored; if reading cmd throws, the message is
                        // dropped without notifying IpcServer.
                        if (msg.obj != null && msg.obj instanceof Bundle) {
                            Bundle bundle = ((Bundle) msg.obj);
                            if (bundle != null) {
                                String cmd = null;
                                try {
                                    cmd = bundle.getString("cmd");
                                } catch (Exception e) {
                                    webComponent.logger.logVerbose(TAG, "cmd " + e.getMessage());
                                    break;
                                }
                                webComponent.logger.logVerbose(TAG, cmd);
                                // IpcServer sees the request before onCommand, both on the worker
                                // thread; cmd and the nested request may be null.
                                IpcServer.getInstance().onClientRequest(cmd, bundle.getBundle("request"));
                                onCommand(cmd, bundle.getBundle("request"));
                            }
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses: run on the worker thread for codes 1 and 2, and from the death
     * notice for a client death.
     */
    public void onClientConnected() {
    }

    public void onClientDisconnected() {
    }

    public void onClientDied() {
    }

}
