/*
 * Callback interface the game implements to receive SDK events: wakeup, login, share, card,
 * feedback, relation and location results. The two crash methods work the other way, returning
 * text and bytes from the game for the SDK to store with a crash report.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.notify.model.NotifyInfo;

public interface WGPlatformObserver {

	/**
	 * 游戏被拉起回调
	 */
	public void OnWakeupNotify(WakeupRet ret);

	/**
	 * 游戏登录回调
	 */
	public void OnLoginNotify(LoginRet ret);

	/**
	 * 游戏分享回调
	 */
	public void OnShareNotify(ShareRet ret);

	/**
	 * 添加卡券回调
	 */
	public void OnAddWXCardNotify(CardRet ret);

	/**
	 * 反馈回调
	 */
	public void OnFeedbackNotify(int platform, String desc);

	/**
	 * 关系链回调
	 */
	public void OnRelationNotify(NotifyInfo info);

	/**
	 * 游戏获取地理位置回调
	 */

	public void OnLocationGotNotify(LocationRet ret);

	/**
	 * 游戏定位回调
	 */
	public void OnLocationNotify(NotifyInfo info);

	/**
	 * 由game返回需要存入crash log的信息
	 */
	public String OnCrashExtMessageNotify();

	/**
	 * 由game返回需要存入crash 文件的内容信息
	 */
	public byte[] OnCrashExtDataNotify();
}
