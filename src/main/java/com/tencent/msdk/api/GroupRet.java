/*
 * Result object passed back for group operations: the inherited flag, platform and desc, plus an
 * error code and holders for QQ and WeChat group details. toString writes the fields to the debug
 * log as well as returning them.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.relation.qqgroup.QQGroupInfo;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.weixin.group.WxGroupInfo;

public class GroupRet extends CallbackRet {
	
	/**
	 * Starts at 0 and is set directly by whoever fills the result.
	 */
	public int errorCode = 0;	
		
	/**
	 * Both holders are created up front, so the getters return non-null objects unless the public
	 * fields are reassigned.
	 */
	public QQGroupInfo mQQGroupInfo = new QQGroupInfo();	
	public WxGroupInfo mWXGroupInfo = new WxGroupInfo();
	
	public GroupRet(){
		
	}

	public GroupRet(int flag, int platform, String desc){
		
		super(flag, platform, desc);
	}
	
	@Override
	public String toString() {
		// Every call logs as a side effect, so string concatenation with this object also writes
		// log lines.
		this.toLog();
		return "GroupRet：" +
				"flag: " + this.flag + 
				"；platform: " + this.platform + 
				"；errorCode: " + this.errorCode + 
				"；desc: " + this.desc;
	}
	
	public QQGroupInfo getQQGroupInfo(){
		return mQQGroupInfo;
	}
	
	public WxGroupInfo getWXGroupInfo(){
		return mWXGroupInfo;
	}
	
	public void toLog(){
		Logger.debug("***********************Group Info***********************");
		Logger.debug("flag: " + this.flag);
		Logger.debug("platform: " + this.platform);
		Logger.debug("errorCode: " + this.errorCode);
		Logger.debug("desc: " + this.desc);
		Logger.debug("***********************LoginInfo***********************");
	}
}
