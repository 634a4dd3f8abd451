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

    /** The answer's struct, or null when the request holds no struct of the command. */
    private Object answer(String func, UniPacket request, long now) {
        switch (func) {
            case "live_apply": {
                SLiveApplyReq req = request.getByClass("req_data", new SLiveApplyReq());
                if (req == null) {
                    return null;
                }
                String pid = req.game_id + "_" + programs.incrementAndGet();
                return new SLiveApplyRsp(pid, pid, pushUrl(pid), "http://" + HOST + "/live/" + pid + ".flv",
                        ALLOT_SECONDS, now + ALLOT_SECONDS, 0, null);
            }
            case "live_renew": {
                SLiveRenewReq req = request.getByClass("req_data", new SLiveRenewReq());
                return req == null ? null : new SLiveRenewRsp(pushUrl(req.pid), ALLOT_SECONDS, now + ALLOT_SECONDS);
            }
            case "live_start": {
                SLiveStartReq req = request.getByClass("req_data", new SLiveStartReq());
                if (req == null) {
                    return null;
                }
                started = req;
                return new SLiveStartRsp(req.title, req.desc, targetUrl(req.pid));
            }
            case "live_end":
                return request.getByClass("req_data", new SLiveEndReq()) == null ? null : new SLiveEndRsp();
            case "get_user_info": {
                SUidSession session = request.getByClass("session_data", new SUidSession());
                if (request.getByClass("req_data", new SGetUserInfoReq()) == null || session == null) {
                    return null;
                }
                SUserInfo user = new SUserInfo();
                user.uid = session.uid;
                user.nick_name = session.openid;
                return new SGetUserInfoRsp(user);
            }
            case "get_user_conf":
                return request.getByClass("req_data", new SGetUserConfReq()) == null ? null
                        : new SGetUserConfRsp(0, 0, 0, null);
            case "get_model_conf": {
                SGetModelConfReq req = request.getByClass("req_data", new SGetModelConfReq());
                return req == null ? null : new SGetModelConfRsp("", req.version);
            }
            case "get_global_config": {
                SGetGlobalConfigReq req = request.getByClass("req_data", new SGetGlobalConfigReq());
                return req == null ? null
                        : new SGetGlobalConfigRsp(Collections.singletonMap(req.key, new SGlobalConfigItem("")));
            }
            case "get_sdk_share_config": {
                SLiveStartReq live = started;
                if (request.getByClass("req_data", new SGetSdkShareConfigReq()) == null || live == null) {
                    return null;
                }
                return new SGetSdkShareConfigRsp(live.title, live.desc, targetUrl(live.pid), "");
            }
            case "get_latest_danmaku": {
                SGetLatestDanmakuReq req = request.getByClass("req_data", new SGetLatestDanmakuReq());
                return req == null ? null : new SGetLatestDanmakuRsp(new ArrayList<SDanmaku>(), now, DANMAKU_PERIOD_SECONDS, 0);
            }
            case "report":
                return request.getByClass("req_data", new SReportReq()) == null ? null : new SReportRsp();
            case "report_push_flow":
                return request.getByClass("req_data", new SPushFlowReportReq()) == null ? null
                        : new SPushFlowReportRsp(REPORT_GAP_SECONDS);
            default:
                return null;
        }
    }

    private static String pushUrl(String pid) {
        return "rtmp://" + HOST + "/live/" + pid;
    }

    private static String targetUrl(String pid) {
        return "http://" + HOST + "/live/" + pid;
    }
}
