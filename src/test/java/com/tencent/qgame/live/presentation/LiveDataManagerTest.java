/*
 * Checks LiveDataManager, a shared singleton, against a WnsService.Server that setUp installs to
 * answer requests by function name. It answers user info and user config, answers live start only
 * for pid p1, answers live end, and fails anything else with TAF result code -361014. Because the
 * manager is process-wide, setUp clears its cached profile and configs, so values left by an
 * earlier test cannot satisfy the polling loops. Each test calls the manager from the test thread,
 * then sleeps and idles the main looper until the answers reach the manager's fields or the
 * recorded lists.
 */
package com.tencent.qgame.live.presentation;

import android.content.Context;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveDataManagerTest {

    /**
     * The singleton instance: anything one test stores on it carries into the next unless setUp
     * nulls it.
     */
    private final LiveDataManager manager = LiveDataManager.getInstance();
    /**
     * The server callback writes to this list while the test thread reads it, hence the
     * copy-on-write list. Only commands starting with get_user_ are stored, so login and config
     * requests can be counted.
     */
    private final List<String> cmds = new CopyOnWriteArrayList<>();
    /**
     * Filled by the start and stop listener callbacks and read only after await.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), true);
        // failures are answered over the channel alone
        WnsManager.getInstance().setSchemeConfig(WnsManager.SCHEME_WNS, null);
        // Cleared so the first test waits for fresh answers instead of values another test left on
        // the singleton, and so getModelConfigInfo starts with an empty cache.
        manager.mUserProfile = null;
        manager.userConfigRspInfo = null;
        manager.userConfig = null;
        manager.modelConfig = null;
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                String cmd = request.getFuncName();
                // live_start and live_end are answered below but never recorded, so cmds counts
                // only login and config traffic.
                if (cmd.startsWith("get_user_")) {
                    cmds.add(cmd);
                }
                if ("get_user_info".equals(cmd)) {
                    SUserInfo user = new SUserInfo();
                    user.uid = 7;
                    // uid 7 is the value the first test expects on mUserProfile.
                    response.put("rsp_data", new SGetUserInfoRsp(user));
                } else if ("get_user_conf".equals(cmd)) {
                    // The userConfig entry is a JSON string whose changeInterval, 3000, comes back
                    // through getUserConfigInfo("game").
                    response.put("rsp_data", new SGetUserConfRsp(0, 0, LiveLog.LEVEL_WARN,
                            Collections.singletonMap("userConfig", "{\"changeInterval\":3000}")));
                } else if ("live_start".equals(cmd) && "p1".equals(request.getByClass("req_data", new SLiveStartReq()).pid)) {
                    // Only pid p1 gets a start response; a start for p2 falls through to the else
                    // branch and gives the second test its single failure.
                    response.put("rsp_data", new SLiveStartRsp("t", "s", "u"));
                } else if ("live_end".equals(cmd)) {
                    response.put("rsp_data", new SLiveEndRsp(""));
                } else {
                    // Every function not matched above, including live_start for any pid other
                    // than p1, fails with this result code.
                    response.setTafResultCode(-361014);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Removing the server keeps later test classes from being answered by this one.
        WnsServiceFactory.getService().setServer(null);
        // The user config answer carries LiveLog.LEVEL_WARN, so the default level is restored
        // before other tests log.
        LiveLog.setLogLevel(LiveLog.DEFAULT_LOG_LEVEL);
    }

    /**
     * Polls at most 300 times, 5 ms apart, idling the main looper each round so callbacks posted
     * there run. It returns quietly on timeout and leaves the failure to the assertions that
     * follow.
     */
    private void await(int count, List<?> list) throws InterruptedException {
        for (int i = 0; i < 300 && list.size() < count; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void configRequestLogsInOncePerAccountAndKeepsTheUserConfig() throws InterruptedException {
        manager.updateAccount("openA");
        manager.dealConfigRequest("game", "openA");
        // Waits until both answers are stored: the profile from get_user_info and the user config
        // from get_user_conf.
        for (int i = 0; i < 300 && (manager.mUserProfile == null || manager.userConfigRspInfo == null); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(7, manager.mUserProfile.uid);
        assertEquals(3000, manager.getUserConfigInfo("game").changeInterval);
        // One get_user_info and one get_user_conf for account openA.
        assertEquals(2, cmds.size());

        // the same account asks for nothing more; a new one logs in again
        manager.dealConfigRequest("game", "openA");
        manager.updateAccount("openB");
        manager.dealConfigRequest("game", "openB");
        // Stops as soon as a third command arrives; the checks then expect exactly one new
        // command, a get_user_info login for openB.
        for (int i = 0; i < 300 && cmds.size() < 3; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, cmds.size());
        assertEquals("get_user_info", cmds.get(2));
    }

    @Test
    public void startAndEndLiveReportTheResultToTheListener() throws InterruptedException {
        LiveStartingListener starting = new LiveStartingListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                results.add(errorCode);
            }
        };
        // p1 is answered with an SLiveStartRsp, while p2 receives -361014 from the server.
        manager.startLive("p1", "s1", "push", "play", "title", "desc", "game", 720, 1500, 720, 1280, "{}", 0, starting, 0L);
        manager.startLive("p2", "s1", "push", "play", "title", "desc", "game", 720, 1500, 720, 1280, "{}", 0, starting, 0L);
        manager.endLive("p1", new LiveStoppingListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        // Three results are expected: two starts and one end.
        await(3, results);

        assertEquals(3, results.size());
        assertTrue(results.contains(-361014));
        // The two zeros are p1's start and the end of p1.
        assertEquals(2, Collections.frequency(results, 0));
        // "t" is the share title from p1's start response, so the failed p2 start did not
        // overwrite it.
        assertEquals("t", manager.liveStartRspInfo.shareTitle);
    }

    @Test
    public void modelConfigFallsBackFromCacheToPrefsToDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // With modelConfig null and no stored prefs for game id "none", the manager builds its
        // built-in defaults, whose liveResolution is 540.
        ModelConfig defaults = manager.getModelConfigInfo("none", context);
        assertFalse(defaults.isDefaultValue);
        assertEquals(540, defaults.liveResolution);

        // Clears the value cached by the previous call so the next lookup has to read the prefs.
        manager.modelConfig = null;
        // The prefs file name is "sdk_model_config" plus the game id, and "key_configure" holds
        // the JSON config.
        context.getSharedPreferences("sdk_model_config" + "g1", Context.MODE_PRIVATE).edit()
                .putString("key_configure", "{\"liveResolution\":360}").commit();
        ModelConfig stored = manager.getModelConfigInfo("g1", context);
        // A config read from prefs comes back with isDefaultValue true, the opposite of the
        // built-in defaults above.
        assertTrue(stored.isDefaultValue);
        assertEquals(360, stored.liveResolution);
        // Resolution 360 maps to a width of 640 through ModelConfig.getWidth.
        assertEquals(640, ModelConfig.getWidth(stored.liveResolution));
    }
}
