/*
 * Builds a location request as JSON. The constructor takes the access token from the stored login
 * record and device identifiers from TelephonyManager. Callers then fill the location object and
 * add entries to the cells and wifis arrays, and toString serializes everything. The nested
 * classes are JSONObject subclasses whose setters write keys into themselves, so each is emitted
 * as a nested object. All data is read from these package-private fields when toString runs, so
 * they must be filled before serializing.
 */
package com.tencent.msdk.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.login.LoginHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LocationRequest {


	String version = "";
	int address = 0;
	int source = 0;
	String accessToken = "";
	/**
	 * Setters must be called on these same instances, because toString embeds whatever keys they
	 * hold at call time.
	 */
	DeviceAttributes attribute = new DeviceAttributes();
	GeoLocation location = new GeoLocation();
	/**
	 * These stay empty, and serialize as [], unless a caller adds entries.
	 */
	JSONArray cells = new JSONArray();
	JSONArray wifis = new JSONArray();

	
	public LocationRequest() {
		LoginRet ret = new LoginRet();
		// loadLoginRecord fills ret in place, and only its access token is kept here.
		LoginHelper.loadLoginRecord(ret);
		this.accessToken = ret.getAccessToken();
		this.address = 0;
		this.version = "0.1.0";
		this.source = 12345;
		
		String imei = "";
		String imsi = "";
		String phoneNum = "";
		String qq = "";
		TelephonyManager tm = (TelephonyManager) MsdkCore.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading device identifiers can throw, for example SecurityException without phone-state
		// permission. The catch keeps whatever was read before the failure and leaves the rest as
		// empty strings.
		try {
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
			phoneNum = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		qq = "10000";

	
		// Each setter writes a key into the attribute JSON. With Android's JSONObject a null value
		// removes the key instead, so an identifier TelephonyManager returns as null is omitted.
		this.attribute.setImei(imei);
		this.attribute.setImsi(imsi);
		this.attribute.setPhonenum(phoneNum);
		this.attribute.setQq(qq);
	}

	@Override
	public String toString() {

		String requestBody = "";
		try {
			
			// JSONStringer writes the JSONObject and JSONArray values as embedded objects and
			// arrays, in this fixed key order, for example
			// {"version":"0.1.0","address":0,...,"cells":[],"wifis":[]}.
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("version").value(version).key("address")
					.value(address).key("source").value(source)
					.key("access_token").value(accessToken).key("attribute")
					.value(attribute).key("location").value(location)
					.key("cells").value(cells).key("wifis").value(wifis)
					.endObject();
			requestBody = jsonStringer.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// On a JSONException the request body is an empty string rather than partial JSON.
		return requestBody;

	}

	// Setters only write into the JSON object; the getters return the initial field values.
	public static class DeviceAttributes extends JSONObject {
		private String imei = "";
		private String imsi = "";
		private String phonenum = "";
		private String qq = "";
		public String getImei() {
			return imei;
		}
		public void setImei(String imei) {
			try {
				this.put("imei", imei);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		public String getImsi() {
			return imsi;
		}
		public void setImsi(String imsi) {
			try {
				this.put("imsi", imsi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getPhonenum() {
			return phonenum;
		}
		public void setPhonenum(String phonenum) {
			try {
				this.put("phonenum", phonenum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getQq() {
			return qq;
		}
		public void setQq(String qq) {
			try {
				this.put("qq", qq);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public static class GeoLocation extends JSONObject {
		private double latitude = 0.0f;
		private double longitude = 0.0f;
		private String additional = "";
		public double getLatitude() {
			return this.latitude;
		}
		/**
		 * put throws JSONException for NaN or infinite doubles. The error is printed and the key
		 * keeps its previous state, so it is absent if never set.
		 */
		public void setLatitude(double latitude) {
			try {
				this.put("latitude", latitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public double getLongitude() {
			return this.longitude;
		}
		public void setLongitude(double longitude) {
			try {
				this.put("longitude", longitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getAdditional() {
			return this.additional;
		}
		public void setAdditional(String additional) {
			try {
				this.put("additional", additional);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One cell tower entry. Keys appear only after their setters run, so an entry with no calls
	 * serializes as {}.
	 */
	public static class CellEntry extends JSONObject{

		private int mcc = 0;
		private int mnc = 0;
		private int lac = 0;
		private int cellId = 0;
		private int rss = 0;

		public int getMnc() {
			return this.mnc;
		}

		public void setMnc(int mnc) {
			try {
				this.put("mnc", mnc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getLac() {
			return lac;
		}
		public void setLac(int lac) {
			try {
				this.put("lac", lac);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getCellId() {
			return this.cellId;

		}

		/**
		 * The key written is lowercase "cellid", unlike the method name.
		 */
		public void setCellId(int cellId) {
			try {
				this.put("cellid", cellId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getRss() {
			return this.rss;
		}

		public void setRss(int rss) {

			try {
				this.put("rss", rss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getMcc() {
			return this.mcc;
		}
		public void setMcc(int mcc) {
			try {
				this.put("mcc", mcc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One Wi-Fi entry, serialized as mac and rssi keys once set.
	 */
	public static class WifiInfo extends JSONObject{
		private String mac = "";
		private int rssi;

		public int getRssi() {
			return this.rssi;
		}
		public void setRssi(int rssi) {

			try {
				this.put("rssi", rssi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getMac() {
			return this.mac;
		}

		public void setMac(String mac) {
			try {
				this.put("mac", mac);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
