package com.tencent.qgame.livesdk.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.wns.push.PushMessageManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.LatestDanmakusListener;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.widget.FloatingWidgetManager;
import com.tencent.wns.client.service.WnsServiceFactory;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the live process's service, bound for the game. One JVM holds both processes'
 * singletons: when the game registers its listeners the live core reports to the service, as in
 * the live process, and the media manager keeps the game's listeners, as in the game. Else a push
 * would come back to the service and go round until the JVM dies.
 */
public class LiveService extends LiveProcessService {

    /** The live core's danmaku, reported to this service as in the live process. */
    private final DanmakuLoader.DanmakuLoadListener danmakus = this::onLatestDanmakus;

    /**
     * Android's part for the live process: a new one starts, its Application under the ":live" name
     * (where LiveApplication sets the live SDK up), then its service is bound for the game.
     */
    public static LiveService start(Application app) throws Exception {
        newLiveProcess();
        ActivityManager.RunningAppProcessInfo live = new ActivityManager.RunningAppProcessInfo();
        live.pid = Process.myPid();
        live.processName = app.getPackageName() + ":live";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(live));
        app.onCreate();
        return bind(app);
    }

    /** Builds the service and hands its binder to the game's bindService, as Android does. */
    public static LiveService bind(Application app) {
        LiveService service = Robolectric.buildService(LiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveProcessService.class),
                service.onBind(new Intent(app, LiveProcessService.class)));
        return service;
    }

    /**
     * A new live process: the plugin engine (made once, by the first page), the account holder
     * (whose page login stays), the push dispatchers and the media manager (whose watermark stays)
     * start afresh, the live SDK not yet set up.
     */
    public static void newLiveProcess() throws Exception {
        LiveSdkManager.getInstance().isInit = false;
        for (Class<?> singleton : new Class<?>[]{WebAccelerateHelper.class, AccountManager.class, PushMessageManager.class,
                com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Ends the live and drops every listener, the played server and the pages' engine, for the next test. */
    public static void release() throws Exception {
        media().release();
        LiveManager.getInstance().destroy();
        FloatingWidgetManager.getInstance().destroy();
        ShadowLooper.idleMainLooper();
        WnsServiceFactory.getService().setServer(null);
        newLiveProcess();
    }

    /**
     * Opens the hall screen that the intent asks for and plays its page's part for the live: the web
     * engine starts loading the page, then the page makes its jsbridge ui.openLive call with the json.
     */
    public static CustomWebView openLiveOnPage(Intent hall, String json) {
        CustomWebView page = Robolectric.buildActivity(BrowserActivity.class, hall).setup().get().findViewById(R.id.live_webview);
        ShadowLooper.idleMainLooper();
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://ui/openLive?p=" + Uri.encode(json) + "#1");
        return page;
    }

    /** Idles the main looper while the IPC and live threads run, until the condition holds or 10 s have passed. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper();
        }
    }

    private static com.tencent.qgame.livesdk.live_media.LiveBroadcastManager media() {
        return com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
    }

    @Override
    public void onCommand(String command, Bundle bundle) {
        OnLiveStatusChangedListener gameStates = media().getLiveStatusListener();
        ErrorCodeListener gameErrors = media().getErrorCodeListener();
        LatestDanmakusListener gameDanmakus = media().getDanmakuBridge();
        super.onCommand(command, bundle);
        if ("setLiveStatusChangedListener".equals(command)) {
            media().setLiveStatusListener(gameStates);
            LiveManager.getInstance().setOnLiveStatusChangedListener(this);
        } else if ("setErrorCodeListener".equals(command)) {
            media().setErrorCodeListener(gameErrors);
            LiveManager.getInstance().setErrorCodeListener(this);
        } else if ("CommentReceiveListener".equals(command)) {
            media().removeDanmakuListener();
            media().setDanmakuBridge(gameDanmakus);
            DanmakuLoader.getInstance(this).addDanmakuLoadListener(danmakus);
        }
    }
}
