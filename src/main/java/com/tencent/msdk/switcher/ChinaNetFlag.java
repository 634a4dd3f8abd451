/*
 * Keeps the cloud switches as a JSON object, cached in memory and stored in shared preferences
 * under "cloud_switch". init must run before anything else: it saves the context, writes "{}" on
 * the first launch only, then loads and parses the stored JSON. A switch counts as on only when
 * its key holds the integer 1; a missing key, another number or unparsable data all read as off.
 * updateSwitch compares the push switch in the old and new data, saves and reparses the new JSON,
 * then starts local reporting if that switch is on. The foreign-net flag is only stored and
 * logged.
 */
package com.tencent.msdk.switcher;

import android.content.Context;

import com.tencent.msdk.net.json.JsonRequestObject;
import com.tencent.msdk.push.CloudMsgManager;
import com.tencent.msdk.report.StatReporter;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端开关管理，开关数据以JSON形式保存在本地
 */
public class ChinaNetFlag {
	
	private Context context;
	//是否为国外网络
	private boolean foreignNet = false;
	
	private JSONObject switchJson = null;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private volatile static ChinaNetFlag instance = null;
	
	private static final String PUSH_SWITCH_KEY = "WGPushMSDK";
	private static final String LOCAL_REPORT_SWITCH_KEY = "WGLocalLogReport";
	
	public static ChinaNetFlag getInstance(){
		if (instance == null) {
	        synchronized (ChinaNetFlag.class) {
	            if (instance == null) {
	            	instance = new ChinaNetFlag();
	            }
	        }
	    }
		return instance;
	}
		
	public boolean isPushEnabled(){
		return isSwitchOn(PUSH_SWITCH_KEY);
	}
	
	public boolean isLocalReportEnabled(){
		return isSwitchOn(LOCAL_REPORT_SWITCH_KEY);
	}

	/**
	 * This runs only while the first-state flag is false, so "{}" is written once and later
	 * launches keep the saved data.
	 */
	private void initFirstState(){
		if (!isFirstState()) {
			saveSwitchData("{}");
		}
	}


	
	/**
	 * 保存初始开关数据并解析。
	 */
	private void saveSwitchData(String data){
		// One call sets the first-state flag to true and stores the switch JSON.
		SharedPrefsUtil.putBooleanAndString(context, "switch_first_state"
				, true, "cloud_switch", data);

		parseSwitchData(data);
	}
	
	/**
	 * 是否已保存过初始开关数据。
	 */
	private boolean isFirstState(){
		return SharedPrefsUtil.getBoolean2(context, "switch_first_state", false);
	}

	public void init(Context context) {
		this.context = context;
		foreignNet = false;
		initFirstState();
		readSwitchData();
	}

	public void setForeignNet(boolean foreignNet) {
		this.foreignNet = foreignNet;
	}

	private void readSwitchData(){
		String value = loadSwitchData();
		// The null default from loadSwitchData means nothing was ever saved; switchJson then stays
		// as it was.
		if(value == null){
			Logger.warn("SwitcherMng readSwitchData value is null");
		}else{
			parseSwitchData(value);
		}
	}

	private void parseSwitchData(String data){
		if(data != null){
			try{
				// On a parse error switchJson keeps its earlier value, so malformed data leaves
				// the previous switches in force.
				switchJson = new JsonRequestObject(data);
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isSwitchOn(String key){
		boolean isOn = false;
		
		try{
			if(switchJson != null && switchJson.has(key)){
				// getInt also converts numeric strings such as "1". A value it cannot convert
				// throws, and the switch reads as off.
				int status = switchJson.getInt(key);
				if(1 == status){
					isOn = true;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return isOn;
	}
	
	public boolean  isPushOnInJson(String data){
		boolean isOn = false;
		
		try{
			JSONObject json = new JsonRequestObject(data);
			if(json != null && json.has(PUSH_SWITCH_KEY)){
				int status = json.getInt(PUSH_SWITCH_KEY);
				if(1 == status){
					isOn = true;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return isOn; 
	}
	
	/**
	 * 更新开关数据
	 */
	public void updateSwitch(String data){
		if(!isPushEnabled() && isPushOnInJson(data)){
			CloudMsgManager.getInstance().cancelPush();
		}
		// The raw data is saved even if it fails to parse below. A later init would then fail to
		// parse it too, leaving switchJson null and every switch off.
		SharedPrefsUtil.putString(context, "cloud_switch", data);
		parseSwitchData(data);
		if(isLocalReportEnabled()){
			StatReporter.getInstance().startLocalReport();
		}
		
		Logger.debug("msdkpush:"+ isPushEnabled() + ",localreport:" + isLocalReportEnabled() + ", mIsForeignNet:" + foreignNet);
	}
	
	/**
	 * 读取本地保存的开关数据
	 */
	private String loadSwitchData(){
		// A null default lets readSwitchData tell "never saved" apart from saved data.
		return SharedPrefsUtil.getString2(context, "cloud_switch", null);
	}
	
}
