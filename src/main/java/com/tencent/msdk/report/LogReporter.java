/*
 * Sends SDK events and call statistics to a log-collection endpoint as signed HTTP POSTs of a JSON
 * envelope. reportEvent posts each event at once from an AsyncTask. writeLog appends tab-separated
 * lines to an in-memory buffer from another AsyncTask, and posts the whole buffer as one event
 * once it passes MAX_BUFFER_SIZE characters. Both paths go through buildReportUrl, buildReportBody
 * and postLog, which read the identity fields held by the singleton. refreshConfig fills app and
 * device fields from MsdkCore and setLoginInfo fills openId and platform; until they run, those
 * fields stay empty or ePlatform_None.
 */
package com.tencent.msdk.report;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.constants.PlatformType;
import com.tencent.msdk.log.DeviceInfo;
import com.tencent.msdk.util.HexUtil;
import com.tencent.msdk.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogReporter {

	private static volatile LogReporter instance;
	private static final String LOG_TAG = "MSDKLogReport";
	private static final String LOG_REPORT_URL = "http://msdktest.qq.com/logcollect/report_log";
	private static final String LOG_TAG_REPORT = "MSDKLogReport";
	private static final int EVENT_TYPE_REPORT = 1;// 上报
	private static final int EVENT_TYPE_LOG = 4;// 落地
	/**
	 * Counts characters, not bytes; appendLog flushes only when the buffer is longer than this, so
	 * a flush carries at least 10001 characters.
	 */
	private static final int MAX_BUFFER_SIZE = 10000;

	private String appId = "";
	private String secretKey = "";
	private String qimei = "";
	private String machineId = "";
	private String msdkVersion = "";
	private String gameVersion = "";
	private String openId = "";
	private String accessToken = "";
	private int platform = PlatformType.ePlatform_None.getValue();
	/**
	 * Holds pending writeLog lines; it is cleared only after the size threshold triggers a post.
	 */
	private StringBuffer logBuffer = new StringBuffer();

	/**
	 * Carries the arguments of one reportEvent call into UploadTask.
	 */
	private class LogEntry {
		public String eventName;
		public int eventFlag;
		public String eventMsg;
	}

	private class UploadTask extends AsyncTask<LogEntry, Integer, Void> {

		// Does not show progress
		protected Void doInBackground(LogEntry... entries) {
			// Only the first entry is sent; reportEvent always passes exactly one.
			if (entries.length > 0 && entries[0] != null) {
				String reqUrl = buildReportUrl();
				byte[] reqBody = buildReportBody(EVENT_TYPE_REPORT, entries[0].eventName,
						entries[0].eventFlag, entries[0].eventMsg);
				// Runs on the task's background thread, so the blocking HttpURLConnection exchange
				// stays off the caller's thread.
				postLog(reqUrl, reqBody);
			}
			return null;
		}
	}

	private class WriteTask extends AsyncTask<String, Integer, Void> {

		// Does not show progress
		protected Void doInBackground(String... entries) {
			if (entries.length > 0) {
				// The append and any flush it triggers both run in this task, so a threshold post
				// does not block the caller of writeLog.
				appendLog(entries[0]);
			}
			return null;
		}
	}

	// 单例模式
	public static LogReporter getInstance() {
		if (instance == null) {
			synchronized (LogReporter.class) {
				if (instance == null) {
					instance = new LogReporter();
				}
			}
		}
		return instance;
	}

	public void refreshConfig() {
		// Prefers the primary app id and falls back to the secondary one when the primary is null
		// or empty.
		appId = MsdkCore.getInstance().primaryAppId;
		if (StringUtils.isEmpty(appId)) {
			appId = MsdkCore.getInstance().secondaryAppId;
		}
		// The app key is used only as the signing secret in buildReportUrl.
		secretKey = MsdkCore.getInstance().getAppKey();
		msdkVersion = MsdkCore.getInstance().getMsdkVersion();
		gameVersion = MsdkCore.getInstance().gameVersion;
		DeviceInfo deviceInfo = new DeviceInfo(MsdkCore.getInstance().getAppContext());
		qimei = DeviceInfo.getQimei();
		machineId = deviceInfo.getMachineId();
	}

	public void writeLog(String eventName, String eventMsg) {
		if (MsdkCore.logWriteEnabled) {
			// Seconds since the epoch, e.g. 1234567 ms becomes 1234, while the URL and body
			// timestamps use milliseconds.
			long timestamp = System.currentTimeMillis() / 1000;
			String logline = timestamp + "\t" + eventName + "\t" + eventMsg;
			WriteTask task = new WriteTask();
			task.execute(logline);
		}
	}

	public void reportEvent(String eventName, int eventFlag, String eventMsg) {
		if (MsdkCore.logReportEnabled) {
			LogEntry entry = new LogEntry();
			entry.eventName = eventName;
			entry.eventFlag = eventFlag;
			entry.eventMsg = eventMsg;

			UploadTask task = new UploadTask();
			task.execute(entry);
		}
	}

	public void reportCallStat(long timestamp, String caller, int callId, String callDesc) {
		if (MsdkCore.logReportEnabled) {
			// For example, caller "Login", timestamp 100, callId 3 and desc "ok" give
			// "Login|100|3|ok". The same string is posted at once and also buffered, the buffering
			// only when logWriteEnabled is also set.
			String log = caller + "|" + timestamp + "|" + callId + "|" + callDesc;
			reportEvent(caller, callId, log);
			writeLog("MSDKCallStat", log);
		}
	}

	public void setLoginInfo(LoginRet loginRet) {
		// A null result keeps the previous login values.
		if (loginRet != null) {
			this.openId = loginRet.open_id;
			this.platform = loginRet.platform;
		}
	}

	public void clearLoginInfo() {
		this.openId = "";
		this.platform = PlatformType.ePlatform_None.getValue();
	}

	private void appendLog(String logline) {
		logBuffer.append(logline + "\n");
		int len = logBuffer.length();
		// For example, 9990 buffered characters plus a 20-character line and its newline give
		// 10011. That triggers one post of all 10011 characters under the MSDKLogReport event name
		// with flag 0.
		if (len > LogReporter.MAX_BUFFER_SIZE) {
			String url = buildReportUrl();
			byte[] body = buildReportBody(EVENT_TYPE_LOG, LogReporter.LOG_TAG_REPORT, 0,
					logBuffer.toString());
			postLog(url, body);

			// Deletes only the length measured before the post, so text appended meanwhile by
			// another thread stays in the buffer.
			logBuffer.delete(0, len);
		}
	}

	private String md5Sign(String timeStr, String secretKey) {
		String sign = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The signature is lower-case hex MD5 of the secret key followed by the millisecond
			// timestamp string. If MD5 is unavailable, the signature is an empty string.
			md5.update((secretKey + timeStr).getBytes());
			byte[] resultStr = md5.digest();

			sign = HexUtil.bytesToHex(resultStr).toLowerCase(Locale.CHINA);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return sign;
	}

	private String buildReportUrl() {
		String timestamp = "" + System.currentTimeMillis();
		String sign = md5Sign(timestamp, secretKey);

		// The query carries the same millisecond timestamp that was signed, while the body takes
		// its own fresh timestamp.
		String urlString = LOG_REPORT_URL
				+ String.format("?timestamp=%s&appid=%s&sig=%s&openid=%s&encode=2", timestamp, appId,
						sign, openId);
		return urlString;
	}

	private byte[] buildReportBody(int eventType, String eventName, int eventFlag, String eventMsg) {

		// If building throws, json stays empty and the method returns a zero-length array rather
		// than null.
		String json = "";
		try {
			JSONObject root = new JSONObject();
			root.put("appid", appId);
			root.put("openid", openId);
			root.put("accessToken", accessToken);
			root.put("platform", platform);
			root.put("version", "1");
			root.put("os", "android");
			root.put("msdkVersion", msdkVersion);
			root.put("gameVersion", gameVersion);
			root.put("timeStamp", "" + System.currentTimeMillis());

			JSONObject clientInfo = new JSONObject();
			clientInfo.put("qimei", qimei);
			clientInfo.put("mid", machineId);
			clientInfo.put("osVersion", Build.VERSION.RELEASE);
			clientInfo.put("deviceModel", Build.MODEL);

			root.put("clientInfo", clientInfo);

			// eventList holds exactly one event per post, even for a buffered flush.
			JSONArray eventList = new JSONArray();
			JSONObject event = new JSONObject();

			event.put("eventType", eventType);

			JSONObject eventContent = new JSONObject();
			eventContent.put("eventName", eventName);
			eventContent.put("eventFlag", eventFlag);
			eventContent.put("eventMsg", StringUtils.encode(eventMsg));

			event.put("eventContent", eventContent);
			eventList.put(event);

			root.put("eventList", eventList);

			json = root.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.getBytes();
	}

	private void postLog(String reqUrl, byte[] reqBody) {
		// Only null arguments are refused. Later failures are printed and swallowed, so callers
		// never learn whether the post succeeded.
		if (reqUrl == null || reqBody == null) {
			Log.e(LOG_TAG, "reqUrl or reqBody is null");
			return;
		}

		HttpURLConnection urlConn = null;
		OutputStream out = null;
		try {
			URL url = new URL(reqUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConn.connect();
			out = new BufferedOutputStream(urlConn.getOutputStream());
			out.write(reqBody);
			out.flush();

			// Reading the response message completes the exchange; its text is only logged.
			String res = urlConn.getResponseMessage();
			Log.d(LOG_TAG, "url " + reqUrl);
			Log.d(LOG_TAG, "" + reqBody.length);
			Log.d(LOG_TAG, "res " + res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the post failed: the stream is closed first, then the connection
			// is released.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

}
