/*
 * Manages push messaging on top of the XG push library, sending registration either to
 * MsdkPushManager or to XG depending on ChinaNetFlag. init stores the context, app id, key and
 * channel and subscribes to the "xg_open_switch" setting. refreshPushState registers the device
 * and bindUser binds a logged-in account; on the XG route each first configures XG lazily through
 * initXGPush and then calls registerPush. The xgInitialized flag is the shared state: it is set
 * once XG is configured, cleared when push is found disabled or resetInitialized is called, and it
 * gates local notifications and tag calls, which only log while it is false. init must run first,
 * since the other methods read the context it stores.
 */
package com.tencent.msdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPush4Msdk;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.notify.SwitchNotifier.OnSwitchListener;
import com.tencent.msdk.report.LogReporter;
import com.tencent.msdk.report.StatReporter;
import com.tencent.msdk.stat.ResultReporter;
import com.tencent.msdk.switcher.ChinaNetFlag;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;
import com.tencent.stat.StatAccount;
import com.tencent.stat.StatService;

import java.util.HashMap;

public class CloudMsgManager {
    // 默认信鸽Server Host的IP
    private static final String DEFAULT_SERVER_HOST = "203.0.113.10";
    // 默认信鸽Server Host的端口
    private static final int DEFAULT_SERVER_PORT = 8080;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CloudMsgManager instance = null;
    private Context context;
    private String appId; // qq AppId
    private boolean xgInitialized = false; // 是否初始化&启动信鸽推送
    private boolean debugEnabled;
    /**
     * Holds the game channel passed to init; it goes to MsdkPushManager.registerDevice and becomes
     * the account ext for WeChat accounts in reportAccount.
     */
    private String accountExt = "";
    private String appKey = ""; // qqAppKey

