/*
 * Keeps a crash-context string built from four parts: one package state, a list of SDK states, one
 * game state and a list of extra game states. Each setter, adder or remover updates its part in
 * memory, logs a START or END transition, and pushes the part to CrashReport user data under its
 * own key, or removes the key once the part is empty. That push happens only after init has stored
 * a context and while AdSettings does not disable crash reporting. Every end or remove call also
 * sends a "GameStatus" event through StatReporter, whatever the reporting setting. init also
 * registers a broadcast receiver that shows the combined string in debug mode.
 */
package com.tencent.msdk.crashstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.report.StatReporter;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.util.HashMap;

public class CrashStatusManager {

	/**
	 * Created lazily by getInstance, which checks twice around a lock on MsdkCore.class so
	 * concurrent first calls build one object.
	 */
	public static CrashStatusManager instance = null;
	private static final String CRASH_ACTION = "com.tencent.msdk.stat.crash.crashModule.broadcast.action";
	private StatusReceiver receiver;
	/**
	 * Starts as the front state, so getStatusString has a leading part even before
	 * setPackageStatus is called.
	 */
	private String packageStatus = StatusTags.PACKAGE_FRONT;
	/**
	 * Each entry is followed by "-", e.g. "MSDKInit-MSDKLogin-"; indexOfEntry relies on that
	 * separator.
	 */
	private StringBuffer msdkStatus = new StringBuffer();
	private String gameStatus = "";
	private StringBuffer gameExtStatus = new StringBuffer();
	/**
	 * Stays null until init; while null, no CrashReport call is made, but the in-memory parts
	 * still change.
	 */
	private Context context = null;
	private boolean debug = false;

	public static CrashStatusManager getInstance() {
		if (instance == null) {
			synchronized (MsdkCore.class) {
				if (instance == null)
					instance = new CrashStatusManager();
			}
		}
		return instance;
	}

	public void init(Context context) {
		logStatus("init");
		// Any occurrence of "test" or "dev" in the trimmed domain turns debug on, which makes the
		// receiver toast the status.
		String domain = AdSettings.getDomain(context).trim();
		Logger.log("Use DOMAIN: " + domain);
		if (domain.contains("test") || domain.contains("dev")) {
			debug = true;
		} else {
			debug = false;
		}
		this.context = context;
		registerStatusReceiver(context);
	}

	/**
	 * Joins the non-empty parts with "_" in the order package, SDK list, game, extra list.
	 * Example: "MSDKFront", "MSDKInit-", "" and "Boss-" give "MSDKFront_MSDKInit-_Boss-".
	 */
	public String getStatusString() {
		StringBuilder builder = new StringBuilder();
		if(!StringUtils.isEmpty(packageStatus)){
			builder.append(packageStatus);
		}
		if(msdkStatus!=null&&msdkStatus.length()>0){
			builder.append("_");
			builder.append(msdkStatus);
		}
		if(!StringUtils.isEmpty(gameStatus)){
			builder.append("_");
			builder.append(gameStatus);
		}
		if(gameExtStatus!=null&&gameExtStatus.length()>0){
			builder.append("_");
			builder.append(gameExtStatus);
		}
		return builder.toString();
	}

