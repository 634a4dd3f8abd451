/*
 * Repository that turns each live-streaming action into one WNS request with a fixed command
 * string and maps the typed reply into SDK model objects. Each public method builds a
 * ToServiceMsg, attaches a protocol request object, hands both to WnsClient.sendRequest and
 * converts the reply inside an RxJava map step, so the conversion runs only when a response
 * arrives through the returned Observable. The only state shared between calls is on disk. Private
 * SharedPreferences files cache the model configuration as a version number plus JSON text, and
 * the per-game user configuration. applyLive and getModelConfig read and write the same keys, so a
 * version stored by one is compared by the other when both use the same file suffix.
 */
package com.tencent.qgame.live.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsClient;
import com.tencent.qgame.component.wns.WnsResponse;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SDanmaku;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Process-wide singleton reached only through getInstance. It has no instance fields, so all
 * shared state lives in the SharedPreferences files named by the constants below.
 */
public class GetLiveRepositoryImpl implements IGetLiveRepository {

    /**
     * Prefix of the user-config preferences file. The gameId is appended to it, so each game gets
     * its own file, for example "sdk_user_config" plus "123".
     */
    public static final String USER_CONFIG_SP = "sdk_user_config";
    /**
     * Prefix of the model-config preferences file. applyLive appends the game name to it and
     * getModelConfig appends the gameId argument.
     */
    public static final String MODEL_CONFIG_SP = "sdk_model_config";
    /**
     * Key that holds the cached model configuration JSON, stored together with KEY_VERSION.
     */
    public static final String KEY_CONFIGURE = "key_configure";
    /**
     * Key that holds the version of the cached model configuration. It reads back as 0 when
     * nothing is cached, and that 0 is sent to the server as the local version.
     */
    private static final String KEY_VERSION = "key_version";
    /**
     * Key that holds the raw userConfig JSON taken from the server's extra_info map.
     */
    public static final String KEY_USER_CONFIG = "user_config";
    public static final String KEY_DUMP_YUV_ENABLE = "dump_yuv_enable";
    public static final String KEY_DUMP_FLV_ENABLE = "dump_flv_enable";
    public static final String KEY_LOG_LEVEL = "log_level";

    /**
     * Sent as the section field of the user-config request. It has the same text as
     * USER_CONFIG_SP, but it is used as request data, not as a file name.
     */
    private static final String GET_USER_CONFIG_SECTION = "sdk_user_config";

    /**
     * Private, so the only instance is the one created by InstanceHolder.
     */
    private GetLiveRepositoryImpl() {
    }

