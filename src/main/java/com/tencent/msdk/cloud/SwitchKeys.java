/*
 * String names of the switch parameters sent by the server, shared as SharedPreferences keys and
 * in-memory map keys. CloudMsgManager preloads four of them: stat, mta, bugly and xg.
 */
package com.tencent.msdk.cloud;

/**
 * 所有服务器下发的云控开关参数的变量名
 *
 */
public class SwitchKeys {
    public static final String NOTICE_SWITCH = "notice_switch"; // 公告开关
    /**
     * PullCloudMsgController reads these four from the config JSON as string literals, so those
     * literals must stay equal to the values here.
     */
    public static final String XG_OPEN_SWITCH = "xg_open_switch";
    public static final String STAT_OPEN_SWITCH = "stat_open_switch";
    public static final String MTA_OPEN_SWITCH = "mta_open_switch";
    public static final String BUGLY_OPEN_SWITCH = "bugly_open_switch";
    public static final String YYB_UPDATE_SWITCH = "yyb_update_switch";// 应用宝更新开关
    public static final String MSDK_URL = "msdk_url";
    public static final String RESTART_INTERVAL = "restart_interval";// 重启间隔

    public static final String GRAY_TEST_SWITCH = "gray_test_switch";
    public static final String REAL_NAME_AUTH_SWITCH = "real_name_auth_switch";
    public static final String BETA_SWITCH = "beta_switch"; // 灰测体验服标记
    public static final String WXTOKEN_REFRESH = "wxtoken_refresh";// 微信token刷新
    public static final String KILL_WEBVIEW_PROCESS = "kill_webview_process";// 结束webview进程

}
