/*
 * Constant string keys whose values are "Key" followed by a camel-cased form of the constant name
 * (for example, KeyLiveDuration). The string value is what any lookup compares, not the Java name.
 * A constant can therefore be renamed safely, while changing a value changes the key itself. Each
 * value here is distinct.
 */
package com.tencent.qgame.livesdk.data;

public class LiveKeys {
	public static final String PRIVACY_NOTICE_KEY = "KeyPrivacyNotice";
	public static final String LIVE_DURATION_KEY = "KeyLiveDuration";
	public static final String MAX_ONLINE_COUNT_KEY = "KeyMaxOnlineCount";
	public static final String IS_LIVE_PORTRAIT_KEY = "KeyIsLivePortrait";
	public static final String NOTIFICATION_TITLE_KEY = "KeyNotificationTitle";
	public static final String NOTIFICATION_CONTENT_KEY = "KeyNotificationContent";
	public static final String VIDEO_WIDTH_KEY = "KeyVideoWidth";
	public static final String VIDEO_HEIGHT_KEY = "KeyVideoHeight";
	public static final String GAME_LOGO_URL_KEY = "KeyGameLogoUrl";
	public static final String LIVE_ONLINE_NUM_KEY = "KeyLiveOnlineNum";
	public static final String VIDEO_PATH_KEY = "KeyVideoPath";
	public static final String LIVE_NAME_KEY = "KeyLiveName";
	public static final String GAME_NAME_KEY = "KeyGameName";
	public static final String TXCLOUD_ADJUST_STRATEGY_KEY = "KeyTxcloudAdjustStrategy";
	public static final String MODEL_CONFIG_KEY = "KeyModelConfig";
	public static final String PROGRAM_ID_KEY = "KeyProgramId";
	public static final String LIVE_LEVEL_KEY = "KeyLiveLevel";
	/**
	 * The values keep the names' casing as they stand, for example KeyABps and KeyVBps.
	 */
	public static final String A_BPS_KEY = "KeyABps";
	public static final String V_BPS_KEY = "KeyVBps";
	public static final String LIVE_SHARE_URL_KEY = "KeyLiveShareUrl";
	public static final String LIVE_SHARE_TITLE_KEY = "KeyLiveShareTitle";
	public static final String LIVE_SHARE_SUMMARY_KEY = "KeyLiveShareSummary";
	public static final String ERROR_CODE_KEY = "KeyErrorCode";
	public static final String RET_MSG_KEY = "KeyRetMsg";
	/**
	 * Here "ID" is all capitals (KeyOpenID, KeyGameAppID, KeyUIN, KeyStreamID), so typed lookups
	 * must match this casing exactly.
	 */
	public static final String OPEN_ID_KEY = "KeyOpenID";
	public static final String TOKEN_KEY = "KeyToken";
	public static final String GAME_APP_ID_KEY = "KeyGameAppID";
	public static final String UIN_KEY = "KeyUIN";
	public static final String LIVE_DESC_KEY = "KeyLiveDesc";
	public static final String REMAIN_SECS_KEY = "KeyRemainSecs";
	public static final String REASON_KEY = "KeyReason";
	public static final String STREAM_ID_KEY = "KeyStreamID";
}
