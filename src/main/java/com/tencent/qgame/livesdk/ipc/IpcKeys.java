/*
 * Holds the string keys used to read and write named values in IPC requests, plus a few int codes.
 * A reader must look values up under the same key the writer used, so changing a value here
 * changes which values are found at both ends.
 */
package com.tencent.qgame.livesdk.ipc;

public class IpcKeys {

    /**
     * The login type, app id, open id, access token and webview type keys have the same values as
     * the literal extra names that LiveBroadcastManager.openBrowser puts on its Intent. Those
     * literals must change together with these values.
     */
    public static final String KEY_OPEN_ID = "openId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_WEBVIEW_TYPE = "webviewType";
    public static final String KEY_LIVE_STATE = "liveState";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_SCENES = "scenes";
    public static final String KEY_DANMAKU = "danmaku";
    public static final String KEY_SHARE = "share";
    public static final String KEY_WEBVIEW_STATUS = "webviewStatus";
    public static final String KEY_DANMAKU_ENABLE = "danmakuEnable";
    public static final String KEY_ENVIRONMENT_TYPE = "environmentType";
    public static final String KEY_SHARE_TITLE = "shareTitle";
    public static final String KEY_SHARE_DESCRIPTION = "shareDescription";
    public static final String KEY_SHARE_TARGET_URL = "shareTargetUrl";
    public static final String KEY_SHARE_IMAGE_URL = "shareImageUrl";
    public static final String KEY_WEBVIEW_SHARE = "webviewShare";
    public static final String KEY_IS_LIVE = "isLive";
    public static final String KEY_PID = "pid";
    public static final String KEY_IS_NEED_JUDGE = "isNeedJudge";
    public static final String KEY_BIG_DATA = "bigData";

    /**
     * These four keys name the command, request, response and fail-code parts of a message rather
     * than a particular setting.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_FAIL_CODE = "failcode";

    /**
     * These int constants are compared by value, and each name repeats its own number.
     */
    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;

    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;
    public static final int ACTION_TYPE_5 = 5;

    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_WNS_ID = "wnsId";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_SCREEN_WIDTH = "screenWidth";
    public static final String KEY_SCREEN_HEIGHT = "screenHeight";
    public static final String KEY_CAPTURE_TYPE = "captureType";
    /**
     * The value is "sampleRateInHz", which does not match the constant name, so always use the
     * constant rather than a guessed string.
     */
    public static final String KEY_SAMPLE_RATE = "sampleRateInHz";
    public static final String KEY_IS_GL_THREAD = "isGlThread";
    public static final String KEY_PRIVACY_URI = "privacyUri";
    public static final String KEY_PRIVACY_NOTICE = "privacyNotice";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_APP_ID = "appId";


}
