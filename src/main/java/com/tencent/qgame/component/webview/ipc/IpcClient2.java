/*
 * Client-side singleton that sends Bundle commands to a bound service through IpcClient and passes
 * connection events, pushes and replies on to registered RemoteCallback listeners. A queued
 * request gets a sequence number written into its bundle, waits in pendingRequests, and has a
 * 30-second timer on a TimeoutMonitor thread. A timeout or a failed send only reports a request
 * still in that list, so a request already removed is not reported twice. Replies and failures are
 * posted to the main thread before dispatch, while connect, push, disconnect and death events
 * reach listeners on the caller's thread. Replies are marked with failcode 1000, timeouts with
 * 1001 and failed sends with 1002.
 */
package com.tencent.qgame.component.webview.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class IpcClient2 {
    private static final String TAG = IpcClient2.class.getSimpleName();

    protected WebViewHandlers log = WebViewManager.getInstance().getHandlers();

    private IpcClient serviceBinder;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners inside a dispatch loop without
     * breaking the iteration.
     */
    private CopyOnWriteArrayList<RemoteCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every reply and failure dispatch below runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TimeoutMonitor timeoutMonitor = null;

    private static final int timeoutMs = 30 * 1000;

    /**
     * Incremented only inside the pendingRequests lock in enqueueRequest, so concurrent queued
     * requests get distinct numbers.
     */
    private volatile int seqCounter = 0;

    /**
     * Guarded by synchronizing on the Vector itself in enqueueRequest and removeRequest, because
     * iteration plus removal is not atomic on its own.
     */
    private Vector<PendingRequest> pendingRequests = new Vector<>();

    private TimeoutMonitor.TimeoutListener timeoutListener = new TimeoutMonitor.TimeoutListener() {
        @Override
        public void onTimeout(int seq) {
            // Runs on the TimeoutMonitor thread; a null result means a reply or a failed send
            // already removed the request, so nothing is reported. The 1001 code goes into a new
            // bundle nested under "response" of the original request bundle, so listeners still
            // see its cmd and seq.
            final PendingRequest pending = removeRequest(seq);
            if (pending != null) {
                log.logger.logVerbose(TAG, "on req timeout seq: " + seq);
                Bundle bundle = new Bundle();
                putFailCode(bundle, 1001);
                pending.bundle.putBundle("response", bundle);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResponse(pending.bundle);
                    }
                });
            }
        }
    };

    private IpcClient2() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that single creation thread-safe.
     */
    private static class ClientHolder {
        private static final IpcClient2 INSTANCE = new IpcClient2();
    }

    public static IpcClient2 getInstance() {
        return ClientHolder.INSTANCE;
    }

    public void onBindToService() {
        dispatchBindToService();
    }

    /**
     * Dispatches every non-null reply, whether or not a matching pending request is still waiting.
     */
    public void onResponse(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final int seq = bundle.getInt("seq");
        log.logger.logVerbose(TAG, "dispatchResp seq:" + seq);
        // getInt returns 0 when the key is missing, so without this check a reply lacking "seq"
        // would cancel and remove pending request 0.
        if (bundle.containsKey("seq")) {
            removeRequest(seq);
        }
        // Unlike the timeout and send-failure paths, the code is written on the top-level bundle,
        // not under "response".
        putFailCode(bundle, 1000);
        postToMain(new Runnable() {
            @Override
            public void run() {
                dispatchResponse(bundle);
            }
        });
    }

    public void onPushMsg(Bundle bundle) {
        dispatchPushMsg(bundle);
    }

    public void onDisconnect() {
        dispatchDisconnect();
    }

    public void onServiceDied() {
        dispatchServiceDied();
    }

    /**
     * ipc请求
     */
    public Bundle buildRequest(String cmd, Bundle msg) {
        // Queued sending later adds "seq" to this same outer bundle.
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        bundle.putBundle("request", msg);
        return bundle;
    }

    private void dispatchResponse(Bundle bundle) {
        if (bundle == null) {
            log.logger.logVerbose(TAG, "dispatchResp is null");
            return;
        }
        log.logger.logVerbose(TAG, "cmd =" + bundle.getString("cmd"));
        for (RemoteCallback l : listeners) {
            l.onRsp(bundle);
        }
    }

    private void dispatchBindToService() {
        log.logger.logVerbose(TAG, "dispatchBindToService");
        for (RemoteCallback l : listeners) {
            l.onConnected();
        }
    }

    private void dispatchPushMsg(Bundle bundle) {
        log.logger.logVerbose(TAG, "dispatchPushMsg");
        for (RemoteCallback l : listeners) {
            l.onPush(bundle);
        }
    }

    private void dispatchDisconnect() {
        log.logger.logVerbose(TAG, "dispatchDisconnectWithService");
        for (RemoteCallback l : listeners) {
            l.onDisconnected();
        }
    }

    private void dispatchServiceDied() {
        log.logger.logVerbose(TAG, "dispatchServiceDied");
        for (RemoteCallback l : listeners) {
            l.onDied();
        }
    }

    /**
     * Created on first use and reused afterwards, so bind, unbind, isConnected and sends all go
     * through one IpcClient.
     */
    public IpcClient getServiceBinder() {
        if (this.serviceBinder == null) {
            this.serviceBinder = new IpcClient();
        }
        return this.serviceBinder;
    }

    private void postToMain(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    /**
     * Null and already-registered callbacks are ignored, so a listener receives each event once.
     */
    public void addListener(RemoteCallback callback) {
        if (callback != null) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void removeListener(RemoteCallback callback) {
        if (callback != null) {
            if (listeners.contains(callback)) {
                listeners.remove(callback);
            }
        }
    }

    public void bindService(Context context) {
        getServiceBinder().bindService(context);
    }

    public void bindService(Context context, Class clazz) {
        getServiceBinder().bindCustomService(context, clazz);
    }

    public void unbindService(Context context) {
        getServiceBinder().unbindService(context);
    }

    public boolean isConnected() {
        return getServiceBinder().isBound();
    }

    /**
     * When not bound, the request is only logged and dropped, and no listener is told. With direct
     * set, the request skips sequence numbering and the timeout timer.
     */
    public void sendRequest(Bundle bundle, boolean direct) {
        if (!isConnected()) {
            log.logger.logVerbose(TAG, "client not bind to server");
            return;
        }
        if (direct) {
            //直接发送
            sendDirectRequest(bundle);
        } else {
            sendQueuedRequest(bundle);
        }
    }

    private void sendQueuedRequest(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        PendingRequest pending = null;
        pending = enqueueRequest(bundle);
        if (pending != null) {
            // bundle.getInt("seq") reads the number PendingRequest just wrote into this same
            // bundle. If the timer has already fired, removed is null and no second failure is
            // dispatched.
            if (!getServiceBinder().sendReqToServer(pending.bundle)) {
                final PendingRequest removed = removeRequest(bundle.getInt("seq"));
                log.logger.logVerbose(TAG, "sendServiceIpcReq unbind fail seq:" + seqCounter);
                if (removed != null) {
                    Bundle payload = new Bundle();
                    putFailCode(payload, 1002);
                    removed.bundle.putBundle("response", payload);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dispatchResponse(removed.bundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * A direct request has no seq and no timer, so a failed send is the only failure it can
     * report.
     */
    private void sendDirectRequest(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!getServiceBinder().sendReqToServer(bundle)) {
            log.logger.logVerbose(TAG, "sendServiceIpcReq unbind fail seq:" + seqCounter);
            final Bundle payload = new Bundle();
            putFailCode(payload, 1002);
            bundle.putBundle("response", payload);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    dispatchResponse(bundle);
                }
            });
        }
    }

    /**
     * The monitor is created inside the lock, so concurrent first calls start only one timer
     * thread. Example: the first call gets seq 0 and a timeout due 30000 ms later.
     */
    public PendingRequest enqueueRequest(final Bundle msg) {
        synchronized (pendingRequests) {
            PendingRequest pending = new PendingRequest(seqCounter++, msg);
            ensureTimeoutMonitor();
            log.logger.logVerbose(TAG, "add to req queue seq: " + pending.seq);
            // The runnable is stored so removeRequest can cancel exactly this request's timer.
            pending.timeoutTask = timeoutMonitor.postTimeout(pending.seq, timeoutMs);
            pendingRequests.add(pending);
            return pending;
        }
    }

    /**
     * Linear search by seq. The method returns right after removing, so the Vector is not iterated
     * further once it has changed.
     */
    public PendingRequest removeRequest(int seq) {
        synchronized (pendingRequests) {
            for (PendingRequest p : pendingRequests) {
                if (p.seq == seq) {
                    log.logger.logVerbose(TAG, "remove req queue seq:" + seq);
                    timeoutMonitor.cancel(p.timeoutTask);
                    pendingRequests.remove(p);
                    log.logger.logVerbose(TAG, "after remove req queue size:" + pendingRequests.size());
                    return p;
                }
            }
            return null;
        }
    }

    private void ensureTimeoutMonitor() {
        if (timeoutMonitor == null) {
            timeoutMonitor = new TimeoutMonitor(timeoutListener);
            timeoutMonitor.startThread();
        }
    }

    void putFailCode(Bundle bundle, int failcode) {
        if (bundle != null) {
            bundle.putInt("failcode", failcode);
        }
    }

    private static class PendingRequest {
        int seq;
        Bundle bundle;
        Runnable timeoutTask;

        /**
         * Writes seq into the caller's bundle, which is the same object kept as this.bundle and
         * sent to the server.
         */
        public PendingRequest(int seq, Bundle bundle) {
            super();
            this.seq = seq;
            bundle.putInt("seq", seq);
            this.bundle = bundle;
        }

    }
}
