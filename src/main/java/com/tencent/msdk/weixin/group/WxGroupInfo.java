/*
 * Holds the group data a GroupRet carries; any field a constructor isn't given is set to an empty
 * string.
 */
package com.tencent.msdk.weixin.group;

public class WxGroupInfo {
	public String openIdList;
	public String memberCount;
	public String groupUrl;
	
	public WxGroupInfo() {
		this.openIdList = "";
		this.memberCount = "";
		this.groupUrl = "";
	}
	
	public WxGroupInfo(String openIdList, String memberCount) {
		this.openIdList = openIdList;
		this.memberCount = memberCount;
		this.groupUrl = "";
	}
	
	public WxGroupInfo(String groupUrl) {
		this.openIdList = "";
		this.memberCount = "";
		this.groupUrl = groupUrl;
	}
}
