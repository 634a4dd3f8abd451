/*
 * Shows, pauses, resumes and dismisses ad dialogs, and starts the request for fresh ad data. init
 * must run first: it sets the orientation, button counts, files directory and switch interval that
 * later calls read. showAd loads a position and its ads from the local tables and keeps only ads
 * whose pictures pass AdRequestUtil.isPicValid. It then opens an AdDialog held in pauseDialog or
 * stopDialog, the two fields that pauseAds, resumeAds and dismissAd act on. requestAdInfo pairs
 * every stored ad id and timestamp with login data and hands them to AdRequestManager.
 */
package com.tencent.msdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.ad.db.AdPosTable;
import com.tencent.msdk.ad.db.AdTable;
import com.tencent.msdk.ad.request.ADRequestPara;
import com.tencent.msdk.ad.request.AdRequestUtil;
import com.tencent.msdk.ad.view.AdViewUtil;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.eADType;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.request.AdRequestManager;
import com.tencent.msdk.login.LoginManager2;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.util.ArrayList;

public class AdManager {
	private static AdManager instance = null;
	private Activity activity = null;
	private boolean isPortrait = false;
	/**
	 * Dialog most recently created by showAd for Type_Pause; the methods here touch it only while
	 * it is showing.
	 */
	private AdDialog pauseDialog;
	private AdDialog stopDialog;

	public static int DEFAULT_STATE = 1;

	public static int defaultCount = 10;
	public static int defaultCountStop = 10;
	public static int adInterval = 10;// 从配置读取
	/**
	 * Absolute path of the activity's files directory, written by init and empty before it.
	 */
	public static String filesDir = "";

	// 默认的按钮个数
	private int pauseButtonNum;
	private int stopButtonNum;

	/**
	 * The int is mapped through eADType.getEnum; if it maps to neither Type_Stop nor Type_Pause,
	 * nothing is dismissed.
	 */
	public void dismissAdType(int type) {
		dismissAd(eADType.getEnum(type));
	}
	
	public void dismissAd(eADType type) {
		if (type == eADType.Type_Stop) {
			if ((stopDialog != null) && (stopDialog.isShowing())) {
				stopDialog.dismiss();
			}
		} else if (type == eADType.Type_Pause) {
			if ((pauseDialog != null) && (pauseDialog.isShowing())) {
				pauseDialog.dismiss();
			}
		}
	}

	/**
	 * Double-checked: the unlocked test skips the lock once the instance exists, and the second
	 * test inside the lock stops two threads that both saw null from each creating one.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null)
					instance = new AdManager();
			}
		}
		return instance;
	}

	/**
	 * The given activity supplies orientation and filesDir, while button counts and interval are
	 * read through MsdkCore's activity. Until this runs, both button counts are 0 and showAd
	 * returns early.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		// 横竖屏
		this.isPortrait = AdSettings.isPortrait(this.activity);
		// 按钮个数
		loadButtonNums();
		filesDir = activity.getFilesDir().getAbsolutePath();
		// 广告之间切换的间隔
		adInterval = AdSettings.getAdInterval(MsdkCore.getInstance()
				.getActivity());
	}

	/**
	 * Index 0 of the configured array is the pause count and index 1 the stop count.
	 */
	private void loadButtonNums() {
		int[] buttons = AdSettings.getButtonNums(MsdkCore.getInstance()
				.getActivity());
		pauseButtonNum = buttons[0];
		stopButtonNum = buttons[1];
	}

