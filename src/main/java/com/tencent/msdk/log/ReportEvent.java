/*
 * Gives each report event a fixed numeric code, read back through getCode.
 */
package com.tencent.msdk.log;

public enum ReportEvent {
	
	eEVENT_NOTICE_SHOW			(1),			//公告展示事件
	eEVENT_NOTICE_MORE			(2),			//公告更多事件
	
	eEVENT_BASIC_MD5BAD			(10),			//md5坏
	eEVENT_BASIC_MATIDFAIL		(11),			//拉取matID失败
	eEVENT_BASIC_PICLENGTH		(12),			//picLength坏
	eEVENT_BASIC_GAMETIME		(13),			//游戏时效

	eEVENT_GAME_TIME 			(14),			//游戏总时效
	
	/**
	 * AD codes 1 and 2 reuse the NOTICE codes, so a code alone does not identify one constant.
	 */
	eEVENT_AD_SHOW				(1),			//广告展示事件
	eEVENT_AD_MORE				(2),			//更多广告事件
	;
	
	
	/**
	 * This field is package-private, so code in the same package can read it without getCode.
	 */
	int code = 0;
	
	private ReportEvent(int code){
		this.code = code;
	}
	
	public int getCode(){
		return this.code;
	}
}
