/*
 * Routes PushMessage objects to registered dispatchers in registration order, stopping at the
 * first that returns true. The list rejects duplicates by equals and is guarded by the instance
 * lock, and delivery works on a copy of it.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.Logger;

import java.util.ArrayList;

/**
 * wns消息推送
 */

class PushMessageDecoder {

    private static final String TAG = "PushMessageDecoder";

    private ArrayList<PushDispatcher<PushMessage>> dispatchers = new ArrayList<>();

    public void deliverMessage(PushMessage pushMsg) {
        Logger.debug(TAG, "Receive push msg msg=" + pushMsg.payload);
        ArrayList<PushDispatcher<PushMessage>> snapshot;
        synchronized (this) {
            // The snapshot means a dispatcher that unregisters itself mid-delivery cannot break
            // the iteration.
            snapshot = new ArrayList<>(dispatchers);
        }
        if (snapshot.size() > 0) {
            for (PushDispatcher<PushMessage> dispatch : snapshot) {
                // Messages that no dispatcher claims fall through the loop and are discarded.
                if (dispatch.dispatch(pushMsg)) {
                    Logger.debug(TAG, "Receive push msg dispatch by " + dispatch.getDispatcherName());
                    return;
                }
            }
        }
    }

    public synchronized void addDispatcher(PushDispatcher<PushMessage> dispatcher) {
        if (!dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(PushDispatcher<PushMessage> dispatcher) {
        if (dispatchers.contains(dispatcher)) {
            dispatchers.remove(dispatcher);
        }
    }

}