	/**
	 * Returns without requesting when ads are disabled in settings.
	 */
	public void requestAdInfo() {

		if (!AdSettings.isAdEnabled(MsdkCore.getInstance().getActivity())) {
			Logger.warn("ad module is closed!");
			return;
		}

		Logger.debug("getADInfo");

		ADRequestPara adRequestPara = new ADRequestPara();
		adRequestPara.adIdTimestamps = new AdTable().queryAll();

		LoginRet loginRet = new LoginRet();
		LoginManager2.getInstance().getLoginRecord(loginRet);
		// A logged-in platform fixes the app id and supplies the open id; without a login no open
		// id is set and the app id comes from whichever ids are configured.
		if (loginRet.platform == MsdkCore.PLATFORM_QQ) {
			// QQ
			adRequestPara.appId = MsdkCore.getInstance().qqAppId;
			adRequestPara.accessToken = MsdkCore.getInstance().getAccessToken();
			adRequestPara.openId = loginRet.open_id;

		} else if (loginRet.platform == MsdkCore.PLATFORM_WX) {
			// 微信
			adRequestPara.appId = MsdkCore.getInstance().wxAppId;
			adRequestPara.accessToken = MsdkCore.getInstance().getAccessToken();
			adRequestPara.openId = loginRet.open_id;
		} else {
			// 没有登录
			String wxAppID = MsdkCore.getInstance().wxAppId;
			String qqAppID = MsdkCore.getInstance().qqAppId;
			if (StringUtils.isEmpty(wxAppID)) {
				if (StringUtils.isEmpty(qqAppID)) {
					// 什么都没有
					adRequestPara.appId = "";
					adRequestPara.accessToken = "";
					Logger.error("appid is null");
				} else {
					// QQ
					adRequestPara.appId = MsdkCore.getInstance().qqAppId;
					adRequestPara.accessToken = MsdkCore.getInstance()
							.getAccessToken();
				}
			} else {
				if (StringUtils.isEmpty(qqAppID)) {
					// 微信
					adRequestPara.appId = MsdkCore.getInstance().wxAppId;
					adRequestPara.accessToken = MsdkCore.getInstance()
							.getAccessToken();
				} else {
					// QQ+微信
					adRequestPara.appId = MsdkCore.getInstance().wxAppId + "|"
							+ MsdkCore.getInstance().qqAppId;
					adRequestPara.accessToken = MsdkCore.getInstance()
							.getAccessToken();
				}
			}
		}
		Logger.debug("mAppId：" + adRequestPara.appId + "mOpenId:"
				+ adRequestPara.openId);
		AdRequestManager mRequestManager = AdRequestManager.getInstance();
		mRequestManager.request(adRequestPara);
	}

	/**
	 * Null until init has run.
	 */
	public Context getContext() {
		return this.activity;
	}

