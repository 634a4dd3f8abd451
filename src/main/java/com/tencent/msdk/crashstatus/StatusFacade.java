/*
 * Static entry points that forward every call to the CrashStatusManager singleton. init must run
 * first for any status to reach CrashReport.
 */
package com.tencent.msdk.crashstatus;

import android.content.Context;

import com.tencent.msdk.util.Logger;

public class StatusFacade {

	public static void init(Context context) {
		CrashStatusManager.getInstance().init(context);
	}

	public static void setPackageStatus(String packageStatus) {
		CrashStatusManager.getInstance().setPackageStatus(packageStatus);
	}

	public static void addMsdkStatus(String msdkStatus) {
		CrashStatusManager.getInstance().addMsdkStatus(msdkStatus);
	}

	public static void removeMsdkStatus(String msdkStatus, int flag, int errorCode) {
		CrashStatusManager.getInstance().removeMsdkStatus(msdkStatus, flag, errorCode);
	}

	public static void startGameStatus(String gameStatus){

		// Names starting with "MSDK" fill the single game slot; any other name joins the extra
		// game list.
		if(CrashStatusManager.getInstance().isMsdkStatus(gameStatus)){
			CrashStatusManager.getInstance().setGameStatus(gameStatus);
		} else {
			CrashStatusManager.getInstance().addGameExtStatus(gameStatus);
		}
	}

	public static void endGameStatus(String gameStatus, int flag, int errorCode) {

		// Routes by the same prefix test as startGameStatus, so a start and its end reach the same
		// part.
		if(CrashStatusManager.getInstance().isMsdkStatus(gameStatus)){
			CrashStatusManager.getInstance().clearGameStatus(gameStatus, flag, errorCode);
		} else {
			CrashStatusManager.getInstance().removeGameExtStatus(gameStatus,flag,errorCode);
		}

	}

	/**
	 * Only writes to the log under MSDK_CRASH; no status changes.
	 */
	public static void logCrash(String log) {
		Logger.log("MSDK_CRASH", log);
	}
}