	/**
	 * Replaces the single game slot rather than adding to a list, then sends it under mGameStatus.
	 */
	public void setGameStatus(String gameStatus) {
		checkNotEmpty(gameStatus);
		logTransition(gameStatus, "START");
		this.gameStatus = gameStatus;
		if(context != null && shouldReport()){
			try {
				CrashReport.putUserData(context, "mGameStatus", this.gameStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the game slot even if the given name differs from the stored one, so the
	 * removeUserData branch is the one taken; the event still carries the given name.
	 */
	public void clearGameStatus(String gameStatus,int flag, int errorCode) {
		checkNotEmpty(gameStatus);
		logTransition(gameStatus, "END");
		this.gameStatus = "";
		if(context != null && shouldReport()){
			try {
				if(this.gameStatus.length()<1){
					CrashReport.removeUserData(context, "mGameStatus");
				} else {
					CrashReport.putUserData(context, "mGameStatus", this.gameStatus.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		reportStatus(gameStatus,flag,errorCode);
	}

	public void addGameExtStatus(String gameStatus) {
		checkNotEmpty(gameStatus);
		logTransition(gameStatus, "START");
		if(this.gameExtStatus != null){
			// Each name is stored followed by "-". A name already in the list is not appended
			// again, but the list is still re-sent.
			if(indexOfEntry(gameExtStatus, gameStatus) < 0){
				gameExtStatus.append(gameStatus);
				gameExtStatus.append("-");
			} else {
				Logger.log("gameStatus:"+gameStatus+" has added!");
			}

			if(context != null && shouldReport()){
				try {
					CrashReport.putUserData(context, "mGameExtStatus", this.gameExtStatus.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the matching entry and its trailing "-". Example: list "A-AB-" and name "AB" give
	 * index 2, delete [2,5), leaving "A-". An absent name leaves the list unchanged, yet it is
	 * still re-sent and the event is still reported.
	 */
	public void removeGameExtStatus(String gameStatus,int flag, int errorCode) {
		checkNotEmpty(gameStatus);
		logTransition(gameStatus, "END");
		int index = indexOfEntry(gameExtStatus, gameStatus);
		if(index > -1){
			gameExtStatus.delete(index, index+gameStatus.length()+1);
		}

		if(context != null && shouldReport()){
			try {
				if(gameExtStatus.length()<1){
					CrashReport.removeUserData(context, "mGameExtStatus");
				} else {
					CrashReport.putUserData(context, "mGameExtStatus", gameExtStatus.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		reportStatus(gameStatus,flag, errorCode);
	}

	/**
	 * Listens only for the crash-module action; the stored reference is the receiver from the
	 * latest call.
	 */
	public void registerStatusReceiver(Context context) {
		receiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CRASH_ACTION);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Single slot, replaced outright and sent under mPackageStatus.
	 */
	public void setPackageStatus(String packageStatus) {
		checkNotEmpty(packageStatus);
		this.packageStatus = packageStatus;
		logTransition(packageStatus, "START");
		if(context != null && shouldReport()){
			try {
				CrashReport.putUserData(context, "mPackageStatus", this.packageStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addMsdkStatus(String msdkStatus) {
		checkNotEmpty(msdkStatus);
		logTransition(msdkStatus, "START");
		if(this.msdkStatus != null){
			// Same duplicate rule as the extended game list: a name already listed skips the
			// append but still re-sends the list.
			if(indexOfEntry(this.msdkStatus, msdkStatus) < 0){
				this.msdkStatus.append(msdkStatus);
				this.msdkStatus.append("-");
			} else {
				Logger.log("gameStatus:"+msdkStatus+" has added!");
			}
			if(context != null && shouldReport()){
				try {
					CrashReport.putUserData(context, "mMsdkStatus", this.msdkStatus.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same removal as the extended game list, applied to the SDK list and its mMsdkStatus key.
	 */
	public void removeMsdkStatus(String msdkStatus,int flag, int errorCode) {
		checkNotEmpty(msdkStatus);
		logTransition(msdkStatus, "END");
		int index = indexOfEntry(this.msdkStatus, msdkStatus);
		if(index > -1){
			this.msdkStatus.delete(index, index+msdkStatus.length()+1);
		}

		if(context != null && shouldReport()){
			try {
				if(this.msdkStatus.length()<1){
					CrashReport.removeUserData(context, "mMsdkStatus");
				} else {
					CrashReport.putUserData(context, "mMsdkStatus", this.msdkStatus.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		reportStatus(msdkStatus, flag, errorCode);
	}

	public void checkNotEmpty(String s) {
		if (StringUtils.isEmpty(s)) {}
	}

	/**
	 * For example, ("MSDKLogin", "START") logs "MSDKLogin:START" under the MSDK_STATUS tag.
	 */
	public void logTransition(String status, String suffix) {
		logStatus(status + ":" + suffix);
	}

	public void logStatus(String string) {
		Logger.log("MSDK_STATUS", string);
	}
	/**
	 * Case-sensitive prefix test; null gives false. StatusFacade uses it to choose between the
	 * single game slot and the extra list.
	 */
	public boolean isMsdkStatus(String gameStatus) {
		return gameStatus != null && gameStatus.startsWith("MSDK");
	}

	private void reportStatus(String gameStatus, int flag, int errorCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gameStatus", gameStatus);
		map.put("flag", String.valueOf(flag));
		map.put("errorCode", String.valueOf(errorCode));
		StatReporter.getInstance().reportEvent("GameStatus", map, false);
	}

	/**
	 * Finds entry+"-" only at the list start or right after a "-", so a name that ends another
	 * name is skipped. Example: list "XAB-AB-" and entry "AB": the first hit is 1, but char 0 is
	 * 'X', so the search resumes at 2 and returns 4. Returns -1 when absent.
	 */
	private static int indexOfEntry(StringBuffer list, String entry) {
		String target = entry + "-";
		int index = list.indexOf(target);
		while (index > 0 && list.charAt(index - 1) != '-') {
			index = list.indexOf(target, index + 1);
		}
		return index;
	}

	/**
	 * Reads the setting on each call with the stored context, so a change applies to the next
	 * update.
	 */
	private boolean shouldReport() {
		return !AdSettings.isCrashReportDisabled(context);
	}

	/**
	 * 调试环境下收到广播时显示当前状态
	 */
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Output appears only in debug mode; the toast uses the base context of the MsdkCore
			// activity, not the broadcast's context.
			if(debug) {
				Toast.makeText(MsdkCore.getInstance().getActivity().getBaseContext(), getStatusString(), Toast.LENGTH_SHORT).show();
				Logger.log("MSDK_DEBUG", getStatusString());
			}
		}

	}



}
