package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wns.client.a.b;

/**
 * Stand-in (network-channel SDK): the service the channel starts to hand pushes to the app. The
 * stand-in channel starts it with the push's bytes in the intent extra EXTRA_PUSH.
 */
public abstract class AbstractPushService extends Service {

    public static final String EXTRA_PUSH = "wns_push";

    public abstract boolean onPushReceived(b[] buffer);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] push = intent == null ? null : intent.getByteArrayExtra(EXTRA_PUSH);
        if (push != null) {
            onPushReceived(new b[]{new b(push)});
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
