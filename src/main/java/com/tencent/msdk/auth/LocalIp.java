/*
 * Finds the device's LAN IPv4 address and writes it into outgoing JSON under the "localIP" key.
 * One lazily created instance is shared. Each putLocalIp call does a fresh interface lookup and
 * writes "" when no address is found.
 */
package com.tencent.msdk.auth;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.msdk.util.Logger;

public class LocalIp {
	private volatile static LocalIp instance = null;
	private String localIp = "";
	public static final String KEY_LOCAL_IP = "localIP";

	private LocalIp() {

	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check stops two threads from each creating one.
	 */
	public static LocalIp getInstance() {
		if (instance == null) {
			synchronized (LocalIp.class) {
				if (instance == null) {
					instance = new LocalIp();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置本机ip
	 */
	public void putLocalIp(JSONObject object) {
		if (object == null)
			return;
		try {
			String ip = getLocalIp();
            // getLocalIp gives null when nothing matches or the lookup throws, so "" is written in
            // that case.
            ip = ip == null? "" : ip;
			object.put(KEY_LOCAL_IP, ip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//获取本地局域网ip
	private String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The first address that is not loopback and whose text passes the IPv4 check
					// wins; 127.x and IPv6 addresses are skipped.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {

						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			Logger.e("SocketException:" + ex.getMessage());
		}
		return null;
	}
}
