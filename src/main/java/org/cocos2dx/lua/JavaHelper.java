/*
 * Static entry points that answer device, locale, package, clipboard, memory and network queries
 * from Android system services, and forward account, payment, sharing, push, group and live-video
 * calls unchanged to PlatformSDK. Every method that needs a Context reads the shared context
 * field, which is copied once from AppActivity.instance when the class initializes, so that
 * activity must already exist when any member is first touched. Query methods return fallbacks
 * such as "none", "unknown", "" or 0 for the failures they catch rather than throwing. Only the
 * decompress alert is moved to the main thread; everything else runs on the caller's thread.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.MemoryUtils;
import com.game.common.PackageType;
import com.tencent.tersafe2.TP2Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JavaHelper {

	/**
	 * Assigned by the static initializer, so a later reassignment of AppActivity.instance is not
	 * seen here; if instance is still null at class initialization, every context-based method
	 * fails.
	 */
	private static AppActivity context = AppActivity.instance;
	private static final String MTPTAG = "MTPSDK";
	/**
	 * Constant identity pair passed to TP2Sdk.initEx by tp2_sdk_init_ex; both are compile-time
	 * constants, so changing them needs a rebuild.
	 */
	private static final int TP2_GAME_ID = 0;
	private static final String TP2_APP_KEY = "YOUR_TP2_APP_KEY";

	/**
	 * Looks up this app's own PackageInfo and returns versionCode as a decimal string, e.g. 57
	 * becomes "57"; a NameNotFoundException yields "none" instead of propagating.
	 */
	public static String getBuildString() {
		String buildStr;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int version = info.versionCode;
			buildStr = String.valueOf(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			buildStr = "none";
		}
		return buildStr;
	}
	
	/**
	 * Same lookup as getBuildString but returns versionName, with "none" on NameNotFoundException.
	 */
	public static String getVersionString() {
		String versionStr;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionStr = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionStr = "none";
		}
		return versionStr;
	}
	
	/**
	 * Joins language and country with a hyphen, e.g. "en-US"; a locale with no country gives "en-"
	 * because the separator is always appended.
	 */
	public static String getCurrentLanguage() {
		Locale local = Locale.getDefault();
		StringBuilder builder = new StringBuilder();
		builder.append(local.getLanguage());
		builder.append("-");
		builder.append(local.getCountry());
		return builder.toString();
	}
	
	public static String getDeviceName() {
		StringBuilder builder = new StringBuilder();
		builder.append(Build.BRAND);
		builder.append(" ");
		builder.append(Build.MODEL);		
		return builder.toString();
	}
	
	/**
	 * Tries the telephony device id first, then ANDROID_ID; if ANDROID_ID is null or equals the
	 * excluded value, control falls through and returns the null telephony id. Only the fallback
	 * lookup is inside the try, so "unknown" is returned just for failures there.
	 */
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
        if (deviceId == null) { 
        	try {
	    		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    		// skip the well-known shared emulator/buggy-device id
	    		if (!"9774d56d682e549c".equals(androidId)) {
	    			return androidId;
	    		}
        	} catch (Exception e) {
        		return "unknown";
        	}
        }
        return deviceId;
	}
	
	/**
	 * Underscore form of getCurrentLanguage, e.g. "en_US" rather than "en-US"; callers must not
	 * mix the two.
	 */
	public static String getLocalCurLanguage() {
		return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
	}
	
	public static String getLocationCountry() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Scans the installed APK as a zip for the first entry whose name starts with
	 * META-INF/mu77channel and derives the channel from that name; the zip is closed in finally
	 * whether or not the scan succeeds.
	 */
	public static String getChannelName() {
		String resultTemp = "";
		String packageCodePath = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(packageCodePath);
		    Enumeration<?> entries = zipFile.entries();
		    while (entries.hasMoreElements()) {
		        ZipEntry entry = ((ZipEntry) entries.nextElement());
		        String entryName = entry.getName();
		        if (entryName.startsWith("META-INF/mu77channel")) {
		            resultTemp = entryName;
		            break;
		        }
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
					zipFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Everything after the first underscore is the channel, e.g. "META-INF/mu77channel_abc_1"
		// splits into three parts and returns "abc_1". No match leaves "" which splits to one
		// part, and a trailing underscore alone is dropped by split, so both return "".
		String[] split = resultTemp.split("_");
		if (split != null && split.length >= 2) {
		    return resultTemp.substring(split[0].length() + 1);
		}
		return "";
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * Logs the requested type to stdout, then hands the same type to PlatformSDK.signIn; singOut
	 * mirrors this with goSignOut.
	 */
	public static void singIn(int type) {
		System.out.println("javaSignIn" + type);
		PlatformSDK.signIn(type);
	}
	
	public static void singOut(int type) {
		System.out.println("javaSignOut" + type);
		PlatformSDK.goSignOut(type);
	}
	
	public static void setBeaconLogEvent(boolean flag, String eventID, String jsonParams) {
		PlatformSDK.reportEvent(flag, eventID, jsonParams);
	}
	
	public static void startTencentShare(int shareAppType, int shareType, int pageStyle, String title,  String summary, String imageUri, String targetUrl, String appName, String extInfo, String platformID, String message) {
		PlatformSDK.startTencentShare(shareAppType, shareType, pageStyle, title, summary, imageUri, targetUrl, appName, extInfo, platformID, message);
	}
	//wgOpenUrl
	public static void wgOpenUrl(String url, int screenDir) {
		PlatformSDK.wgOpenUrl(url, screenDir);
	}
	
	public static String getNoticeData(String appname) {
		return PlatformSDK.getNoticeData(appname);
	}
	
	public static void showNotice(String url) {
		PlatformSDK.showNotice(url);
	}
	
	public static void hideNotice() {
		PlatformSDK.hideNotice();
	}
	
	public static void addLocalPushNotification(int tag, final int time, String title, String subtitle, String info) {
		PlatformSDK.addLocalPushNotification(tag, time, title, subtitle, info);
	}
	
	public static void clearPushNotifications() {
		PlatformSDK.clearPushNotifications();
	}
	
	public static void setPushTag(String playerID) {
		PlatformSDK.setPushTag(playerID);
	}
	
	public static void deletePushTag(String playerID) {
		PlatformSDK.deletePushTag(playerID);
	}
	
	public static void queryUserInfo(int type) {
		PlatformSDK.queryUserInfo(type);
	}
	
	public static void startShare(int shareTag, String title, String subtitle, String url, String imageURL, String shareLink) {
		PlatformSDK.startShare(shareTag, title, subtitle, url, imageURL, shareLink);
	}
	public static void setLogEvent(int type, String eventID, String jsonParams) {
		PlatformSDK.setLogEvent(type, eventID, jsonParams);
	}
	/**
	 * Returns the numeric value of PackageType.HOME as a string; the other PackageType values are
	 * never chosen here.
	 */
	public static String getPKGType() {
		return PackageType.HOME.getValue() + "";
	}
	
	public static void pay(int type, String jsonParams) {
		PlatformSDK.pay(type, jsonParams);
	}
	
	public static void payTencent(String offerID, String apptoken, String pf, boolean islogin) {
		PlatformSDK.payTencent(offerID, apptoken, pf, islogin);
	}

	public static void payTencentItem(String token, String currency, int itemNum, int moneyNum, String itemName, boolean islogin) {
		PlatformSDK.payTencentItem(token, currency, itemNum, moneyNum, itemName, islogin);
	}

	public static boolean switchUser(boolean isDiffAccountIn) {
		return PlatformSDK.switchUser(isDiffAccountIn);
	}
	public static int getLoginRecord() {
		return PlatformSDK.getLoginType();
	}
	public static boolean isDiffAccountIn() {
		return PlatformSDK.isDiffAccountIn();
	}
	
	public static boolean hasAccountPlatform(int sdkType) {
		return PlatformSDK.hasAccountPlatform(sdkType);
	}
	public static boolean hasPayPlatform(int sdkType) {
		return PlatformSDK.hasPayPlatform(sdkType);
	}
	public static void addTransactionObserver(int sdkType) {
		PlatformSDK.addTransactionObserver(sdkType);
	}
	public static void notifyOrderComplete(int type, String transactionID) {
		PlatformSDK.notifyOrderComplete(type, transactionID);
	}
	public static void queryProductList(int type, String productIDs, String userID, String channelID) {
		PlatformSDK.queryProductList(type, productIDs, userID, channelID);
	}
	
	/**
	 * Replaces the primary clip with a plain-text clip that has a null label.
	 */
	public static void setPasteboardStr(String result) {
		ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText(null, result);
		cm.setPrimaryClip(mClipData);
	}
	/**
	 * Reads only the first item of the primary clip; a missing clip or an item without text yields
	 * "" rather than null.
	 */
	public static String getPasteboardStr() {
		ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm.hasPrimaryClip()) {
			CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
			return text == null ? "" : text.toString();
		}
		return "";
	}
	
	/**
	 * Sizes come straight from MemoryUtils; only the total-memory query needs the context.
	 */
	public static long getAvailableInternalMemorySize() {
		return MemoryUtils.getAvailableInternalMemorySize();
	}
	
	public static long getAvailableExternalMemorySize() {
		return MemoryUtils.getAvailableExternalMemorySize();
	}
	
	public static long getTotalMemorySize() {
		return MemoryUtils.getTotalMemorySize(context);
	}
	
	/**
	 * Classifies the active connection and returns the ordinal of a NetworkReachability value;
	 * starting from NotReachable means no network, a disconnected network, an unlisted transport
	 * type or any caught exception all return 0.
	 */
	public static int getNetworkStatus() {
		NetworkReachability status = NetworkReachability.NotReachable;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo	networkInfo = connManager.getActiveNetworkInfo();
			// A network must be both available and connected; Wi-Fi maps to 1 and mobile is
			// refined by radio type below.
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					status = NetworkReachability.ReachableViaWifi;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					// Mobile radio types are grouped by generation, e.g. NETWORK_TYPE_HSPAP
					// returns 3 (ReachableVia3G) and NETWORK_TYPE_LTE returns 4.
					switch (tm.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_EHRPD:	
						status = NetworkReachability.ReachableVia3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						status = NetworkReachability.ReachableVia4G;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						status = NetworkReachability.ReachableVia2G;
						break;				
					// Radio types not listed, including newer ones, count as unreachable even
					// though the mobile network is connected.
					default:
						status = NetworkReachability.NotReachable;
						break;
					}
				}				
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// The caller receives the ordinal, so the declaration order of NetworkReachability is part
		// of the returned contract.
		return status.ordinal();
	}
	
	/**
	 * Both carrier lookups query the registered network, not the SIM; getNetworkOperator returns
	 * the numeric MCC plus MNC string.
	 */
	public static String getCarrierName() {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkOperatorName();
	}
	
	public static String getCarrierCode() {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkOperator();
	}
	
	/**
	 * Only stores the channel in the static PlatformSDK.channelInfo field; no SDK call is made
	 * here.
	 */
	public static void setBuglyCrashExtInfo(String channel) {
		PlatformSDK.channelInfo = channel;
	}

	/**
	 * A Handler bound to the main looper receives one empty message so the dialog is built and
	 * shown on the UI thread whatever thread called this; each call creates a new handler and
	 * dialog.
	 */
	public static void showDecompressErrorAlert(final String title, final String msg, final String buttonTitle){
		Handler mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Triggers the retry before dismissing, so the retry starts even
								// though the dialog is still visible at that moment.
								PlatformSDK.onRetryDecompress();
								dialog.dismiss();
							}
						})
						.show();
			}
		};
		mainHandler.sendMessage(new Message());
	}

	public static void getRelationShipInfo(int sdkType) {
		PlatformSDK.getRelationShipInfo(sdkType);
	}

	public static void sendAddFriend(int sdkType, String userID, String nickName, String msg) {
		PlatformSDK.sendAddFriend(sdkType, userID, nickName, msg);
	}

	public static void bindGroup(int sdkType, String groupName, String groupDesc, String extInfo, String inviteID) {
		PlatformSDK.bindGroup(sdkType, groupName, groupDesc, extInfo, inviteID);
	}

	public static void queryGroupInfo(int sdkType, String groupName, String groupDesc) {
		PlatformSDK.queryGroupInfo(sdkType, groupName, groupDesc);
	}

	public static void queryGroupKey(int sdkType, String groupName) {
		PlatformSDK.queryGroupKey(sdkType, groupName);
	}

	public static void joinGroup(int sdkType, String joinID, String groupKey) {
		PlatformSDK.joinGroup(sdkType, joinID, groupKey);
	}
	public static void unbindGroup(int sdkType, String groupID, String groupKey) {
		PlatformSDK.unbindGroup(sdkType, groupID, groupKey);
	}
	
	public static void qrCodeLogin(int sdkType) {
		PlatformSDK.qrCodeLogin(sdkType);
	}
	public static void feedBack(String uid) {
		PlatformSDK.feedback(uid);
	}
	
	 /**
	  * Initializes TP2Sdk with the class constants and logs before and after the call.
	  */
	 public static void tp2_sdk_init_ex(){
		Log.d(MTPTAG, "tp2_sdk_init_ex: gameId :" + TP2_GAME_ID);
		TP2Sdk.initEx(TP2_GAME_ID, TP2_APP_KEY);
		Log.d(MTPTAG, "tp2_sdk_init_ex: end :");
	 }

	 /**
	  * Logs the open and role ids, then reports the login with all four values unchanged.
	  */
	 public static void tp2_setuserinfo(int platId, int accountType, String openID, String roleID) {
		Log.d(MTPTAG, "tp2_setuserinfo: openId :" + openID + " roleId:" + roleID);
		TP2Sdk.onUserLogin(platId, accountType, openID, roleID);
	 }

	 /**
	  * Status 1 maps to onAppResume and 2 to onAppPause; any other value is only logged.
	  */
	 public static void tp2_setgamestatus(int nStatus){
		Log.d(MTPTAG, "tp2_setgamestatus: status: " + nStatus);
		if (nStatus == 1) {
			TP2Sdk.onAppResume();
		}else if (nStatus == 2) {
			TP2Sdk.onAppPause();
		}
	}
	
	public static boolean isPlatformInstall(int pfType) {
		return PlatformSDK.isPlatformInstalled(pfType);
	}
	
	public static boolean isWakeUpFromPlat() {
		return PlatformSDK.isWakeUpFromPlat();
	}
	/**
	 * Not a byte copy: the source is decoded as an image and re-encoded as a PNG at quality 100 at
	 * newPath, creating missing parent directories first. Every exception, including a source that
	 * cannot be decoded, is caught and only printed.
	 */
	public static void copyFile(String oldPath,String newPath) {
		 try {
			 System.out.println("复制文件目录1oldPath:" + oldPath);
			 System.out.println("复制文件目录2newPath:" + newPath);
		  Bitmap bitmap = BitmapFactory.decodeFile(oldPath);
		  System.out.println(bitmap);
		  // The parent directory is the text before the last slash, so newPath must contain a
		  // slash, e.g. "/a/b/c.png" gives "/a/b".
		  String newPathDir = newPath.substring(0,newPath.lastIndexOf("/"));
		  System.out.println("复制文件目录" + newPathDir);
		  File file=new File(newPathDir);
		   if(! file.exists()) {
			file.mkdirs();
		   }
		   file = new File(newPath);
		   file.createNewFile();
		
		   FileOutputStream stream = new FileOutputStream(file);
		   try {
			   // Closing in finally releases the stream even when compress or flush throws.
			   bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			   stream.flush(); // 写入
		   } finally {
			   stream.close(); // 关闭
		   }
		  } catch (Exception e) { // Catch exception if any
		   System.out.println("复制文件操作出错");
		   e.printStackTrace();
		  }
		 }
	public static int getWakeUpFromPlat() {
		return PlatformSDK.getWakeUpFromPlat();
	}
	public static String GetChannelId() {
		return PlatformSDK.getChannelId();
	}
	public static String GetRegisterChannelId() {
		return PlatformSDK.getRegisterChannelId();
	}
	
	/* QQVideoLive */
	public static void initQQVideo(String appId, String appKey, String openId, int type, int tag, int scene, int height, int fps, String title, String desc) {
		PlatformSDK.initQQVideo(appId, appKey, openId, type, tag, scene, height, fps, title, desc);
	}
	
	public static boolean isLiveSupported() {
		return PlatformSDK.isLiveSupported();
	}
	
	public static void tearDown() {
		PlatformSDK.tearDown();
	}
	
	public static void startQQVideoLive() {
		PlatformSDK.startQQVideoLive();
	}
	
	public static void enableDanmu(boolean enable) {
		PlatformSDK.enableDanmu(enable);
	}
	
	public static void updateLiveAccount(int type, String openId, String token, String t) {
		PlatformSDK.updateLiveAccount(type, openId, token, t);
	}
	
	public static int getLiveBroadcastStatus() {
		return PlatformSDK.getLiveBroadcastStatus();
	}
	public static String getQQVideoVersion() {
		return PlatformSDK.getQQVideoVersion();
	}
	public static boolean doOnBackPressed() {
		return PlatformSDK.doOnBackPressed();
	}
	public static void resetLive() {
		PlatformSDK.resetLive();
	}
	
	public static void setMidasEnv(boolean isdebug) {
		 PlatformSDK.setAutoLogin(isdebug);
	}
	public static String getLiveErrorCode() {
		return PlatformSDK.getLiveErrorCode();
	}
	
	public static void stopLiveBroadcast() {
		PlatformSDK.stopLiveBroadcast();
	}
	
	/**
	 * Ordinals are the integers getNetworkStatus returns: NotReachable 0, ReachableViaWifi 1,
	 * ReachableVia2G 2, ReachableVia3G 3, ReachableVia4G 4.
	 */
	public enum NetworkReachability {
		NotReachable,
		ReachableViaWifi,
		ReachableVia2G,
		ReachableVia3G,
		ReachableVia4G;
	}
}
