package com.tencent.qgame.livesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.livesdk.webview.AccountInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live SDK's bridge as a game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBridgeTest {

    @After
    public void tearDown() throws Exception {
        LiveService.release();
    }

    private static void setAvailableMemory(Application app, long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void liveHallNeedsFreeMemory() {
        Application app = RuntimeEnvironment.getApplication();
        BaseBridge bridge = new BaseBridge(app, "game1", "wns1", 1280, 720, 3, 16000, 0);
        setAvailableMemory(app, 200L * 1024 * 1024);
        assertFalse(bridge.isSupportLiveHall());
        setAvailableMemory(app, 800L * 1024 * 1024);
        assertTrue(bridge.isSupportLiveHall());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyGameIdIsRefused() {
        new BaseBridge(RuntimeEnvironment.getApplication(), "", "wns1", 1280, 720, 3, 16000, 0);
    }

    /** Idles the main looper for the given time, while the IPC and live threads run. */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the list holds the status or 10 s have passed. */
    private static void awaitStatus(List<Integer> statuses, int status) throws InterruptedException {
        for (int i = 0; i < 100 && !statuses.contains(status); i++) {
            idle(100);
        }
    }

    @Test
    public void startAndStopReachTheGamesStatusListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main process leaves the live SDK to the ":live" process, whose start sets it up; the
        // live server stand-in answers.
        assertFalse(LiveSdkManager.getInstance().isInit);
        LiveService.start(app);
        assertTrue(LiveSdkManager.getInstance().isInit);

        BaseBridge bridge = new BaseBridge(app, "game1", "wns1", 1280, 720, 3, 16000, 0);
        assertTrue(bridge.setupUserAccount(new UserAccountListener() {
            @Override
            public AccountInfo getUserAccount() {
                AccountInfo account = new AccountInfo();
                account.loginType = AccountInfo.TYPE_QQ;
                account.appId = "app1";
                account.openId = "open1";
                account.accessToken = "token1";
                return account;
            }
        }));
        bridge.setDanmakuEnabled(false);
        // The set-up reaches the live process once the bridge has bound its service; the game's
        // listener is registered after it, so that the first status is the start's.
        for (int i = 0; i < 30 && LiveManager.getInstance().getLiveState() != 2; i++) {
            idle(100);
        }
        idle(200);
        final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
        bridge.setLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int liveStatus) {
                statuses.add(liveStatus);
            }
        });

        assertTrue(bridge.startLiveBroadcast("title", "desc"));
        awaitStatus(statuses, 4);
        // starting (3) until the room is created, then started (4)
        assertEquals(3, (int) statuses.get(0));
        assertEquals(4, (int) statuses.get(statuses.size() - 1));

        assertTrue(bridge.stopLiveBroadcast());
        awaitStatus(statuses, 8);
        // stopping (7), then stopped (8)
        assertEquals("[7, 8]", statuses.subList(statuses.size() - 2, statuses.size()).toString());
    }
}
