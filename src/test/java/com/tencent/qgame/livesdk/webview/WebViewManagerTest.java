/*
 * Tests the floating web window that WebViewManager lays over a game Activity. setUp registers two
 * listeners that record every status code into gameCodes and ipcCodes, then opens HALL and idles.
 * Every test therefore starts with the window open and code 0 recorded. Tests drive the window
 * through WebViewManager calls and RxBus events (ResultCode, UrlHolder). They drain the main
 * looper, or advance its clock 600 ms for delayed steps, before asserting. tearDown closes the
 * window, clears both bridges and resets the live process so no window or listener outlives a
 * test.
 */
package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusListener;
import com.tencent.qgame.livesdk.ipc.FormTypeListener;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-game web window over the game's Activity: open, shrink, back and close, and the status
 * codes the game and the IPC side hear.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    private static final String HALL = "https://live.example/hall.html";
    private static final String ROOM = "https://live.example/room.html";

    /**
     * Codes in the order they arrived; the first test expects the game and IPC lists to match
     * exactly.
     */
    private final List<Integer> gameCodes = new ArrayList<>();
    private final List<Integer> ipcCodes = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), false);
        LiveService.newLiveProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewManager.getInstance().setJsBridge(new WebViewStatusListener() {
            public void onStatusChanged(int status) {
                gameCodes.add(status);
            }
        });
        WebViewManager.getInstance().setIpcBridge(new FormTypeListener() {
            public void onFormTypeChanged(int type) {
                ipcCodes.add(type);
            }
        });
        // Opened before every test, which is why each expected code list begins with 0.
        WebViewManager.getInstance().open(game, HALL, false);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test already closed the window, so closeWebView must tolerate a window
        // that is gone.
        WebViewManager.getInstance().closeWebView();
        idle();
        WebViewManager.getInstance().clearBridges();
        LiveService.newLiveProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CustomWebView page() {
        // Returns null once the window is removed from the game's view tree, which the close tests
        // assert.
        return game.findViewById(R.id.live_webview);
    }

    @Test
    public void openShrinkAndCloseSendTheirStatusCodes() {
        assertEquals(HALL, shadowOf(page()).getLastLoadedUrl());
        View window = (View) page().getParent();
        // Freshly opened, the window spans the full display width.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, window.getWidth());

        RxBus.getInstance().post(new ResultCode(2));
        idle();
        // Portrait: the window takes the small size at once, 40% of the long side, 16:9.
        int longSide = Math.max(window.getRootView().getWidth(), window.getRootView().getHeight());
        assertEquals((int) (longSide * 0.4), window.getLayoutParams().width);

        WebViewManager.getInstance().closeWebView();
        idle();
        assertNull(page());
        // Open, shrink and close send 0, 2 and 1, and the IPC side hears the same sequence.
        assertEquals("[0, 2, 1]", gameCodes.toString());
        assertEquals(gameCodes, ipcCodes);
    }

    @Test
    public void hiddenWindowShowsItsIconAndATapBringsItBack() {
        RxBus.getInstance().post(new ResultCode(4));
        // Advances the looper clock 600 ms so delayed steps of the hide run; a plain idle() only
        // runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup layer = (ViewGroup) page().getParent().getParent();
        // The icon is expected as the last child of the layer that holds the window.
        View icon = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(icon instanceof ImageView);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the tap the icon is removed, leaving only the window, and its scale is back to 1.
        assertEquals(1, layer.getChildCount());
        assertEquals(1f, ((View) page().getParent()).getScaleX(), 0f);
        // Hiding sends 4, and bringing the window back from the icon sends 2.
        assertEquals("[0, 4, 2]", gameCodes.toString());
    }

    @Test
    public void backLoadsThePreviousPageThenClosesTheWindow() {
        // The UrlHolder event tells the manager a second page was visited, and loadUrl actually
        // loads it. The first goBack therefore returns to HALL, and the second closes the window
        // with code 1. No status code is sent for the in-page step back.
        RxBus.getInstance().post(new UrlHolder(ROOM));
        page().loadUrl(ROOM);
        WebViewManager.getInstance().goBack();
        idle();
        assertEquals(HALL, shadowOf(page()).getLastLoadedUrl());
        WebViewManager.getInstance().goBack();
        idle();
        assertNull(page());
        assertEquals("[0, 1]", gameCodes.toString());
    }

    @Test
    public void secondOpenWhileOpenIsIgnored() {
        // A second open while the window is showing changes neither the loaded url nor the codes.
        WebViewManager.getInstance().open(game, ROOM, false);
        idle();
        assertEquals(HALL, shadowOf(page()).getLastLoadedUrl());
        assertEquals("[0]", gameCodes.toString());
    }

    @Test
    public void secondOpenBeforeTheFirstRunsIsIgnored() {
        WebViewManager.getInstance().closeWebView();
        idle();
        gameCodes.clear();
        // Both opens are queued before the looper runs; only the first is expected to take effect.
        // The later shrink to code 2 shows that window is live.
        WebViewManager.getInstance().open(game, HALL, false);
        WebViewManager.getInstance().open(game, ROOM, false);
        idle();
        RxBus.getInstance().post(new ResultCode(2));
        idle();
        assertEquals(HALL, shadowOf(page()).getLastLoadedUrl());
        assertEquals("[0, 2]", gameCodes.toString());
    }

    @Test
    public void closeWhileHidingToTheIconDoesNotCrash() {
        RxBus.getInstance().post(new ResultCode(4));
        // Closing while the hide is still pending must not crash. The codes end with 1 after 4.
        WebViewManager.getInstance().closeWebView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(page());
        assertEquals("[0, 4, 1]", gameCodes.toString());
    }
}
