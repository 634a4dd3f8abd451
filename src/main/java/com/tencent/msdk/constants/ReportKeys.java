/*
 * Gathers in one class the string keys used for report data, so every writer spells each key the
 * same way. Keys are case-sensitive Java strings, and the values mix lower camel case,
 * all-lowercase words and one capitalised key. Several constants share one string value, so they
 * are interchangeable when building or reading a payload. Changing one such value without its
 * twins would split keys that now match.
 */
package com.tencent.msdk.constants;

/**
 * MSDK所有需要上报的keys
 * 
 */
public class ReportKeys {
	public static final String APP_ID = "appid";
	public static final String OPEN_ID = "openid";
	public static final String MAT_ID = "matid";
	public static final String GAME_VERSION = "gameVersion";

	public static final String OS = "os";
	public static final String OS_VERSION = "osVersion";
	public static final String TRADE_MARK = "tradeMark";
	public static final String RESOLUTION = "resolution";
	public static final String APN = "apn";
	public static final String MSDK_VERSION = "msdkVersion";

	/**
	 * Unlike its neighbours, this constant holds no key name, only the empty string.
	 */
	public static final String EMPTY_STRING = "";
	public static final String PROTOCOL_VER = "protocolVer";
	public static final String LAST_TIME = "lastTime";
	public static final String SEND_TIME = "sendTime";
	public static final String MSG_ID = "msgid";
	public static final String TITLE = "title";
	public static final String MSG_CONTENT = "msgContent";
	public static final String SCENE = "scene";
	public static final String NOTICE_TYPE = "noticeType";
	public static final String CONTENT_TYPE = "contentType";
	public static final String BEGIN_TIME = "beginTime";
	public static final String END_TIME = "endTime";
	public static final String MSG_URL = "msgUrl";
	public static final String LIST = "list";
	public static final String ORDER = "order";
	public static final String RET = "ret";
	public static final String INVALID_MSG_ID = "invalidMsgid";
	/**
	 * Holds the same string as INVALID_MSG_ID, so both constants produce one identical key.
	 */
	public static final String INVALID_MSG_ID_2 = "invalidMsgid";
	public static final String NOTICE_VERSION = "noticeVersion";
	public static final String SCREEN_DIR = "screenDir";
	public static final String SCREEN_DPI = "screenDpi";
	public static final String PIC_URL_LIST = "picUrlList";
	public static final String PIC_URL = "picUrl";
	public static final String HASH_VALUE = "hashValue";
	public static final String CONTENT_URL = "contentUrl";
	public static final String ACCOUNT_TYPE = "accountType";

	public static final String RPT_TYPE = "rptType";

	/**
	 * MID is "mid" while D_MID below is "dMid", so the two name different fields.
	 */
	public static final String MID = "mid";
	public static final String AD_INFO_LIST = "adInfoList";
	public static final String AD_POS_LIST = "adPosList";
	public static final String AD_ID = "adid";
	public static final String AD_TYPE = "adType";
	public static final String JUMP_URL = "jumpUrl";
	public static final String TIMESTAMP = "timestamp";
	public static final String POS_ID = "posid";
	/**
	 * The value ends in a lowercase "time", so a lookup with "pLoopTime" would not match.
	 */
	public static final String P_LOOP_TIME = "pLooptime";
	public static final String AD_IDS = "adids";
	public static final String AD_URL = "adUrl";
	public static final String AD_VERSION = "adVersion";
	/**
	 * The d-prefixed keys form their own group, kept apart from the undecorated keys such as
	 * "resolution".
	 */
	public static final String D_MID = "dMid";
	public static final String D_RESOLUTION = "dResolution";
	public static final String D_TYPE = "dType";
	public static final String D_TYPE_VER = "dTypeVer";
	public static final String D_SCENE1 = "dScene1";
	public static final String D_SCENE2 = "dScene2";
	public static final String D_SCENE3 = "dScene3";
	public static final String D_OPER = "dOper";
	public static final String D_OPER_STAT = "dOperStat";
	public static final String D_FRAME = "dFrame";
	public static final String D_OPER_TYPE = "dOperType";
	public static final String D_RESULT = "dResult";
	/**
	 * Same value as AD_ID, "adid". Likewise OPEN_ID_2 and OPEN_ID_3 equal OPEN_ID, and
	 * ACCOUNT_TYPE_2 equals ACCOUNT_TYPE.
	 */
	public static final String AD_ID_2 = "adid";
	public static final String D_TAG = "dTag";
	public static final String OPEN_ID_2 = "openid";
	public static final String ACCOUNT_TYPE_2 = "accountType";
	public static final String D_APP_ID = "dAppId";

	/**
	 * This is the only key here that starts with a capital letter.
	 */
	public static final String EVENT_TYPE = "EventType";
	public static final String LOCAL_TIME = "localTime";
	public static final String OPEN_ID_3 = "openid";
	public static final String DEV_ID = "devid";
	public static final String GAME_TIME = "gameTime";

}
