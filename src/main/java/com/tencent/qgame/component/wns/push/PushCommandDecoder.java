/*
 * Keeps an ordered, duplicate-free list of command dispatchers and offers each incoming
 * PushCommand to them in registration order until one claims it. Registration is synchronized on
 * the instance, while delivery walks a copy so handlers run outside the lock.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.Logger;

import java.util.ArrayList;

/**
 * wns自定义命令
 */
class PushCommandDecoder {

    private static final String TAG = "PushCommandDecoder";

    private ArrayList<PushDispatcher<PushCommand>> dispatchers = new ArrayList<>();

    public void dispatchCommand(PushCommand command) {
        Logger.debug(TAG, "Receive push command cmd=" + command.cmd);
        ArrayList<PushDispatcher<PushCommand>> snapshot;
        synchronized (this) {
            // Copying under the lock lets dispatchers add or remove themselves during delivery
            // without disturbing this loop.
            snapshot = new ArrayList<>(dispatchers);
        }
        if (snapshot.size() > 0) {
            for (PushDispatcher<PushCommand> dispatch : snapshot) {
                // A true return consumes the command; if no dispatcher accepts it, the command is
                // dropped without notice.
                if (dispatch.dispatch(command)) {
                    Logger.debug(TAG, "Receive push command dispatch by " + dispatch.getDispatcherName());
                    return;
                }
            }
        }
    }

    public synchronized void addDispatcher(PushDispatcher<PushCommand> dispatcher) {
        if (!dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(PushDispatcher<PushCommand> dispatcher) {
        if (dispatchers.contains(dispatcher)) {
            dispatchers.remove(dispatcher);
        }
    }
}
