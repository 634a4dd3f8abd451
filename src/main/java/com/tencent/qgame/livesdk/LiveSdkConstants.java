/*
 * Holds constants for the live SDK. They include the remote URL-config address and its
 * SharedPreferences names, String.format templates for hall, live-room and live-status pages
 * (release and test hosts, plus wap variants), a share-info request URL, JavaScript bridge names,
 * preference keys, and user-facing tip texts.
 */
package com.tencent.qgame.livesdk;

public class LiveSdkConstants {

    public final static String DEFAULT_APP_ID = "YOUR_APP_ID";

    /**
     * url配置的下载地址
     */
    public final static String SDK_CONFIG_URL = "https://i.static-cdn.example/club/pgg/config/sdkconfig.json";
    /**
     * url配置数据通过本地存储
     */
    public final static String URL_CONFIG_PREFS_NAME = "url_config";
    /**
     * The prefs file name is URL_CONFIG_PREFS_NAME with the egame id appended, so each egame id
     * has its own file, and this key holds the raw config JSON there.
     */
    public final static String URL_CONFIG_JSON_KEY = "url__config_json";

    /**
     * 悬浮窗权限申请提示
     */
    public static final String FLOAT_WINDOW_PERMISSION_TIP = "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。";
    /**
     * sdk当前版本号
     */
    public static final String SDK_VERSION = "1.6.0";

    public static final int DEFAULT_PLATFORM = 1;

    public static final String KIT_PACKAGE_NAME = "com.tencent.qgamekit";
    public static final String APP_NAME_SUFFIX = " qgame";

    /**
     * The hall templates take one %s, the egame id. The live templates take the anchor id and then
     * the egame id, the order LiveSdkDataManager passes them.
     */
    public static final String HALL_URL = "https://sdk.live-games.example/index?egame_id=%s&_pggwv=528";
    public static final String HALL_TEST_URL = "https://testsdk.live-games.example/index?egame_id=%s&_pggwv=528";
    public static final String LIVE_URL = "https://sdk.live-games.example/live?anchorid=%s&egame_id=%s&_pggwv=528";
    public static final String LIVE_TEST_URL = "https://testsdk.live-games.example/live?anchorid=%s&egame_id=%s&_pggwv=528";
    /**
     * Status templates take the pid first and the egame id second.
     */
    public static final String LIVE_STATUS_URL = "https://sdk.live-games.example/livestatus?pid=%s&egame_id=%s&_pggwv=528";
    public static final String LIVE_STATUS_TEST_URL = "https://testsdk.live-games.example/livestatus?pid=%s&egame_id=%s&_pggwv=528";

    public static final String BRIDGE_NAME = "QGameKitAndroidBridge";
    public static final String JS_MESSAGE_NAME = "JavaMessage";

    /**
     * The wap variants use plain http and their own query flags; they are not among the fallbacks
     * in LiveSdkDataManager.
     */
    public final static String HALL_WAP_URL = "http://m.live-games.example/sdk/index?egame_id=%s&_pggwv=16";
    public final static String HALL_WAP_TEST_URL = "http://testsdk.live-games.example/sdk/index?egame_id=%s&_pggwv=16";
    public final static String LIVE_WAP_URL = "http://live-games.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145";
    public final static String LIVE_WAP_TEST_URL = "http://testsdk.live-games.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145";

    public final static String DEFAULT_LOGO_URL = "http://imgcache.static-cdn.example/league/gongzong/image/201611291157_logo180.jpg";

    /**
     * The query embeds JSON, so String.format fills the first %s inside quotes with the egame id
     * and the second unquoted as the anchor_id value.
     */
    public final static String SHARE_LIVE_INFO_URL = "http://share.live-games.example/cgi-bin/pgg_kit_async_fcgi?app_info={\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}";
    public final static String SHARE_LIVE_INFO_PRE_URL = "http://pre.share.live-games.example/cgi-bin/pgg_kit_async_fcgi?app_info={\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}";

    public static final String DANMAKU_CONFIG_KEY = "danmaku_config";
    public static final String FIRST_SHOW_KEY = "first_show";
    public static final String LIVE_TIPS_KEY = "live_tips";
    public static final String DANMAKU_CONFIG_VERSION_KEY = "danmaku_config_version";

    /**
     * User-facing toast and tip texts, shown as is.
     */
    public static final String LIVE_STARTED_TOAST = "直播已开启！";
    public static final String AUDIENCE_TOAST = "有观众进来多打招呼，会有更多加分哦~";
    public static final String INTERACTION_TIP = "不知道怎么互动？讲讲接下来的打法，或者唱首歌吧！";
    
}
