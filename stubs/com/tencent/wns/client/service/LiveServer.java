package com.tencent.wns.client.service;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGlobalConfigItem;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SDanmaku;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's live server (a host that is not rebuilt), the channel stand-in's default
 * WnsService.Server. It decodes each request's "req_data" with the program's own structs and answers
 * the commands the live SDK sends from what the request holds: a new program id with an RTMP push
 * URL on this machine and an expiry ALLOT_SECONDS ahead, the session's own account, a share title and
 * URL naming the program. It keeps no rules of a real server. A request it cannot decode, or of a
 * command it does not know, gets result code RESULT_NO_REQUEST_DATA.
 */
public class LiveServer implements WnsService.Server {

    static final int ALLOT_SECONDS = 3600;
    /** Seconds a danmaku poll waits before the next. */
    static final int DANMAKU_PERIOD_SECONDS = 5;
    /** Seconds between two push-flow reports. */
    static final int REPORT_GAP_SECONDS = 60;
    private static final String HOST = "127.0.0.1";

    private final AtomicInteger programs = new AtomicInteger();
    private volatile SLiveStartReq started;

    @Override
    public void answer(UniPacket request, TafUniPacket response) {
        long now = System.currentTimeMillis() / 1000;
        Object rsp;
        try {
            rsp = answer(request.getFuncName(), request, now);
        } catch (RuntimeException e) {
            rsp = null;
        }
        if (rsp == null) {
            response.setTafResultCode(WnsService.RESULT_NO_REQUEST_DATA);
            response.setTafResultDesc("cannot answer " + request.getServantName() + "." + request.getFuncName());
        } else {
            response.put("rsp_data", rsp);
        }
    }

    /** The answer's struct, or null for a command it does not know. */
    private Object answer(String func, UniPacket request, long now) {
        switch (func) {
            case "live_apply": {
                String pid = decode(request, "req_data", new SLiveApplyReq()).game_id + "_" + programs.incrementAndGet();
                return new SLiveApplyRsp(pid, pid, pushUrl(pid), "http://" + HOST + "/live/" + pid + ".flv",
                        ALLOT_SECONDS, now + ALLOT_SECONDS, 0, null);
            }
            case "live_renew":
                return new SLiveRenewRsp(pushUrl(decode(request, "req_data", new SLiveRenewReq()).pid), ALLOT_SECONDS,
                        now + ALLOT_SECONDS);
            case "live_start": {
                SLiveStartReq req = decode(request, "req_data", new SLiveStartReq());
                started = req;
                return new SLiveStartRsp(req.title, req.desc, targetUrl(req.pid));
            }
            case "live_end":
                decode(request, "req_data", new SLiveEndReq());
                return new SLiveEndRsp();
            case "get_user_info": {
                decode(request, "req_data", new SGetUserInfoReq());
                SUidSession session = decode(request, "session_data", new SUidSession());
                SUserInfo user = new SUserInfo();
                user.uid = session.uid;
                user.nick_name = session.openid;
                return new SGetUserInfoRsp(user);
            }
            case "get_user_conf":
                decode(request, "req_data", new SGetUserConfReq());
                return new SGetUserConfRsp(0, 0, 0, null);
            case "get_model_conf":
                return new SGetModelConfRsp("", decode(request, "req_data", new SGetModelConfReq()).version);
            case "get_global_config":
                return new SGetGlobalConfigRsp(Collections.singletonMap(
                        decode(request, "req_data", new SGetGlobalConfigReq()).key, new SGlobalConfigItem("")));
            case "get_sdk_share_config": {
                decode(request, "req_data", new SGetSdkShareConfigReq());
                SLiveStartReq live = started;
                return live == null ? null : new SGetSdkShareConfigRsp(live.title, live.desc, targetUrl(live.pid), "");
            }
            case "get_latest_danmaku":
                decode(request, "req_data", new SGetLatestDanmakuReq());
                return new SGetLatestDanmakuRsp(new ArrayList<SDanmaku>(), now, DANMAKU_PERIOD_SECONDS, 0);
            case "report":
                decode(request, "req_data", new SReportReq());
                return new SReportRsp();
            case "report_push_flow":
                decode(request, "req_data", new SPushFlowReportReq());
                return new SPushFlowReportRsp(REPORT_GAP_SECONDS);
            default:
                return null;
        }
    }

    /** The named value read as the template's struct; a packet without it cannot be answered. */
    private static <T> T decode(UniPacket request, String name, T template) {
        T value = request.getByClass(name, template);
        if (value == null) {
            throw new IllegalArgumentException("no " + name);
        }
        return value;
    }

    private static String pushUrl(String pid) {
        return "rtmp://" + HOST + "/live/" + pid;
    }

    private static String targetUrl(String pid) {
        return "http://" + HOST + "/live/" + pid;
    }
}