    /**
     * Reacts only to "xg_open_switch" changes carrying a Boolean; other keys and value types are
     * ignored.
     */
    private OnSwitchListener switchListener = new OnSwitchListener() {

        @Override
        public void onSwitchChanged(String param, Object rst) {
            if ("xg_open_switch".equals(param) && null != rst && rst instanceof Boolean) {
                boolean isOpen = (Boolean) rst;
                // Acts only when the new value differs from the current flag: false while
                // initialized calls refreshPushState, which unregisters XG if
                // AdSettings.isPushEnabled now returns false; true while uninitialized just logs,
                // because XG is set up on the next registration.
                if (xgInitialized != isOpen) {
                    if (xgInitialized) {
                        // 接口级别关闭信鸽，可立即生效
                        refreshPushState();
                        Logger.d("CloudMsgManager", "接口级别关闭信鸽");
                    } else {
                        // 接口级别开启信鸽，当前调用推送相关接口无效，待下次重启生效
                        Logger.d("CloudMsgManager", "下次重启打开信鸽");
                    }
                }
            }
        }
    };

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static CloudMsgManager getInstance() {
        if (null == instance) {
            synchronized (CloudMsgManager.class) {
                if (null == instance) {
                    instance = new CloudMsgManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, String gameChannel, boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by this long-lived singleton.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        accountExt = gameChannel;
        AdSettings.addSwitchListener("xg_open_switch", switchListener);
    }

    /**
     * Clearing the flag makes the next initXGPush reapply the server, debug mode and app id and
     * key.
     */
    public void resetInitialized() {
        xgInitialized = false;
    }

    /**
     * 初始化信鸽推送
     */
    private void initXGPush() {
        // Makes the setup idempotent: after the first run, registerDevice and registerUser skip
        // reconfiguration until push is disabled or resetInitialized is called.
        if (xgInitialized) {
            Logger.d("initXG have finished, no need again.");
            return;
        }

        // 参数：context, 信鸽server Host，端口
        XGPush4Msdk.setDebugServerInfo(context, null, DEFAULT_SERVER_PORT);

        // 开启信鸽Debug模式
        if (debugEnabled) XGPushConfig.enableDebug(context, debugEnabled);

        // The preference is read as "host:port". For example "h:9000" gives host h and port 9000;
        // ":9000" splits to an empty host and "9000", so the default host is used with port 9000;
        // "h:" and "a:b:c" do not split into two parts and leave the earlier setDebugServerInfo
        // call in effect.
        String xgConfig = AdSettings.getPrefString(context, AdSettings.PREF_NAME, "XG_PUSH_SERVER");
        if (!StringUtils.isEmpty(xgConfig)) {
            String[] xgConfigs = xgConfig.split(":");
            if (null != xgConfigs && xgConfigs.length == 2) {
                // 判断是否连接信鸽测试Server
                String xgHost = xgConfigs[0];
                String xgPortStr = xgConfigs[1];

                // The port falls back to DEFAULT_SERVER_PORT when its text is empty or not an
                // integer, so "h:abc" connects to h on 8080.
                int xgPort = DEFAULT_SERVER_PORT;
                if (!StringUtils.isEmpty(xgPortStr)) {
                    try {
                        xgPort = Integer.valueOf(xgPortStr);
                    } catch (NumberFormatException e) {
                        Logger.e("xgPort can't revert to Integer, it's value:" + DEFAULT_SERVER_PORT);
                    }
                }
                if (StringUtils.isEmpty(xgHost)) xgHost = DEFAULT_SERVER_HOST;

                Logger.d("xgpush server:" + xgHost + ", port:" + xgPort);
                XGPush4Msdk.setDebugServerInfo(context, xgHost, xgPort);
            } else {
                Logger.d("xgpush are using xianwang environment");
            }
        } else {
            Logger.d("xgpush are using xianwang environment");
        }

        // A non-numeric app id leaves xgId at 0, and that 0 is still handed to setQQAppId.
        long xgId = 0;
        try {
            xgId = Long.valueOf(appId);
        } catch (NumberFormatException e) {
            Logger.e("qqAppId can't revert to Long, it's value:" + xgId);
        }
        Logger.d("register init xgId:" + xgId);
        XGPush4Msdk.setQQAppId(context, xgId);
        XGPush4Msdk.setQQAppKey(context, appKey);
        // Set only after the server, app id and key have all been passed to XG.
        xgInitialized = true;
    }

    public float getVersion() {
        return 2.46F;
    }

    // 注册/取消推送（接口级别）
    public void refreshPushState() {
        // When push is enabled, China-net users register through MsdkPushManager with appId and
        // accountExt, and others through XG. When it is disabled the flag is cleared so that a
        // later registration reconfigures XG, and XG is unregistered.
        Logger.d("PUSH: " + AdSettings.isPushEnabled(context));
        if (AdSettings.isPushEnabled(context)) {
            Logger.d("PUSH opened!");
            // 如果是联网用户
            if (ChinaNetFlag.getInstance().isChinaNet()) {
                Logger.d("register device for msdkpush");

                MsdkPushManager.Impl.getInstance().registerDevice(context, appId, accountExt);
            } else {
                registerDevice();
            }
        } else {
            // 把信鸽的初始化状态设为false
            xgInitialized = false;
            XGPush4Msdk.unregisterPush(context, null);
            Logger.d("PUSH closed!");
        }
    }

    /**
     * 为信鸽推送注册设备，失败时上报
     */
    private void registerDevice() {
        // Registers with a null account, which binds only the device; initXGPush runs first so
        // that registerPush sees the configured server and app credentials.
        Logger.d("register device for xgpush");
        initXGPush();
        Logger.d("register device but no unregister");
        // 先绑定设备
        XGPush4Msdk.registerPush(context, null, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object token, int errCode) {
                Logger.d("register device success, token:" + token);
            }

            @Override
            public void onFail(Object token, int errCode, String msg) {
                // A failure is reported twice: a "bindXGDevice" event with XG's raw message and
                // code, then a "regXGDev" result error.
                Logger.w("register device failed, errCode:" + errCode + ", msg:" + msg);

                HashMap<String, String> rptMapMsg = new HashMap<String, String>();
                rptMapMsg.put("msg", msg);
                rptMapMsg.put("errcode", errCode + "");
                StatReporter.getInstance().reportEvent("bindXGDevice", rptMapMsg, true);

                // 上报
                HashMap<String, String> stringMap = new HashMap<String, String>();
                // param_FailCode carries the code after ResultReporter.getErrorCode maps it, while
                // the event above keeps XG's raw code.
                stringMap.put("param_FailCode", ResultReporter.getErrorCode(errCode) + "");
                stringMap.put("msdk_logic_error", "0");
                ResultReporter.reportError("regXGDev", 0, false, stringMap, true);
            }
        });
    }

    /**
     * 为信鸽推送绑定用户
     * 
     * @param platform 登录平台
     * @param openId 登录用户的openId
     */
    private void registerUser(final int platform, final String openId) {
        Logger.d("register user bind for xgpush, openid:" + openId);
        // Same lazy setup as registerDevice, but registerPush is given the openId so the account
        // is bound as well as the device.
        initXGPush();
        // 再绑定用户信息，openid
        XGPush4Msdk.registerPush(context, openId, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int msgId) {
                Logger.d("register user success, token:" + data);
                // On success the device keeps one login-platform tag: WX removes QQ and adds WX,
                // QQ does the reverse, and any other platform leaves tags unchanged.
                if (platform == MsdkCore.PLATFORM_WX) {
                    XGPush4Msdk.deleteTag(context, "QQ");
                    XGPush4Msdk.setTag(context, "WX");
                } else if (platform == MsdkCore.PLATFORM_QQ) {
                    XGPush4Msdk.deleteTag(context, "WX");
                    XGPush4Msdk.setTag(context, "QQ");
                }
            }

            @Override
            public void onFail(Object data, int msgId, String msg) {
                Logger.w("register user failed, errCode:" + msgId + ", msg:" + msg);
                HashMap<String, String> rptMap = new HashMap<String, String>();
                rptMap.put("msg", msg);
                rptMap.put("errcode", msgId + "");
                StatReporter.getInstance().reportEvent("bindXGUser", rptMap, true);

                // 上报
                HashMap<String, String> stringMap = new HashMap<String, String>();
                stringMap.put("param_FailCode", ResultReporter.getErrorCode(msgId) + "");
                stringMap.put("msdk_logic_error", "0");
                ResultReporter.reportError("regXGUser", 0, false, stringMap, true);
            }
        });
    }

    /**
     * 按登录结果为推送绑定帐号
     * <p>
     * int ret:登录结果 <br>
     * int platform:登陆平台，QQ，WX <br>
     * String openId:用户帐号 <br>
     * boolean isNewPlayer: 是否是新手
     **/
    public void bindUser(int ret, int platform, String openId, boolean isNewPlayer) {
        Logger.d("PUSH: " + AdSettings.isPushEnabled(context));
        // 判断推送状态
        if (AdSettings.isPushEnabled(context)) {
            if (ChinaNetFlag.getInstance().isChinaNet()) {
                // 如果是联网用户
                Logger.d("register user bind for msdkpush");
                // On the China-net route the account is registered with the core's openId and the
                // access token of the matching platform, plus the openId passed in; platforms
                // other than QQ and WX register nothing.
                if (platform == MsdkCore.PLATFORM_QQ) {
                    MsdkPushManager.Impl.getInstance().registerAccount(
                            MsdkCore.getInstance().getOpenId(),
                            MsdkCore.getInstance().qqAccessToken,
                            openId);
                } else if (platform == MsdkCore.PLATFORM_WX) {
                    MsdkPushManager.Impl.getInstance().registerAccount(
                            MsdkCore.getInstance().getOpenId(),
                            MsdkCore.getInstance().wxAccessToken,
                            openId);
                }
            } else {
                // On the XG route binding happens only when ret is 0, or ret is 2005 for a player
                // who is not new; for example ret 2005 with isNewPlayer true skips both binding
                // and account reporting.
                if (ret == 0 || (ret == 2005 && !isNewPlayer)) {
                    registerUser(platform, openId);
                    reportAccount(platform, openId);
                }
            }
        } else {
            // Same disabled path as refreshPushState: clear the flag so XG is reconfigured later,
            // then unregister.
            xgInitialized = false;
            XGPush4Msdk.unregisterPush(context, null);
            Logger.d("PUSH Closed!");
        }
    }

    private void reportAccount(int platform, String openId) {
        Logger.d("XG PUSH reporting!");
        // WeChat accounts are reported with type 4 and the channel as ext, and QQ accounts with
        // type 3 and the app id as ext; other platforms keep StatAccount's defaults. The queued
        // events are then committed.
        StatAccount acc = new StatAccount(openId);
        // 第三方渠道，根据accountType和ext区分
        if (platform == MsdkCore.PLATFORM_WX) {
            acc.setAccountType(4);
            acc.setExt(accountExt);
        } else if (platform == MsdkCore.PLATFORM_QQ) {
            acc.setAccountType(3);
            acc.setExt(appId);
        }
        StatService.reportAccount(context, acc);
        StatService.commitEvents(context, -1);
    }

    public void cancelPush() {
        Logger.d("cancel xg push");
        // Unregisters only when init has stored a context and push is enabled. xgInitialized is
        // left unchanged, so tag and local-notification calls still pass their guard afterwards.
        if (null != context && AdSettings.isPushEnabled(context)) {
            XGPush4Msdk.unregisterPush(context, null);
        }
    }

    /**
     * 清除通知栏上的所有本地推送
     */
    public void clearLocalNotifications() {

        // The call stat is logged before the gate, so calls made while XG is uninitialized are
        // still recorded together with the flag's value.
        if (MsdkCore.reportEnabled) {
            LogReporter.getInstance().reportCallStat(0, "xgsdk.clearLocalNotifications", 0, "mIsInitXG:" + xgInitialized);
        }
        if (xgInitialized) {
            // 清除所有的本地推送
            XGPushManager.clearLocalNotifications(context);
        } else {
            Logger.d("push closed");
        }
    }

    /** 添加定时本地推送 **/
    public long addLocalNotification(LocalMessage msg) {
        Logger.d("addLocalNotification");
        // Returns 0 when XG is not initialized or msg is null; otherwise it returns the id that XG
        // assigns. A null msg returns 0 without any call stat.
        long jid = 0;
        if (!xgInitialized) {
            Logger.d("push closed");
            if (MsdkCore.reportEnabled) {
                LogReporter.getInstance().reportCallStat(0, "xgsdk.addLocalNotification", 0, "jid:" + jid + " mIsInitXG:" + xgInitialized);
            }
        } else {
            if (null != msg) {
                Logger.d("addLocalNotification:" + msg.toString());
                XGLocalMessage xgmsg = new XGLocalMessage();
                // Only fields the caller set are copied. -1 marks unset numeric fields and an
                // empty or null string marks unset text, so XGLocalMessage keeps its own defaults
                // for those; for example type -1 leaves the default type.
                if (msg.getType() != -1) xgmsg.setType(msg.getType());
                if (!TextUtils.isEmpty(msg.getTitle())) xgmsg.setTitle(msg.getTitle());
                if (!TextUtils.isEmpty(msg.getContent())) xgmsg.setContent(msg.getContent());
                if (!TextUtils.isEmpty(msg.getDate())) xgmsg.setDate(msg.getDate());
                if (!TextUtils.isEmpty(msg.getHour())) xgmsg.setHour(msg.getHour());
                if (!TextUtils.isEmpty(msg.getMin())) xgmsg.setMin(msg.getMin());
                if (!TextUtils.isEmpty(msg.getIntent())) xgmsg.setIntent(msg.getIntent());
                if (!TextUtils.isEmpty(msg.getUrl())) xgmsg.setUrl(msg.getUrl());
                if (!TextUtils.isEmpty(msg.getActivity())) xgmsg.setActivity(msg.getActivity());
                if (msg.getAction_type() != -1) xgmsg.setAction_type(msg.getAction_type());
                if (msg.getBuilderId() != -1L) xgmsg.setBuilderId(msg.getBuilderId());
                if (!TextUtils.isEmpty(msg.getCustom_content())) xgmsg.setCustom_content(msg.getCustom_content());
                if (!TextUtils.isEmpty(msg.getIcon_res())) xgmsg.setIcon_res(msg.getIcon_res());
                if (msg.getIcon_type() != -1) xgmsg.setIcon_type(msg.getIcon_type());
                if (msg.getLights() != -1) xgmsg.setLights(msg.getLights());
                if (!TextUtils.isEmpty(msg.getPackageDownloadUrl())) xgmsg.setPackageDownloadUrl(msg.getPackageDownloadUrl());
                if (!TextUtils.isEmpty(msg.getPackageName())) xgmsg.setPackageName(msg.getPackageName());
                if (msg.getRing() != -1) xgmsg.setRing(msg.getRing());
                if (!TextUtils.isEmpty(msg.getRing_raw())) xgmsg.setRing_raw(msg.getRing_raw());
                if (!TextUtils.isEmpty(msg.getSmall_icon())) xgmsg.setSmall_icon(msg.getSmall_icon());
                if (msg.getStyle_id() != -1) xgmsg.setStyle_id(msg.getStyle_id());
                if (msg.getVibrate() != -1) xgmsg.setVibrate(msg.getVibrate());
                jid = XGPush4Msdk.addLocalNotification(context, xgmsg);
                Logger.d("addLocalNotification sucssee:" + jid);
                if (MsdkCore.reportEnabled) {
                    LogReporter.getInstance().reportCallStat(0, "xgsdk.addLocalNotification", 0, "jid:" + jid);
                }
            }
        }
        return jid;
    }

    /**
     * 设置信鸽后台的标签
     * 
     * @param tag 设置自定义标签
     */
    public void setTag(String tag) {
        Logger.d("push setTag:" + tag);
        if (MsdkCore.reportEnabled) {
            LogReporter.getInstance().reportCallStat(0, "xgsdk.setTag", 0, "tag:" + tag + " mIsInitXG:" + xgInitialized);
        }
        // The flag becomes true only through initXGPush, which runs from registerDevice or
        // registerUser, so tags are sent only after an XG registration has been attempted.
        if (!xgInitialized) {
            // 保证未初始化推送，未登录不能setTag
            Logger.d("push closed");
        } else {
            XGPush4Msdk.setTag(context, tag);
        }
    }

    /**
     * 删除信鸽后台的标签
     * 
     * @param tag 要删除的标签
     */
    public void deleteTag(String tag) {
        Logger.d("push deleteTag:" + tag);
        if (MsdkCore.reportEnabled) {
            LogReporter.getInstance().reportCallStat(0, "xgsdk.deleteTag", 0, "tag:" + tag + " mIsInitXG:" + xgInitialized);
        }
        // Gated on the same flag as setTag, so before XG setup a delete is only logged and
        // reported, never sent.
        if (!xgInitialized) {
            // 保证未初始化推送，未登录不能deleteTag
            Logger.d("push closed");
        } else {
            XGPush4Msdk.deleteTag(context, tag);
        }
    }

}
