/*
 * Holds one cell tower reading: tower id, country and network codes, area code, radio type and
 * signal strength. Callers set the public fields directly, and toString joins them into one line.
 */
package com.tencent.msdk.location;

class CellInfo {
	
	public int Cid;  // 基站id  
	public int mcc;
	public int mnc;
	public int lac;  //区域码 
	public String radioType;
	public int rssi;
	
	public CellInfo() {
	
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Cid = " + Cid + ", mcc = " + mcc + ", mnc =" + mnc + ", lac = " + lac + ", radioType = " + radioType + ", rssi = " + rssi);
		
		return buffer.toString();
	}
}
