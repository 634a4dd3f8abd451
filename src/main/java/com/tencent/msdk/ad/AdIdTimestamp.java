/*
 * Pairs an ad id with its timestamp; adId stays -1 until set.
 */
package com.tencent.msdk.ad;

public class AdIdTimestamp {
	public int adId = -1;
	public long timestamp = 0;

	public AdIdTimestamp() {
	}
	
	public AdIdTimestamp(int adId, long timestamp) {
		this.adId = adId;
		this.timestamp = timestamp;
	}

}
