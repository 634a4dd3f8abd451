package com.tencent.wns.client.service;

import android.app.Application;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.wns.client.service.result.PushRegisterResult;
import com.tencent.wns.client.service.result.ServiceRegisterResult;
import com.tencent.wns.client.service.result.TransferResult;

import java.io.IOException;

/**
 * Stand-in for the network-channel SDK's service (not served by any registry). The channel and the
 * game server behind it are not rebuilt: transfer answers each request in-process, and nothing
 * leaves this machine. Until init or startService has run, transfers fail with ERROR_NOT_STARTED;
 * a body that is no request packet fails with ERROR_BAD_PACKET. Any other gets result 0 and the
 * server time ("svr_time", seconds), and the game's server answers it: the LiveServer stand-in, or
 * a Server set with setServer (tests play their own).
 */
public class WnsService {

    public static final int ERROR_NOT_STARTED = 1;
    public static final int ERROR_BAD_PACKET = 2;
    public static final int RESULT_NO_REQUEST_DATA = -1;

    /** Fills the answer to one request. */
    public interface Server {
        void answer(UniPacket request, TafUniPacket response);
    }

    private volatile boolean started;
    private volatile Server server = new LiveServer();

    WnsService() {
    }

    public void init(Application application, WnsConfig config) {
        started = true;
    }

    public void initService(int appId, boolean mainProcess, String cachePath, boolean debug, int platform) {
    }

    public void startService() {
        started = true;
    }

    /** No account signs in through the stand-in channel: the anonymous user 0. */
    public long getUin() {
        return 0;
    }

    public void registerPush(String cmd, WnsCallbacks.PushRegisterCallback callback) {
        callback.onPushRegistered(new PushRegisterResult());
    }

    public void registerService(String cmd, WnsCallbacks.ServiceRegisterCallback callback) {
        callback.onServiceRegistered(new ServiceRegisterResult());
    }

    public void transfer(String cmdHeader, int timeoutMs, byte[] body, WnsCallbacks.TransferCallback callback) {
        if (!started) {
            callback.onTransferFinished(new TransferResult(ERROR_NOT_STARTED, null));
            return;
        }
        UniPacket request = new UniPacket();
        try {
            request.decode(body);
        } catch (RuntimeException e) {
            callback.onTransferFinished(new TransferResult(ERROR_BAD_PACKET, null));
            return;
        }
        TafUniPacket response = new TafUniPacket();
        response.setRequestId(request.getRequestId());
        response.setServantName(request.getServantName());
        response.setFuncName(request.getFuncName());
        response.put("svr_time", System.currentTimeMillis() / 1000);
        server.answer(request, response);
        callback.onTransferFinished(new TransferResult(0, response.encode()));
    }

    /** null restores the LiveServer stand-in. */
    public void setServer(Server server) {
        this.server = server != null ? server : new LiveServer();
    }

    /** method 1 POST, 0 GET. */
    public WnsHttpClient createHttpClient(int method, String url) throws IOException {
        return new WnsHttpClient(url);
    }
}