	/**
	 * Needs the activity set by init; the height method below works the same way.
	 */
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	public int getScreenHeight() {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	/**
	 * Reads the position row, then the ads named in its comma-separated adIds. Only ads with a
	 * valid picture are appended to ads, with picUrl replaced by the resolved local path. With no
	 * matching row, queryByPosId returns an empty AdPosition whose empty adIds yields no ads.
	 */
	public AdPosition getAdPosition(String posId) {
		AdPosTable adPosTable = new AdPosTable();
		AdPosition adPosition = adPosTable.queryByPosId(posId);

		AdTable adTable = new AdTable();
		ArrayList<AdItem> adList = adTable.queryByIds(adPosition.adIds);

		for (AdItem ad : adList) {
			if (AdRequestUtil.isPicValid(ad.adId, ad.picUrl, ad.hashValue)) {
				ad.picUrl = AdRequestUtil.resolvePicPath(ad.adId, ad.picUrl,
						ad.hashValue);
				adPosition.ads.add(ad);
			}
		}
		return adPosition;
	}

	/**
	 * 0 for any type but stop or pause, which showAd reports as a config error.
	 */
	private int getButtonNum(int type) {
		if (eADType.getEnum(type) == eADType.Type_Stop) {
			return stopButtonNum;
		} else if (eADType.getEnum(type) == eADType.Type_Pause) {
			return pauseButtonNum;
		}
		return 0;
	}

	/**
	 * null for any type but stop or pause.
	 */
	private String getPosId(int type) {
		if (eADType.getEnum(type) == eADType.Type_Stop) {
			return AdPosition.TYPE_STOP;
		} else if (eADType.getEnum(type) == eADType.Type_Pause) {
			return AdPosition.TYPE_PAUSE;
		}
		return null;
	}

	/**
	 * Dialogs that are hidden or were never created are skipped; resumeAds below follows the same
	 * rule.
	 */
	public void pauseAds() {
		if ((pauseDialog != null) && (pauseDialog.isShowing())) {
			pauseDialog.pause();
		}
		if ((stopDialog != null) && (stopDialog.isShowing())) {
			stopDialog.pause();
		}
	}

	public void resumeAds() {
		if ((pauseDialog != null) && (pauseDialog.isShowing())) {
			pauseDialog.resume();
		}
		if ((stopDialog != null) && (stopDialog.isShowing())) {
			stopDialog.resume();
		}
	}

	/**
	 * Uses only ads already cached in the local tables; no network request is made here.
	 */
	public void showAd(int type) {
		int buttonNum = getButtonNum(type);
		if (buttonNum == 0) {
			Logger.warn("button num config error, please check msdkconfig.ini");
			return;
		}

		String posId = getPosId(type);
		if (posId == null) {
			Logger.warn("posId is wrong, please check AD net!");
			return;
		}

		AdPosition adPosition = getAdPosition(posId);
		// Scaled by 1000, e.g. a loopTime of 5 gives an interval of 5000 for AdDialog; a position
		// with no stored row gives 0.
		int interval = adPosition.loopTime * 1000;
		ArrayList<ADParcelable> parcelList = new ArrayList<ADParcelable>();
		ArrayList<AdItem> adList = adPosition.ads;
		int i = 0;
		// Null entries are skipped, so parcelList can be shorter than adList or empty, and the
		// dialog is still created with it.
		for (; (adList != null) && (i < adList.size());) {
			AdItem ad = adList.get(i);
			if (ad != null) {
				ADParcelable parcelable = new ADParcelable();
				parcelable.setType(type);
				parcelable.setAdId(ad.adId);
				parcelable.setPicUrl(ad.picUrl);
				parcelable.setJumpUrl(ad.jumpUrl);
				parcelList.add(parcelable);
			}
			i++;
		}

		Activity act = MsdkCore.getInstance().getActivity();
		// The check uses MsdkCore's activity, not the one given to init; no dialog is built while
		// it is finishing.
		if (act.isFinishing()) {
			return;
		} else {
			Context context = act;
			int theme = AdViewUtil.getDialogStyle(context);

			// Each type overwrites its own field, so later dismiss, pause and resume calls reach
			// only the newest dialog of that type.
			if (eADType.getEnum(type) == eADType.Type_Pause) {
				pauseDialog = new AdDialog(context, theme, type, buttonNum,parcelList, interval, this.isPortrait);
				pauseDialog.show();
			} else if (eADType.getEnum(type) == eADType.Type_Stop) {
				stopDialog = new AdDialog(context, theme, type, buttonNum,parcelList, interval, this.isPortrait);
				stopDialog.show();
			}
		}
	}

	private ArrayList<ADParcelable> createDefaultBanners(int type) {
		String path5 = Environment.getExternalStorageDirectory().toString()
				+ "/MSDK/banner5.jpg";
		String path2 = Environment.getExternalStorageDirectory().toString()
				+ "/MSDK/banner2.jpg";
		String path3 = Environment.getExternalStorageDirectory().toString()
				+ "/MSDK/banner3.jpg";
		String path4 = Environment.getExternalStorageDirectory().toString()
				+ "/MSDK/banner4.jpg";

		ArrayList<ADParcelable> parcelList = new ArrayList<ADParcelable>();

		ADParcelable parcelable = new ADParcelable();
		parcelable.setType(type);
		parcelable.setAdId(111);
		parcelable.setPicUrl(path5);
		parcelable.setJumpUrl("http://www.baidu.com");
		parcelList.add(parcelable);

		parcelable = new ADParcelable();
		parcelable.setType(type);
		parcelable.setAdId(112);
		parcelable.setPicUrl(path2);
		parcelable.setJumpUrl("http://www.qq.com");
		parcelList.add(parcelable);

		parcelable = new ADParcelable();
		parcelable.setType(type);
		parcelable.setAdId(113);
		parcelable.setPicUrl(path3);
		parcelable.setJumpUrl("http://www.google.com.cn");
		parcelList.add(parcelable);

		parcelable = new ADParcelable();
		parcelable.setType(type);
		parcelable.setAdId(114);
		parcelable.setPicUrl(path4);
		parcelable.setJumpUrl("http://www.hao123.com");
		parcelList.add(parcelable);

		return parcelList;
	}
}
