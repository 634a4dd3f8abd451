/*
 * Runs the game side and the live-process side of the broadcast link in one JVM. setUp installs a
 * server answer that logs each called function and can refuse live_apply. It then starts
 * LiveService, inits the game's manager and waits until the live state is 2 and a status request
 * has been answered. Only after that are the game's state and error listeners set and registered
 * over IPC, so the lists hold only pushes caused by each test's own commands. await pumps the main
 * looper while other threads work, and on timeout it fails with the collected states, errors and
 * calls.
 */
package com.tencent.qgame.livesdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.wns.client.service.LiveServer;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's router bound to the live process's service: "setup" on connecting, a start and a stop
 * sent from the game, and the live states and error codes pushed back. The game server is played
 * through the channel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastLinkTest {

    /**
     * A check that await polls; it may read lists that other threads fill.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Reached by its full name because the ipc package has its own LiveBroadcastManager with the
     * same simple name.
     */
    private static com.tencent.qgame.livesdk.live_media.LiveBroadcastManager media() {
        return com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
    }

    /**
     * Copy-on-write lists, because pushes are added from IPC and live threads while the test
     * thread reads them.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * volatile, because the test thread sets it and the server answer reads it on another thread.
     */
    private volatile boolean failApply;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WnsManager.getInstance().setSchemeConfig(WnsManager.SCHEME_WNS, null);
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                calls.add(request.getFuncName());
                // A refused live_apply gets result code -1, and every other call goes to
                // LiveServer for its normal answer.
                if (failApply && "live_apply".equals(request.getFuncName())) {
                    response.setTafResultCode(-1);
                } else {
                    new LiveServer().answer(request, response);
                }
            }
        });
        LiveService.start(app);

        // The game binds the live process; once connected the setup is sent. The game shows no
        // danmaku: in one JVM the service's danmaku pushes would come back to its own bridge.
        media().setCommonConfigEnabled(false);
        LiveBroadcastManager.getInstance().init(app, "game1", "wns1", 1280, 720, 3, 16000, 0, true);
        await(() -> LiveManager.getInstance().getLiveState() == 2);
        // A status request answered by a push: every command sent before it has been handled.
        final boolean[] answered = {false};
        // The one-element array lets the lambda set a flag, which a plain local boolean would not
        // allow.
        LiveBroadcastManager.getInstance().setLiveStatusListener((isLive, pid) -> answered[0] = true);
        await(() -> answered[0]);

        media().setLiveStatusListener(state -> {
            // Only a change of state is kept, so a repeated push adds nothing and the list reads
            // as a sequence such as 3, 4, 7, 8.
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
        });
        media().setErrorCodeListener((code, msg) -> errors.add(code + ":" + msg));
        LiveIpcClient.getInstance().registerLiveStatusListener();
        LiveIpcClient.getInstance().registerErrorCodeListener();
    }

    @After
    public void tearDown() throws Exception {
        LiveService.release();
    }

    private void await(Condition condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before the assert below fails.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("states " + states + ", errors " + errors + ", calls " + calls, condition.holds());
    }

    @Test
    public void startAndStopFromTheGameComeBackAsStatePushes() throws InterruptedException {
        LiveIpcClient.getInstance().startLive("title", "description");
        await(() -> states.contains(4));
        assertEquals(4, LiveBroadcastManager.getInstance().getState());

        LiveIpcClient.getInstance().endLive();
        await(() -> states.contains(8));
        // subList from the first 3 drops any state pushed before the start, and what follows must
        // be exactly starting, started, stopping, stopped.
        assertEquals(Arrays.asList(3, 4, 7, 8), states.subList(states.indexOf(3), states.size()));
        assertEquals(8, LiveBroadcastManager.getInstance().getState());
        assertTrue(calls.contains("live_end"));
    }

    @Test
    public void shareContentSentFromTheGameReachesItsShareListener() throws InterruptedException {
        final List<ShareContent> shared = new CopyOnWriteArrayList<>();
        media().setGameShareListener(shared::add);
        LiveIpcClient.getInstance().registerShareListener();
        // The content goes from the game through the service and back to the game's share
        // listener, since one JVM holds both sides.
        LiveIpcClient.getInstance().setShareInfo(new ShareContent("title", "text", "http://live.example/p1", ""));
        await(() -> !shared.isEmpty());
        assertEquals("http://live.example/p1", shared.get(0).channelUrl);
        assertEquals("title", shared.get(0).title);
    }

    @Test
    public void aRefusedStartAnswersThePagesOpenLiveAndComesBackAsErrorState() throws InterruptedException {
        failApply = true;
        CustomWebView page = LiveService.openLiveOnPage(new Intent(app, BrowserActivity.class)
                .putExtra("url", "https://live.example/hall.html"), "{\"title\":\"t\",\"callback\":\"onOpen\"}");
        // With live_apply refused the start fails three ways at once: state 9, an error code, and
        // the page's onOpen callback called with result and error -1.
        await(() -> states.contains(9) && !errors.isEmpty() && shadowOf(page).getLastEvaluatedJavascript().startsWith("onOpen"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().startsWith("onOpen({\"result\":-1,\"error\":-1,"));
        assertEquals(9, LiveBroadcastManager.getInstance().getState());
        assertTrue(errors.toString(), errors.get(0).startsWith("-1:"));
        assertEquals(-1, LiveBroadcastManager.getInstance().getErrorCode());
    }
}
