/*
 * Holds the command names used for IPC as string constants, so every side compares the same values
 * instead of retyping literals. Matching is by exact, case-sensitive string equality, and the
 * values are distinct. Renaming a constant is harmless, but changing a value changes what is sent.
 */
package com.tencent.qgame.livesdk.ipc;

public class IpcCommands {

    /**
     * Command names without a prefix cover the lifecycle, the live session, the account, listener
     * registration, the camera, danmaku, sharing, the webview and audio. Each value mostly repeats
     * the constant name in camelCase.
     */
    public static final String CMD_SETUP = "setup";
    public static final String CMD_INIT_PRIVACY_MODE = "initPrivacyMode";
    public static final String CMD_TEAR_DOWN = "tearDown";
    public static final String CMD_RESET = "reset";
    public static final String CMD_START_LIVE = "startLive";
    public static final String CMD_END_LIVE = "endLive";
    public static final String CMD_PAUSE_LIVE = "pauseLive";
    public static final String CMD_RESUME_LIVE = "resumeLive";
    public static final String CMD_FRAME_UPDATE = "frameUpdate";
    public static final String CMD_UPDATE_USER_ACCOUNT = "updateUserAccount";
    public static final String CMD_SET_LIVE_STATUS_LISTENER = "setLiveStatusChangedListener";
    public static final String CMD_SET_ERROR_CODE_LISTENER = "setErrorCodeListener";
    /**
     * This value starts with a capital letter and drops the "set" that the other listener commands
     * use, so it must be matched exactly as written.
     */
    public static final String CMD_COMMENT_RECEIVE_LISTENER = "CommentReceiveListener";
    public static final String CMD_SET_SHARE_LISTENER = "setShareListener";
    public static final String CMD_SHARE_LIVE_BROADCAST = "shareLiveBroadcast";
    public static final String CMD_WEBVIEW_STATUS_CHANGED = "webviewStatusChanged";
    public static final String CMD_SHOW_CAMERA = "showCamera";
    public static final String CMD_HIDE_CAMERA = "hideCamera";
    public static final String CMD_SET_DANMAKU_ENABLE = "setDanmakuEnable";
    public static final String CMD_SET_ENVIRONMENT_TYPE = "setEnvironmentType";
    public static final String CMD_TEST_BUGLY_REPORT = "testBuglyReport";
    public static final String CMD_DO_ON_CREATE = "doOnCreate";
    public static final String CMD_DO_ON_RESUME = "doOnResume";
    public static final String CMD_DO_ON_PAUSE = "doOnPause";
    public static final String CMD_DO_ON_DESTROY = "doOnDestroy";
    public static final String CMD_DO_ON_BACK_PRESSED = "doOnBackPressed";
    public static final String CMD_SET_SHARE_INFO = "setShareInfo";
    public static final String CMD_WEBVIEW_OPEN_LIVE = "webviewOpenLive";
    public static final String CMD_WEBVIEW_LIVE_STATUS = "webviewLiveStatus";
    public static final String CMD_WEBVIEW_STOP_LIVE = "webviewStopLive";
    public static final String CMD_RESPONSE_WEBVIEW_LIVE_STATUS = "responseWebviewLiveStatus";
    public static final String CMD_SEND_AUDIO_DATA = "sendAudioData";

    /**
     * Every command from here on has a "push_" prefix, which keeps it apart from a similarly named
     * command above. For example, "push_webviewLiveStatus" and "webviewLiveStatus" are separate
     * commands.
     */
    public static final String CMD_PUSH_LIVE_STATE_CHANGED = "push_liveStateChanged";
    public static final String CMD_PUSH_ERROR_CODE_CHANGED = "push_errorCodeChanged";
    public static final String CMD_PUSH_DANMAKU_ON_LOADED = "push_danmakuOnLoaded";
    public static final String CMD_PUSH_SHARE_INFO = "push_shareInfo";
    public static final String CMD_PUSH_WEBVIEW_STATUS_CHANGED = "push_webviewStatusChanged";
    public static final String CMD_PUSH_WEBVIEW_LIVE_STATUS = "push_webviewLiveStatus";
    public static final String CMD_PUSH_START_LIVE_INFO = "push_startLiveInfo";
    public static final String CMD_PUSH_END_LIVE_INFO = "push_endLiveInfo";
    public static final String CMD_PUSH_PAUSE_LIVE = "push_pauseLive";
    public static final String CMD_PUSH_APOLLO_SETUP = "push_apolloSetup";
    public static final String CMD_PUSH_APOLLO_START = "push_apolloStart";
    public static final String CMD_PUSH_APOLLO_STOP = "push_apolloStop";
    public static final String CMD_PUSH_APOLLO_RESET = "push_apolloReset";
    public static final String CMD_PUSH_LIVE_STOP = "push_liveStop";
}