    /**
     * The JVM initialises InstanceHolder once, on the first call here, so concurrent first callers
     * all receive the same object.
     */
    public static GetLiveRepositoryImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final GetLiveRepositoryImpl INSTANCE = new GetLiveRepositoryImpl();
    }

    /**
     * Requests a live slot. The model-config query travels inside the same request, so one round
     * trip returns stream URLs, the share permission and possibly a newer model configuration.
     */
    @Override
    public Observable<LiveApplyRspInfo> applyLive(Context context, String appId, String gameId, String gameName, int gameType) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_apply")
                .build();

        // The file name is the prefix plus the game name. For gameName "abc" it is
        // "sdk_model_configabc", so a different name means a separate cache and a separate
        // version.
        final SharedPreferences sp = context.getSharedPreferences(MODEL_CONFIG_SP + gameName, Context.MODE_PRIVATE);
        // Read before the request is built so the server receives the cached version. The response
        // mapper also captures this value, so a write made by another call in the meantime is not
        // seen here.
        final int localVersion = sp.getInt(KEY_VERSION, 0);

        // Device statistics sent as string pairs alongside the typed fields. Numeric values are
        // turned into text with String.valueOf.
        Map<String, String> stat = new HashMap<>();
        stat.put("osVersion", Build.VERSION.SDK);
        stat.put("sys_memory", String.valueOf(SystemMemory.getTotalMemory()));
        stat.put("cpu_abi", Build.CPU_ABI);
        stat.put("cpu_abi2", Build.CPU_ABI2);
        stat.put("cpu_cores", String.valueOf(SystemMemory.getCpuCoreCount()));
        stat.put("openGLES_version", String.valueOf(SystemMemory.getGlEsVersion(context)));
        // The arguments are positional, so their order must match the SGetModelConfReq
        // constructor. Device type, level and quality are computed from the context here, whereas
        // getModelConfig takes them as arguments. The two levels are narrowed with an int cast.
        final SGetModelConfReq req = new SGetModelConfReq("model_configure", localVersion, Build.BRAND, Build.MODEL,
            Build.VERSION.RELEASE, Build.FINGERPRINT, SystemMemory.getDeviceType(context)
            , (int) SystemMemory.getDeviceLevel(context), (int) SystemMemory.getQualityLevel(context), Build.HARDWARE, stat);

        // The nested model request is embedded after the game fields. Without it the reply would
        // carry no sdk_model_conf_rsp.
        request.setData(new SLiveApplyReq(appId, gameId, gameName, gameType, req));
        // Nothing below runs until the returned Observable delivers a response. The mapper then
        // copies the reply field by field into LiveApplyRspInfo.
        return WnsClient.getInstance()
                .sendRequest(request, SLiveApplyRsp.class)
                .map(new Func1<WnsResponse<SLiveApplyRsp>, LiveApplyRspInfo>() {
                    @Override
                    public LiveApplyRspInfo call(WnsResponse<SLiveApplyRsp> response) {
                        // The response and its payload are passed to ThreadChecker.checkNotNull
                        // before any field is read.
                        ThreadChecker.checkNotNull(response);
                        SLiveApplyRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        LiveApplyRspInfo rspInfo = new LiveApplyRspInfo();
                        rspInfo.pid = rsp.pid;
                        rspInfo.sid = rsp.sid;
                        rspInfo.pushUrl = rsp.push_url;
                        rspInfo.playUrl = rsp.play_url;
                        rspInfo.allotDuration = rsp.allot_duration;
                        rspInfo.expireTime = rsp.expire_ts;
                        rspInfo.isCanShare = (rsp.share_status == 0);//0开播允许分享
                        // An empty ModelConfig is the result when the reply carries no model
                        // section at all.
                        rspInfo.modelConfigInfo = new ModelConfig();
                        if (rsp.sdk_model_conf_rsp != null) {
                            // The server copy is adopted only when it is non-empty and its version
                            // differs from the cached one. Example: cached 3, server 4 with JSON
                            // gives a store-and-parse; server 3, or empty configure text, falls
                            // back to the cache.
                            if (!TextUtils.isEmpty(rsp.sdk_model_conf_rsp.configure) && (localVersion != rsp.sdk_model_conf_rsp.version)) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(KEY_VERSION, rsp.sdk_model_conf_rsp.version);
                                editor.putString(KEY_CONFIGURE, rsp.sdk_model_conf_rsp.configure);
                                // commit writes synchronously and its boolean result is ignored.
                                // The new version and JSON are written together in one editor, so
                                // the pair stays consistent on disk.
                                editor.commit();
                                rspInfo.modelConfigInfo = new Gson().fromJson(rsp.sdk_model_conf_rsp.configure, ModelConfig.class);
                                // The version comes from the reply, not from the JSON, so the
                                // object carries the number that was just stored.
                                rspInfo.modelConfigInfo.version = rsp.sdk_model_conf_rsp.version;
                            } else {
                                // When nothing is cached, getString yields "". Gson returns null
                                // for empty input, so modelConfigInfo can become null here.
                                rspInfo.modelConfigInfo = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                            }
                            // Needed because of the null case above. In that case the caller
                            // receives a null modelConfigInfo rather than an empty object.
                            if (rspInfo.modelConfigInfo != null) {
                                rspInfo.modelConfigInfo.isDefaultValue = true;
                            }
                        }
                        return rspInfo;
                    }
                });
    }

    /**
     * Extends the current slot for the given pid. Only the new push URL, allotted duration and
     * expiry are copied from the reply.
     */
    @Override
    public Observable<LiveRenewRspInfo> renewLive(String pid, int tips) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_renew")
                .build();
        request.setData(new SLiveRenewReq(pid, tips));
        return WnsClient.getInstance()
                .sendRequest(request, SLiveRenewRsp.class)
                .map(new Func1<WnsResponse<SLiveRenewRsp>, LiveRenewRspInfo>() {
                    @Override
                    public LiveRenewRspInfo call(WnsResponse<SLiveRenewRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveRenewRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        LiveRenewRspInfo rspInfo = new LiveRenewRspInfo();
                        rspInfo.pushUrl = rsp.push_url;
                        rspInfo.allotDuration = rsp.allot_duration;
                        rspInfo.expireTime = rsp.expire_ts;
                        return rspInfo;
                    }
                });
    }

    /**
     * Every argument except the literal 0 is forwarded positionally into SLiveStartReq, so
     * reordering parameters here or in the constructor silently shifts fields. The literal sits
     * between height and mode.
     */
    @Override
    public Observable<LiveStartRspInfo> startLive(String pid, String gameId, String showId, String title,
                                                  String backgroundUrl, String liveUrl, String barrageId, int width, int height, int mode, int orientation, String roomId, int shareStatus, long liveTime) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_start")
                .build();
        //这个字段固定填0
        request.setData(new SLiveStartReq(pid, gameId, showId, title, backgroundUrl, liveUrl, barrageId, width, height, 0, mode, orientation, roomId, shareStatus, liveTime));
        // The reply supplies only share text and a target URL, which are copied into
        // LiveStartRspInfo.
        return WnsClient.getInstance()
                .sendRequest(request, SLiveStartRsp.class)
                .map(new Func1<WnsResponse<SLiveStartRsp>, LiveStartRspInfo>() {
                    @Override
                    public LiveStartRspInfo call(WnsResponse<SLiveStartRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveStartRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        LiveStartRspInfo startRspInfo = new LiveStartRspInfo();
                        startRspInfo.shareTitle = rsp.share_title;
                        startRspInfo.shareSubtitle = rsp.share_subtitle;
                        startRspInfo.targetUrl = rsp.target_url;
                        return startRspInfo;
                    }
                });
    }

    /**
     * Ends the live identified by roomId and emits the reply's empty field as the result.
     */
    @Override
    public Observable<String> endLive(String roomId) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_end")
                .build();
        request.setData(new SLiveEndReq(roomId));
        return WnsClient.getInstance()
                .sendRequest(request, SLiveEndRsp.class)
                .map(new Func1<WnsResponse<SLiveEndRsp>, String>() {
                    @Override
                    public String call(WnsResponse<SLiveEndRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveEndRsp rsp = response.getData();
                        // Unlike most mappers here, missing data does not go through checkNotNull;
                        // a null payload is emitted as "".
                        return (rsp != null) ? rsp.empty : "";
                    }
                });
    }

    /**
     * Sends an empty SGetUserInfoReq and builds a UserProfile from the returned user info. The
     * identity is not sent in the request body.
     */
    @Override
    public Observable<UserProfile> loginAuth() {

        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.get_user_info")
                .build();
        request.setData(new SGetUserInfoReq());
        return WnsClient.getInstance()
                .sendRequest(request, SGetUserInfoRsp.class)
                .map(new Func1<WnsResponse<SGetUserInfoRsp>, UserProfile>() {
                    @Override
                    public UserProfile call(WnsResponse<SGetUserInfoRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetUserInfoRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        SUserInfo userInfo = rsp.user_info;
                        // The nested user_info is checked as well, since every profile field below
                        // is read from it.
                        ThreadChecker.checkNotNull(userInfo);

                        UserProfile profile = new UserProfile();
                        profile.channelId = userInfo.channel_id;
                        profile.headerUrl = userInfo.header;
                        profile.nickName = userInfo.nick_name;
                        profile.role = userInfo.role;
                        profile.uid = userInfo.uid;
                        profile.uin = userInfo.uin;
                        profile.lastGameId = userInfo.last_live_game_id;
                        // Only the value 1 means binding is needed. For example, 0 or 2 both give
                        // false.
                        profile.isGameNeedBind = userInfo.if_need_bind == 1;

                        SGameBindInfo bindInfo = userInfo.bind_data;

                        profile.status = userInfo.status;
                        profile.bannedReason = userInfo.banned_reason;

                        // Without bind data, the bind fields keep the defaults of a new
                        // UserProfile.
                        if (bindInfo != null) {
                            profile.bindUin = bindInfo.bind_uin;
                            profile.bindTime = bindInfo.bind_ts;
                            profile.bindNickName = bindInfo.nick_name;
                        }

                        return profile;
                    }
                });
    }

    /**
     * Standalone version of the model-config query that applyLive embeds. It uses the same cache
     * keys and the same adopt-or-fall-back rule. The device type and levels come from the caller
     * instead of being computed.
     */
    @Override
    @Deprecated
    public Observable<ModelConfig> getModelConfig(int deviceType, int deviceLevel, int qualityLevel, String gameId) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_model_conf")
                .build();
        // The application context from LiveSdkManager replaces a caller context. The file suffix
        // is gameId, so it shares a cache with applyLive only when the gameId equals the game name
        // used there.
        final SharedPreferences sp = LiveSdkManager.getInstance().getApplication()
                .getApplicationContext().getSharedPreferences(MODEL_CONFIG_SP + gameId, Context.MODE_PRIVATE);
        final int localVersion = sp.getInt(KEY_VERSION, 0);

        Map<String, String> stat = new HashMap<>();
        stat.put("osVersion", Build.VERSION.SDK);
        stat.put("sys_memory", String.valueOf(SystemMemory.getTotalMemory()));
        stat.put("cpu_abi", Build.CPU_ABI);
        stat.put("cpu_abi2", Build.CPU_ABI2);
        stat.put("cpu_cores", String.valueOf(SystemMemory.getCpuCoreCount()));
        stat.put("openGLES_version", String.valueOf(SystemMemory.getGlEsVersion(LiveSdkManager.getInstance().getApplication()
                .getApplicationContext())));
        // Field order must match SGetModelConfReq, as in applyLive. The caller's deviceType,
        // deviceLevel and qualityLevel fill the positions that applyLive fills from SystemMemory.
        request.setData(new SGetModelConfReq("model_configure", localVersion, Build.BRAND, Build.MODEL,
                Build.VERSION.RELEASE, Build.FINGERPRINT, deviceType, deviceLevel, qualityLevel, Build.HARDWARE, stat));
        return WnsClient.getInstance()
                .sendRequest(request, SGetModelConfRsp.class)
                .map(new Func1<WnsResponse<SGetModelConfRsp>, ModelConfig>() {
                    @Override
                    public ModelConfig call(WnsResponse<SGetModelConfRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetModelConfRsp rsp = response.getData();
                        // Returned unchanged when the reply has no data.
                        ModelConfig modelConfig = new ModelConfig();
                        if (rsp != null) {
                            // Same rule as in applyLive: a non-empty server copy with a differing
                            // version is stored and returned. Otherwise the cached JSON is parsed,
                            // and that parse can yield null when nothing is cached.
                            if (!TextUtils.isEmpty(rsp.configure) && (localVersion != rsp.version)) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(KEY_VERSION, rsp.version);
                                editor.putString(KEY_CONFIGURE, rsp.configure);
                                editor.commit();
                                modelConfig = new Gson().fromJson(rsp.configure, ModelConfig.class);
                                modelConfig.version = rsp.version;
                            } else {
                                modelConfig = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                            }
                            if (modelConfig != null) {
                                modelConfig.isDefaultValue = true;
                            }
                        }
                        return modelConfig;
                    }
                });
    }

    /**
     * Fetches per-user debug switches and a JSON userConfig, caches them under the file for this
     * gameId, and returns both the raw values and the parsed config.
     */
    @Override
    public Observable<UserConfigRspInfo> getUserConfig(String gameId) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_user_conf")
                .build();
        SGetUserConfReq req = new SGetUserConfReq();
        // The section name selects which server configuration block is returned.
        req.section = GET_USER_CONFIG_SECTION;
        request.setData(req);
        return WnsClient.getInstance()
                .sendRequest(request, SGetUserConfRsp.class)
                .map(new Func1<WnsResponse<SGetUserConfRsp>, UserConfigRspInfo>() {
                    @Override
                    public UserConfigRspInfo call(WnsResponse<SGetUserConfRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetUserConfRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        // The preferences file is opened inside the mapper, so it is resolved from
                        // LiveSdkManager when the response arrives, not when the request is made.
                        SharedPreferences userConfigSp = LiveSdkManager.getInstance().getApplication()
                                .getApplicationContext().getSharedPreferences(USER_CONFIG_SP + gameId, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userConfigSp.edit();
                        // The integer flags are stored as booleans: any non-zero value, for
                        // example 2, is saved as true.
                        editor.putBoolean(KEY_DUMP_FLV_ENABLE, rsp.dump_flv_enabled != 0);
                        editor.putBoolean(KEY_DUMP_YUV_ENABLE, rsp.dump_yuv_enabled != 0);
                        editor.putInt(KEY_LOG_LEVEL, rsp.log_level);
                        UserConfig userConfig = new UserConfig();
                        // The server's userConfig JSON wins and is cached. When it is absent or
                        // empty, the last cached JSON is parsed. With neither, an empty UserConfig
                        // is returned.
                        if (rsp.extra_info != null && !TextUtils.isEmpty(rsp.extra_info.get("userConfig"))) {
                            editor.putString(KEY_USER_CONFIG, rsp.extra_info.get("userConfig"));
                            userConfig = new Gson().fromJson(rsp.extra_info.get("userConfig"), UserConfig.class);
                        } else {
                            // This class writes the key only with a non-empty string. The contains
                            // check keeps Gson from parsing "" and returning null on first use.
                            if (userConfigSp.contains(KEY_USER_CONFIG)) {
                                userConfig = new Gson().fromJson(userConfigSp.getString(KEY_USER_CONFIG, "")
                                        , UserConfig.class);
                            }
                        }
                        // One commit covers the flags, the log level and the optional JSON, so
                        // they are written together after the branch has decided what to store.
                        editor.commit();
                        UserConfigRspInfo rspInfo = new UserConfigRspInfo();
                        // The caller gets the raw integers, while the file holds their boolean
                        // form.
                        rspInfo.dumpFlvEnabled = rsp.dump_flv_enabled;
                        rspInfo.dumpYUVEnabled = rsp.dump_yuv_enabled;
                        rspInfo.logLevel = rsp.log_level;
                        rspInfo.userConfig = userConfig;
                        return rspInfo;
                    }
                });

    }

    /**
     * Sends the report strings in one request. The value emitted by the mapper does not depend on
     * the response body.
     */
    @Override
    public Observable<String> reportInfo(ArrayList<String> reports) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.report")
                .build();
        request.setData(new SReportReq(reports));
        return WnsClient.getInstance()
                .sendRequest(request, SReportRsp.class)
                .map(new Func1<WnsResponse<SReportRsp>, String>() {
                    @Override
                    public String call(WnsResponse<SReportRsp> response) {
                        return null;
                    }
                });
    }

    /**
     * Reports one push-flow sample with its time-slice tag and push speed, and emits the gap_sec
     * number from the reply.
     */
    @Override
    public Observable<Integer> reportFlow(SPushFlowReportItem item, int timeSliceTag, long pushSpeed) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_push_flow_report_mt_svr.report_push_flow")
                .build();
        request.setData(new SPushFlowReportReq(item, timeSliceTag, pushSpeed));
        return WnsClient.getInstance()
                .sendRequest(request, SPushFlowReportRsp.class)
                .map(new Func1<WnsResponse<SPushFlowReportRsp>, Integer>() {
                    @Override
                    public Integer call(WnsResponse<SPushFlowReportRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SPushFlowReportRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        // The int field is auto-boxed into the Integer emitted by the Observable.
                        return rsp.gap_sec;
                    }
                });
    }

    /**
     * Adds uin as an admin of roomId. The reply's empty field is boxed and emitted.
     */
    @Override
    public Observable<Integer> liveAddAdmin(long roomId, long uin) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.add_admin")
                .build();
        request.setData(new SLiveAddAdminReq(roomId, uin));
        return WnsClient.getInstance()
                .sendRequest(request, SLiveAddAdminRsp.class)
                .map(new Func1<WnsResponse<SLiveAddAdminRsp>, Integer>() {
                    @Override
                    public Integer call(WnsResponse<SLiveAddAdminRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveAddAdminRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        Integer result = rsp.empty;
                        ThreadChecker.checkNotNull(result);
                        return result;
                    }
                });
    }

    /**
     * Removes uin from the admins of roomId. The mapping is the same as in liveAddAdmin.
     */
    @Override
    public Observable<Integer> liveCancelAdmin(long roomId, long uin) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.cancel_admin")
                .build();
        request.setData(new SLiveCancelAdminReq(roomId, uin));
        return WnsClient.getInstance()
                .sendRequest(request, SLiveCancelAdminRsp.class)
                .map(new Func1<WnsResponse<SLiveCancelAdminRsp>, Integer>() {
                    @Override
                    public Integer call(WnsResponse<SLiveCancelAdminRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveCancelAdminRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        Integer ret = rsp.empty;
                        ThreadChecker.checkNotNull(ret);
                        return ret;
                    }
                });
    }

    /**
     * 禁言
     *
     * @param anchorUin    主播uin
     * @param reason       禁言原因
     * @param manageOpenId 禁言用户OpenId
     * @param bannedType   禁言类型
     */
    @Override
    public Observable<Integer> liveSilenceUser(long roomId, int bannedType, String reason, long manageOpenId, long anchorUin) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.banned_user")
                .build();
        // The arguments are passed in the method's own order: roomId, bannedType, reason,
        // manageOpenId, anchorUin. This differs from the order of the Javadoc tags above.
        request.setData(new SLiveBannedUserReq(roomId, bannedType, reason, manageOpenId, anchorUin));
        return WnsClient.getInstance()
                .sendRequest(request, SLiveBannedUserRsp.class)
                .map(new Func1<WnsResponse<SLiveBannedUserRsp>, Integer>() {
                    @Override
                    public Integer call(WnsResponse<SLiveBannedUserRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SLiveBannedUserRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        Integer ret = rsp.empty;
                        ThreadChecker.checkNotNull(ret);
                        return ret;
                    }
                });
    }

    /**
     * entry_params is forwarded unchanged. The reply's title, subtitle and the two URLs are copied
     * into ShareContentInfo.
     */
    @Override
    public Observable<ShareContentInfo> getShareContentInfo(String entry_params) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_sdk_share_config")
                .build();
        request.setData(new SGetSdkShareConfigReq(entry_params));
        return WnsClient.getInstance()
                .sendRequest(request, SGetSdkShareConfigRsp.class)
                .map(new Func1<WnsResponse<SGetSdkShareConfigRsp>, ShareContentInfo>() {
                    @Override
                    public ShareContentInfo call(WnsResponse<SGetSdkShareConfigRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetSdkShareConfigRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        ShareContentInfo shareContent = new ShareContentInfo();
                        shareContent.title = rsp.title;
                        shareContent.subtitle = rsp.subtitle;
                        shareContent.channelUrl = rsp.channel_url;
                        shareContent.portraitUrl = rsp.portrait_url;
                        return shareContent;
                    }
                });
    }

    /**
     * Looks up the cover picture of an anchor for the given app. Both the current URL and the
     * pending URL are returned along with status and message.
     */
    @Override
    public Observable<ShowCoverInfo> getShowCoverPic(long anchorId, String openAppId) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_anchor_card_svr.get_show_cover_pic")
                .build();
        request.setData(new SGetShowCoverPicReq(anchorId, openAppId));
        return WnsClient.getInstance()
                .sendRequest(request, SGetShowCoverPicRsp.class)
                .map(new Func1<WnsResponse<SGetShowCoverPicRsp>, ShowCoverInfo>() {
                    @Override
                    public ShowCoverInfo call(WnsResponse<SGetShowCoverPicRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetShowCoverPicRsp result = response.getData();
                        ThreadChecker.checkNotNull(result);
                        ShowCoverInfo info = new ShowCoverInfo();
                        info.url = result.url;
                        info.pending_url = result.pending_url;
                        info.status = result.status;
                        info.message = result.message;
                        // byte read as unsigned
                        info.can_live_start = result.can_live_start & 0xff;
                        return info;
                    }
                });
    }

    /**
     * 获取配置下发
     */
    @Override
    public Observable<String> getCommonConfig(final String key, int version) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_comm_info_svr.get_global_config")
                .build();
        // The version is sent along with the key. The mapper returns whatever entry the server
        // puts under that key.
        request.setData(new SGetGlobalConfigReq(key, version));
        return WnsClient.getInstance()
                .sendRequest(request, SGetGlobalConfigRsp.class)
                .map(new Func1<WnsResponse<SGetGlobalConfigRsp>, String>() {
                    @Override
                    public String call(WnsResponse<SGetGlobalConfigRsp> response) {
                        SGetGlobalConfigRsp rsp = response.getData();
                        // A missing payload, map or entry all collapse to "", so callers cannot
                        // tell an absent config from an empty one.
                        if (rsp == null || rsp.configures == null || rsp.configures.get(key) == null) {
                            return "";
                        }
                        // The map is read a second time here. The entry's configure text can
                        // itself be null, and it is returned as is.
                        return rsp.configures.get(key).configure;
                    }
                });
    }

    /**
     * The newest comments of a live since lastTime (0: the latest batch). The tree names no
     * server command for comments; this one follows the others' naming.
     */
    @Override
    public Observable<VideoLatestDanmakus> getLatestDanmakus(String pid, long lastTime, long scenes) {
        final ToServiceMsg request = ToServiceMsg.newBuilder()
                .setCmd("pgg_live_danmaku_svr.get_latest_danmaku")
                .build();
        request.setData(new SGetLatestDanmakuReq(pid, lastTime, scenes));
        return WnsClient.getInstance()
                .sendRequest(request, SGetLatestDanmakuRsp.class)
                .map(new Func1<WnsResponse<SGetLatestDanmakuRsp>, VideoLatestDanmakus>() {
                    @Override
                    public VideoLatestDanmakus call(WnsResponse<SGetLatestDanmakuRsp> response) {
                        ThreadChecker.checkNotNull(response);
                        SGetLatestDanmakuRsp rsp = response.getData();
                        ThreadChecker.checkNotNull(rsp);
                        VideoLatestDanmakus danmakus = new VideoLatestDanmakus();
                        // A null msg_list leaves the result with no added comments. The scalar
                        // fields below are still copied.
                        if (rsp.msg_list != null) {
                            // The messages are appended in the order the server lists them, one
                            // VideoDanmaku per SDanmaku.
                            for (SDanmaku msg : rsp.msg_list) {
                                VideoDanmaku danmaku = new VideoDanmaku();
                                danmaku.msgType = msg.msg_type;
                                danmaku.giftColor = msg.gift_color;
                                danmaku.msgContent = msg.msg_content;
                                danmaku.nick = msg.nick;
                                danmaku.uid = msg.uid;
                                danmaku.msgTime = msg.msg_time;
                                danmakus.videoDanmakus.add(danmaku);
                            }
                        }
                        // Copied whether or not any messages arrived, so the result always carries
                        // the server's last_time, play_period and online_count.
                        danmakus.lastTime = rsp.last_time;
                        danmakus.playPeroid = rsp.play_period;
                        danmakus.onlineCount = rsp.online_count;
                        return danmakus;
                    }
                });
    }
}
