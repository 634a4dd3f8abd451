/*
 * Result object passed back with the device location: inherited flag, platform and desc, plus
 * longitude and latitude as doubles.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.util.Logger;

/**
 * MSDK回调当前地理位置参数封装
 *
 */
public class LocationRet extends CallbackRet{
	
	public double longitude;//经度
	public double latitude;//纬度

	public LocationRet(int flag, int platform, String desc) {
		super(flag, platform, desc);
	}
	
	@Override
	public String toString() {
		// All values, including the coordinates, go only to the debug log; the returned text is
		// the fixed class name.
		this.toLog();
		return "LocationRet";
	}
	
	public LocationRet(){
		
	}
	
	public void toLog(){
		Logger.debug("***********************Location Info***********************");
		Logger.debug("desc: " + this.desc);
		Logger.debug("flag: " + this.flag);
		Logger.debug("platform: " + this.platform);
		Logger.debug("longitude: " + this.longitude);
		Logger.debug("latitude: " + this.latitude);
		Logger.debug("***********************LoginInfo***********************");
	}

}
