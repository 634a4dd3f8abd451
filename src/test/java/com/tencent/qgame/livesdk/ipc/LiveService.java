package com.tencent.qgame.livesdk.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.widget.FloatingWidgetManager;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the live process's service, bound for the game. One JVM holds both processes'
 * singletons: when the game registers its listeners the live core reports to the service, as in
 * the live process, and the media manager keeps the game's listeners, as in the game. Else a push
 * would come back to the service and go round until the JVM dies.
 */
public class LiveService extends LiveProcessService {

    /** Builds the service and hands its binder to the game's bindService, as Android does. */
    public static LiveService bind(Application app) {
        LiveService service = Robolectric.buildService(LiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveProcessService.class),
                service.onBind(new Intent(app, LiveProcessService.class)));
        return service;
    }

    /** Ends the live and drops every listener and the played server, for the next test. */
    public static void release() {
        media().release();
        LiveManager.getInstance().destroy();
        FloatingWidgetManager.getInstance().destroy();
        ShadowLooper.idleMainLooper();
        WnsServiceFactory.getService().setServer(null);
    }

    private static com.tencent.qgame.livesdk.live_media.LiveBroadcastManager media() {
        return com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
    }

    @Override
    public void onCommand(String command, Bundle bundle) {
        OnLiveStatusChangedListener gameStates = media().getLiveStatusListener();
        ErrorCodeListener gameErrors = media().getErrorCodeListener();
        super.onCommand(command, bundle);
        if ("setLiveStatusChangedListener".equals(command)) {
            media().setLiveStatusListener(gameStates);
            LiveManager.getInstance().setOnLiveStatusChangedListener(this);
        } else if ("setErrorCodeListener".equals(command)) {
            media().setErrorCodeListener(gameErrors);
            LiveManager.getInstance().setErrorCodeListener(this);
        }
    }
}
