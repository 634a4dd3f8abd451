/*
 * Runs every GetLiveRepositoryImpl call through the real coder against a server played by serve().
 * The server asserts that the cmd equals servant.func and that the session uid is 42, stores the
 * request under its cmd, and answers with rsp_data or, when the Answer returns null, with result
 * code -361014 and "busy". result() subscribes without pumping any looper, so each call must
 * complete during subscribe, and it takes the first value. error() forces the WNS scheme and
 * expects exactly one error event. setUp initializes the SDK with a request-info provider whose
 * session data is what serve() checks.
 */
package com.tencent.qgame.live.data.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.c.WnsCmdException;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGlobalConfigItem;
import com.tencent.qgame.live.protocol.QGameLiveUtility.*;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each request goes through the real coder and the channel stand-in, whose server is played here:
 * it checks the decoded request and answers with a struct or a result code.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLiveRepositoryImplTest {

    /**
     * Returns the struct to send as rsp_data, or null to make the server fail the call.
     */
    private interface Answer {
        JceStruct answer(UniPacket request);
    }

    private final GetLiveRepositoryImpl repository = GetLiveRepositoryImpl.getInstance();
    /**
     * Last request seen for each cmd, so a test can inspect what was sent after the call finishes.
     */
    private final Map<String, UniPacket> requests = new HashMap<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As LiveApplication starts it: the app id comes from the manifest's WNS_APP_ID.
        LiveSdkManager.getInstance().initLiveSDK(0, app, new WnsRequestInfo() {
            // Every header key gets the current WNS command from LiveSdkManager.
            public String getHeader(String key) {
                return LiveSdkManager.getInstance().getWnsCmd();
            }

            public Map<String, String> getHeaders() {
                return null;
            }

            // Becomes session_data in every request; serve() asserts uid 42.
            public Object getData() {
                SUidSession session = new SUidSession();
                session.uid = 42;
                session.openid = "open";
                return session;
            }

            public Object getDataByKey(String key) {
                return null;
            }
        }, true);
    }

    @After
    public void tearDown() {
        // The WnsService is shared, so the installed server is removed after each test.
        WnsServiceFactory.getService().setServer(null);
    }

    private void serve(final String cmd, final Answer answer) {
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                assertEquals(cmd, request.getServantName() + "." + request.getFuncName());
                requests.put(cmd, request);
                // Decodes session_data to check that the session from setUp travels with every
                // request.
                assertEquals(42, request.getByClass("session_data", new SUidSession()).uid);
                JceStruct rsp = answer.answer(request);
                if (rsp != null) {
                    response.put("rsp_data", rsp);
                } else {
                    // Without a body, the nonzero result code is what turns the call into an
                    // error; endLive expects it as a WnsCmdException code.
                    response.setTafResultCode(-361014);
                    response.setTafResultDesc("busy");
                }
            }
        });
    }

    private static <T> T result(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        subscriber.assertNoErrors();
        // Requires completion during subscribe, since nothing pumps a looper here.
        subscriber.assertCompleted();
        return subscriber.getOnNextEvents().get(0);
    }

    private static Throwable error(Observable<?> observable) {
        // Forces the WNS scheme, the path that reaches the server installed by serve().
        WnsManager.getInstance().setSchemeConfig(WnsManager.SCHEME_WNS, null);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Exactly one error event is required.
        assertEquals(1, subscriber.getOnErrorEvents().size());
        return subscriber.getOnErrorEvents().get(0);
    }

    @Test
    public void applyLiveReturnsTheSlotAndCachesTheModelConfigByVersion() {
        serve("pgg_qcloud_live_on_off_svr.live_apply", new Answer() {
            public JceStruct answer(UniPacket request) {
                SLiveApplyReq req = request.getByClass("req_data", new SLiveApplyReq());
                assertEquals("title", req.title);
                assertEquals("game1", req.game_id);
                SLiveApplyRsp rsp = new SLiveApplyRsp();
                rsp.pid = "p1";
                rsp.push_url = "rtmp://push";
                rsp.expire_ts = 1000;
                rsp.share_status = 1;
                // the server sends the config only when the client's version is old
                String configure = req.sdk_model_conf_req.version == 3 ? "" : "{\"liveResolution\":720}";
                rsp.sdk_model_conf_rsp = new SGetModelConfRsp(configure, 3);
                return rsp;
            }
        });

        // share_status 1 maps to isCanShare false, and with a config in the answer isDefaultValue
        // comes back true.
        LiveApplyRspInfo info = result(repository.applyLive(app, "title", "desc", "game1", 0));

        assertEquals("p1", info.pid);
        assertEquals("rtmp://push", info.pushUrl);
        assertEquals(1000, info.expireTime);
        assertFalse(info.isCanShare);
        assertEquals(720, info.modelConfigInfo.liveResolution);
        assertEquals(3, info.modelConfigInfo.version);
        assertTrue(info.modelConfigInfo.isDefaultValue);
        SharedPreferences sp = app.getSharedPreferences("sdk_model_configgame1", Context.MODE_PRIVATE);
        // The config version is cached in a prefs file named "sdk_model_config" plus the game id.
        assertEquals(3, sp.getInt("key_version", 0));

        // The next apply sends version 3, gets no config and reads the cached one.
        LiveApplyRspInfo again = result(repository.applyLive(app, "title", "desc", "game1", 0));
        // 720 comes from the cached config, because the answer carried none.
        assertEquals(720, again.modelConfigInfo.liveResolution);
    }

    @Test
    public void applyLiveWithoutModelConfigGivesTheDefaults() {
        serve("pgg_qcloud_live_on_off_svr.live_apply", new Answer() {
            public JceStruct answer(UniPacket request) {
                // An empty answer has share_status 0 and no model config; the different game id
                // avoids game1's cached config.
                return new SLiveApplyRsp();
            }
        });

        LiveApplyRspInfo info = result(repository.applyLive(app, "title", "desc", "game3", 0));

        // share_status 0 gives isCanShare true, and without any config the defaults apply, with
        // isDefaultValue false and resolution 540.
        assertTrue(info.isCanShare);
        assertFalse(info.modelConfigInfo.isDefaultValue);
        assertEquals(540, info.modelConfigInfo.liveResolution);
    }

    @Test
    public void startLiveSendsTheRoomAndReturnsTheShareTexts() {
        serve("pgg_qcloud_live_on_off_svr.live_start", new Answer() {
            public JceStruct answer(UniPacket request) {
                SLiveStartReq req = request.getByClass("req_data", new SLiveStartReq());
                assertEquals("p1", req.pid);
                assertEquals("g", req.game_id);
                assertEquals(720, req.resolution);
                assertEquals(1280, req.screen_width);
                assertEquals("{}", req.ext_info);
                assertEquals(99, req.bind_uin);
                return new SLiveStartRsp("share", "sub", "http://target");
            }
        });

        // Of these arguments the server checks pid "p1", game "g", resolution 720, screen width
        // 1280 (the eleventh), ext info "{}" and bind uin 99 (the last).
        LiveStartRspInfo info = result(repository.startLive("p1", "s1", "push", "play", "t", "d", "g",
                720, 1500, 720, 1280, "{}", 1, 99));

        assertEquals("share", info.shareTitle);
        assertEquals("http://target", info.targetUrl);
    }

    @Test
    public void renewLiveReturnsTheNewExpiry() {
        serve("pgg_qcloud_live_on_off_svr.live_renew", new Answer() {
            public JceStruct answer(UniPacket request) {
                assertEquals("p1", request.getByClass("req_data", new SLiveRenewReq()).pid);
                // Only the push URL and the third value, 2000, are checked, as pushUrl and
                // expireTime.
                return new SLiveRenewRsp("rtmp://new", 600, 2000);
            }
        });

        LiveRenewRspInfo info = result(repository.renewLive("p1", 0));

        assertEquals("rtmp://new", info.pushUrl);
        assertEquals(2000, info.expireTime);
    }

    @Test
    public void endLiveReturnsTheAnswerAndFailsWithTheServerCode() {
        serve("pgg_qcloud_live_on_off_svr.live_end", new Answer() {
            public JceStruct answer(UniPacket request) {
                // "p1" gets "ok"; any other pid gets the failing answer.
                return "p1".equals(request.getByClass("req_data", new SLiveEndReq()).pid) ? new SLiveEndRsp("ok") : null;
            }
        });

        assertEquals("ok", result(repository.endLive("p1")));
        Throwable e = error(repository.endLive("p2"));
        assertTrue(e instanceof WnsCmdException);
        assertEquals(-361014, ((WnsCmdException) e).getErrorCode());
    }

    @Test
    public void loginAuthMapsTheUserInfo() {
        serve("pgg_qcloud_live_on_off_svr.get_user_info", new Answer() {
            public JceStruct answer(UniPacket request) {
                SUserInfo user = new SUserInfo();
                user.uid = 7;
                user.nick_name = "nick";
                // if_need_bind 1 maps to isGameNeedBind true; from the bind data, 55 becomes
                // bindUin and "bound" becomes bindNickName.
                user.if_need_bind = 1;
                user.banned_reason = "spam";
                user.bind_data = new SGameBindInfo(55, 66, "bound");
                return new SGetUserInfoRsp(user);
            }
        });

        UserProfile profile = result(repository.loginAuth());

        assertEquals(7, profile.uid);
        assertEquals("nick", profile.nickName);
        assertTrue(profile.isGameNeedBind);
        assertEquals("spam", profile.bannedReason);
        assertEquals(55, profile.bindUin);
        assertEquals("bound", profile.bindNickName);
    }

    @Test
    public void loginAuthFailsWithoutUserInfo() {
        serve("pgg_qcloud_live_on_off_svr.get_user_info", new Answer() {
            public JceStruct answer(UniPacket request) {
                // An answer with no user info must end in an error rather than a profile.
                return new SGetUserInfoRsp();
            }
        });

        error(repository.loginAuth());
    }

    @Test
    public void userConfigIsParsedAndStoredPerGame() {
        // A one-element array, so the anonymous Answer can count its calls.
        final int[] calls = {0};
        serve("pgg_pstream_config_mt_svr.get_user_conf", new Answer() {
            public JceStruct answer(UniPacket request) {
                assertEquals("sdk_user_config", request.getByClass("req_data", new SGetUserConfReq()).section);
                // the first answer carries the config, the next one none
                Map<String, String> extra = calls[0]++ > 0 ? null
                        : Collections.singletonMap("userConfig", "{\"cpuThreshold\":50,\"errorRandomNum\":\"7\"}");
                // The first value maps to dump_flv_enable true, the second to dump_yuv_enable
                // false and the third to log level 3.
                return new SGetUserConfRsp(1, 0, 3, extra);
            }
        });

        UserConfigRspInfo info = result(repository.getUserConfig("game1"));

        assertEquals(3, info.logLevel);
        assertEquals(50, info.userConfig.cpuThreshold);
        assertEquals("7", info.userConfig.errorRandomNum);
        // User config is stored per game, in a prefs file named "sdk_user_config" plus the game
        // id.
        SharedPreferences sp = app.getSharedPreferences("sdk_user_config" + "game1", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("dump_flv_enable", false));
        assertFalse(sp.getBoolean("dump_yuv_enable", true));
        assertEquals(3, sp.getInt("log_level", 0));
        assertTrue(sp.getString("user_config", "").contains("cpuThreshold"));
        // without a config in the answer, the stored one is read
        assertEquals(50, result(repository.getUserConfig("game1")).userConfig.cpuThreshold);
    }

    @Test
    public void modelConfigIsParsedFromTheAnswer() {
        serve("pgg_pstream_config_mt_svr.get_model_conf", new Answer() {
            public JceStruct answer(UniPacket request) {
                SGetModelConfReq req = request.getByClass("req_data", new SGetModelConfReq());
                assertEquals("model_configure", req.section);
                // device_type is the first argument of getModelConfig, and the request must carry
                // a cpu_cores entry in stat.
                assertEquals(2, req.device_type);
                assertTrue(req.stat.containsKey("cpu_cores"));
                // The JSON fields become mediaProduceType 3 and liveFrameRate 25, and the second
                // value becomes the config version 5.
                return new SGetModelConfRsp("{\"mediaProduceType\":3,\"liveFrameRate\":25}", 5);
            }
        });

        ModelConfig config = result(repository.getModelConfig(2, 3, 4, "game2"));

        assertEquals(3, config.mediaProduceType);
        assertEquals(25, config.liveFrameRate);
        assertEquals(5, config.version);
    }

    @Test
    public void shareContentIsMapped() {
        serve("pgg_pstream_config_mt_svr.get_sdk_share_config", new Answer() {
            public JceStruct answer(UniPacket request) {
                return new SGetSdkShareConfigRsp("title", "sub", "http://channel", "http://portrait");
            }
        });

        ShareContentInfo info = result(repository.getShareContentInfo(""));

        // The first, third and fourth answer fields map to title, channelUrl and portraitUrl.
        assertEquals("title", info.title);
        assertEquals("http://channel", info.channelUrl);
        assertEquals("http://portrait", info.portraitUrl);
    }

    @Test
    public void reportSendsTheList() {
        serve("pgg_qcloud_live_manage_mt_svr.report", new Answer() {
            public JceStruct answer(UniPacket request) {
                return new SReportRsp();
            }
        });

        // The report call emits null; the stored request shows that the list went out as reports.
        assertNull(result(repository.reportInfo(new ArrayList<>(Arrays.asList("a", "b")))));
        SReportReq req = requests.get("pgg_qcloud_live_manage_mt_svr.report").getByClass("req_data", new SReportReq());
        assertEquals(Arrays.asList("a", "b"), req.reports);
    }

    @Test
    public void commonConfigReturnsTheRequestedKeysConfigure() {
        serve("pgg_comm_info_svr.get_global_config", new Answer() {
            public JceStruct answer(UniPacket request) {
                String key = request.getByClass("req_data", new SGetGlobalConfigReq()).key;
                // Echoes the requested key, so the repository finds its configure string under
                // that key.
                return new SGetGlobalConfigRsp(Collections.singletonMap(key, new SGlobalConfigItem("{\"LiveTips\":[]}")));
            }
        });

        assertEquals("{\"LiveTips\":[]}", result(repository.getCommonConfig("sdk_danmaku_config", 0)));
    }

    @Test
    public void commonConfigWithoutTheRequestedKeyIsEmpty() {
        serve("pgg_comm_info_svr.get_global_config", new Answer() {
            public JceStruct answer(UniPacket request) {
                return new SGetGlobalConfigRsp(Collections.singletonMap("other_key", new SGlobalConfigItem("{}")));
            }
        });

        // When the answer lacks the requested key, the result is an empty string rather than an
        // error.
        assertEquals("", result(repository.getCommonConfig("sdk_danmaku_config", 0)));
    }

    @Test
    public void latestDanmakusAreMapped() {
        serve("pgg_live_danmaku_svr.get_latest_danmaku", new Answer() {
            public JceStruct answer(UniPacket request) {
                SGetLatestDanmakuReq req = request.getByClass("req_data", new SGetLatestDanmakuReq());
                assertEquals(0x400, req.scenes);
                SDanmaku msg = new SDanmaku(7, 0xff0000, "hi", "bob", 3, 100);
                // Returns the request's last_time plus 1, so the 10 sent becomes lastTime 11.
                return new SGetLatestDanmakuRsp(new ArrayList<>(Collections.singletonList(msg)), req.last_time + 1, 3, 12);
            }
        });

        // The second argument is sent as last_time and the third as scenes, 0x400.
        VideoLatestDanmakus danmakus = result(repository.getLatestDanmakus("p1", 10, 0x400));

        assertEquals(11, danmakus.lastTime);
        assertEquals(3, danmakus.playPeroid);
        assertEquals(12, danmakus.onlineCount);
        assertEquals("hi", danmakus.videoDanmakus.get(0).msgContent);
        assertEquals(7, danmakus.videoDanmakus.get(0).msgType);
    }
}
