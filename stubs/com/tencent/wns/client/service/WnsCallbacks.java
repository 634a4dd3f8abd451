package com.tencent.wns.client.service;

import com.tencent.wns.client.service.result.PushRegisterResult;
import com.tencent.wns.client.service.result.ServiceRegisterResult;
import com.tencent.wns.client.service.result.TransferResult;

/**
 * Stand-in for the network-channel SDK's callbacks (not served by any registry).
 */
public class WnsCallbacks {

    public interface TransferCallback {
        void onTransferFinished(TransferResult result);
    }

    public interface PushRegisterCallback {
        void onPushRegistered(PushRegisterResult result);
    }

    public interface ServiceRegisterCallback {
        void onServiceRegistered(ServiceRegisterResult result);
    }
}
