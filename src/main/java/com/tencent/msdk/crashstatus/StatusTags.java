/*
 * String constants used as status names. Only PACKAGE_FRONT is referenced here, as
 * CrashStatusManager's initial package state. All except DEFAULT start with "MSDK", so
 * StatusFacade.startGameStatus puts them in the single game slot, while DEFAULT would go to the
 * extra list. None contains "-", which the dash-separated status lists use to mark where an entry
 * ends.
 */
package com.tencent.msdk.crashstatus;

public class StatusTags {

	/************************
	 *      PACKAGE TAG
	 ***********************/
	public static final String PACKAGE_FRONT = "MSDKFront";
	public static final String PACKAGE_BACK = "MSDKBack";
	public static final String GO_BACK = "MSDKGoBack";
	public static final String GO_FRONT = "MSDKGoFront";
	public static final String EXIST = "MSDKExist";

	/************************
	 *      MSDK TAG
	 ***********************/
	public static final String DEFAULT = "Default";
	public static final String INIT = "MSDKInit";
	public static final String OBSERVER = "MSDKObserver";
	public static final String LOGIN = "MSDKLogin";
	public static final String LOGOUT = "MSDKLogout";
	public static final String UPDATE = "MSDKUpdate";
	public static final String SHARE = "MSDKShare";

	public static final String PAY_LAUNCHER = "MSDKPayLauncher";
	public static final String PAY_ING = "MSDKPayIng";
	public static final String PAY_NOTIFY = "MSDKPayNotify";

	/************************
	 *     GAME TAG
	 ***********************/
	public static final String GAME_LOGIN = "MSDKGameLogin";

	public static final String GAME_PRE = "MSDKGamePre";
	public static final String GAME_ING = "MSDKGameIng";
	public static final String GAME_PAUSE = "MSDKGamePause";
	public static final String GAME_CALCULATE = "MSDKGameCalculate";

	public static final String ITEM_PURCHASE = "MSDKItemPurchase";

	public static final String PV_PRE = "MSDKPvPre";
	public static final String PV_ING = "MSDKPvIng";
	public static final String PV_PAUSE = "MSDKPvPause";
	public static final String PV_CALCULATE = "MSDKPvCalculate";
}
