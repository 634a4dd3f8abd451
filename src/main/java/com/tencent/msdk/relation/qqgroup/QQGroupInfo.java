/*
 * A plain holder of one QQ group's details, all kept as strings, counts included, so callers parse
 * memberNum and maxNum themselves.
 */
package com.tencent.msdk.relation.qqgroup;

/**
 * A QQ group bound to a guild. The no-arg constructor fills every field with an empty string.
 */
public class QQGroupInfo {
	public String groupName = "";
	public String fingerMemo = "";
	public String memberNum = "";
	public String maxNum = "";
	public String ownerOpenid = "";
	public String unionid = "";
	public String zoneid = "";
	public String adminOpenids = "";
	public String groupOpenid = "";
	public String joinGroupKey = "";

	public QQGroupInfo() {
	}

	/**
	 * Each argument is stored as given, so a null argument replaces the empty-string default and
	 * fields can be null after this constructor.
	 */
	public QQGroupInfo(String groupName, String fingerMemo, String memberNum, String maxNum, String ownerOpenid,
			String unionid, String zoneid, String adminOpenids, String groupOpenid, String joinGroupKey) {
		this.groupName = groupName;
		this.fingerMemo = fingerMemo;
		this.memberNum = memberNum;
		this.maxNum = maxNum;
		this.ownerOpenid = ownerOpenid;
		this.unionid = unionid;
		this.zoneid = zoneid;
		this.adminOpenids = adminOpenids;
		this.groupOpenid = groupOpenid;
		this.joinGroupKey = joinGroupKey;
	}
}
