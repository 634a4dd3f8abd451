/*
 * WNS push service hook: each batch of received packets is handed to the PushMessageManager
 * singleton, which parses and dispatches it in a submitted task, and the method then reports the
 * batch as handled by returning true.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.Logger;
import com.tencent.wns.client.a.b;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService extends AbstractPushService {

    public final static String TAG = "MyPushService";

    @Override
    public boolean onPushReceived(b[] buffer) {
        long start = System.currentTimeMillis();
        PushMessageManager.getInstance().dispatchRawPush(buffer);
        com.tencent.wns.d.a_2.c(TAG, "onPushReceived timecost = " + (System.currentTimeMillis() - start));
        Logger.info(TAG, "onPushReceived: "+new String(buffer[0].c()));
        return true;
    }

}
