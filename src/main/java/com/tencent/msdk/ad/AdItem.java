package com.tencent.msdk.ad;

/**
 * One ad as stored in ad_tbl. Times are as the server sends them.
 */
public class AdItem {
	public int adId = 0;
	public String picUrl = "";
	public String hashValue = "";
	public String jumpUrl = "";
	public long beginTime = 0;
	public long endTime = 0;
	public long timestamp = 0;
}
