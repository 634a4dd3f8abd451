/*
 * Holds one Wi-Fi reading, a MAC string and signal strength, set directly as public fields;
 * toString prints both.
 */
package com.tencent.msdk.location;

class WifiRecord {
	
	public String mac;
	public int rssi;
	
	public WifiRecord() {
	
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mac = " + mac + ", rssi = " + rssi);
		
		return buffer.toString();
	}
}
