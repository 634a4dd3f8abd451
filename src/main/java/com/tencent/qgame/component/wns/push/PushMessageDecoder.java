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
        if (dispatchers != null && dispatchers.size() > 0) {
            for (PushDispatcher<PushMessage> dispatch : dispatchers) {
                if (dispatch.dispatch(pushMsg)) {
                    Logger.debug(TAG, "Receive push msg dispatch by " + dispatch.getDispatcherName());
                    return;
                }
            }
        }
    }

    public void addDispatcher(PushDispatcher<PushMessage> dispatcher) {
        if (!dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public void removeDispatcher(PushDispatcher<PushMessage> dispatcher) {
        if (dispatchers.contains(dispatcher)) {
            dispatchers.remove(dispatcher);
        }
    }

}
