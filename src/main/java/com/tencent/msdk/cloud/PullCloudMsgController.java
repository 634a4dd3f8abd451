/*
 * Pulls cloud-control messages through the auth package's CloudMsgManager and applies them to the
 * cloud package's CloudMsgManager singleton. pullCloudMessage hands pullCallback to the request.
 * On ret 0, the body is checked against its checkKey digest and Base64-decoded to JSON, then its
 * ticket is compared with the stored one; each "cfg" entry's switches are saved and registered
 * listeners are notified on the main thread. On ret 1, all local cloud data is cleared.
 * reportPullResult then sends a report for results that carried messages. initialize, start and
 * stop have empty bodies.
 */
package com.tencent.msdk.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.auth.DataReporter;
import com.tencent.msdk.login.LoginHelper;
import com.tencent.msdk.util.DigestUtil;
import com.tencent.msdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取云控消息的单例类
 * 
 */
public class PullCloudMsgController {
	private static final String TAG = "PullCloudMsgController";
	private static PullCloudMsgController instance;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread.
	 */
	private Handler mainHandler;
	
	public com.tencent.msdk.auth.CloudMsgManager.CloudMsgCallback pullCallback = new com.tencent.msdk.auth.CloudMsgManager.CloudMsgCallback() {
		@Override
		public void onSuccess(JSONObject msg) {
			if (msg != null) {
				Logger.debug(TAG, "msg:" + msg.toString());
			    // A missing ret becomes -1, which matches neither branch but is still passed to
			    // reportPullResult.
			    final int statusCode = msg.optInt("ret", -1);
				if (statusCode == 0) {
					JSONObject data_body = verifyAndDecodeBody(msg);
					if (data_body == null){
						Logger.debug("pullCloudMessage onSuccess but data check is failure");
						return;
					}
					// A matching ticket means local switches are current; returning here also
					// skips the report.
					String ticket = data_body.optString("ticket");
					//判断本机的ticket与云端得到的ticket是否一致。
					if (CloudMsgManager.getInstance().getTicket().equals(ticket))
					{
						Logger.debug(TAG, "cloud data equals local data");
						return;
					}
					JSONArray array = data_body.optJSONArray("msgList");
					// Every "cfg" entry is applied with the same ticket, so a later entry
					// overrides switches set by an earlier one.
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject msgObj = array.optJSONObject(i);
							if (msgObj != null) {
								if ("cfg".equals(msgObj.optString("type"))) {
									JSONObject cfg = msgObj.optJSONObject("body");
									applyCloudConfig(ticket,cfg);
								}
							}
						}
					}
				} else if (statusCode == 1) {
					// Removes every stored switch and the ticket, but only when a ticket was
					// present.
					CloudMsgManager.getInstance().clearCloudMsg();
				}
			} else {
				Logger.debug(TAG, "msg:null");
			}
			reportPullResult(msg);
		}


		@Override
		public void onError(String msg, int statusCode) {
			Logger.debug(TAG, "onCloudMsgFailure:statusCode=" + statusCode+ msg);
			// handleStatusCode only writes logs; no retry is scheduled here.
			handleStatusCode(statusCode);
		}
	};

	private PullCloudMsgController() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static PullCloudMsgController getInstance() {
		if (instance == null) {
			synchronized (PullCloudMsgController.class) {
				if (instance == null) {
					instance = new PullCloudMsgController();
				}
			}
		}
		return instance;
	}

	public void initialize(Context mContext) {
	}
	
	public void start() {
	}
	
	public void stop() {
	}

	/**
	 * 上报云控拉取结果
	 * 
	 */
	public void reportPullResult(JSONObject msg) {
		if(msg != null) {
			// Here a missing ret reads as 0, unlike the -1 fallback in onSuccess.
			int statusCode = msg.optInt("ret");
			// The body is verified again; if that fails, nothing is reported, whatever ret is.
			JSONObject data_body = verifyAndDecodeBody(msg);
			if (data_body == null)
				return;
			String ticket;
			String version;
			String errorinfo;
			JSONArray array = data_body.optJSONArray("msgList");
			Map<String ,String> reportParams = null;
			// Reports only when there is something new: ret 1 and ret 0 with an empty or missing
			// list are just logged, and any other case builds report parameters.
			if (statusCode == 1) {
				Logger.debug("reportdata cloud data has not matach");
			} else if (statusCode == 0 && (array == null || "[]".equals(array.toString()))) {
				Logger.debug("reportdata cloud data has pull to loacal");
			} else {
				//cloud has match and return data
				reportParams = new HashMap<String ,String>();
				ticket = data_body.optString("ticket");
				version = msg.optString("version");
				errorinfo = msg.optString("msg");
				reportParams.put("msgList", String.valueOf(array));
				reportParams.put("ticket", ticket);
				reportParams.put("version", version);
				reportParams.put("msg",errorinfo);
			}
			//do report action,上报拉取的信息和数据
			if (reportParams != null) {
				LoginRet loginRet = new LoginRet();
				// The saved login supplies the open_id and platform attached to the report.
				LoginHelper.loadLoginRecord(loginRet);
				new DataReporter().reportWithExtras(reportParams,"cloud_center_client",loginRet.open_id, loginRet.platform);
			}
		}
	}
	
	/**
	 * 拉取云控消息
	 */
	public void pullCloudMessage() {
		Logger.debug(TAG, "pullCloudMessage");
		// The result arrives asynchronously through pullCallback.
		new com.tencent.msdk.auth.CloudMsgManager().pullCloudMessage("",pullCallback);
	}


	/**
	 * 拉取失败时按状态码记录日志
	 * @param statusCode
	 */
	private void handleStatusCode(int statusCode) {
		// Codes 100 to 102 and 3007 are silent; any other code logs the spare-URL message.
		switch (statusCode) {
		case 100:
		case 101:
		case 102:
			break;
		case 3007:
			break;
		default:
			Logger.debug(TAG, "next pull cloud msg use spare http url ");
			break;
		}
	}

	/**
	 * 应用云控参数并保存ticket
	 * @param ticket 云端下发的ticket
	 * @param cloudMsg 云控参数
	 */
	private void applyCloudConfig(String ticket,JSONObject cloudMsg) {
		if (cloudMsg != null) {
			Logger.debug(TAG, "cloudMsg:" + cloudMsg.toString());

			String stat_open_switch = cloudMsg.optString("stat_open_switch");
			String mta_open_switch = cloudMsg.optString("mta_open_switch");
			String bugly_open_switch = cloudMsg.optString("bugly_open_switch");
			String xg_open_switch = cloudMsg.optString("xg_open_switch");


			// The third argument sets the type passed to listeners: Boolean for the stat, mta and
			// bugly switches, String for xg.
			applySwitch(stat_open_switch, "stat_open_switch", true);
			applySwitch(mta_open_switch, "mta_open_switch", true);
			applySwitch(bugly_open_switch, "bugly_open_switch", true);
			applySwitch(xg_open_switch, "xg_open_switch", false);
			// The ticket is stored after the switches. On a first pull, applySwitch therefore
			// reads every local value as empty, since getDecryptedPref needs a ticket.
			CloudMsgManager.getInstance().setTicket(ticket);
		}
	}

	/**
	 * 应用开关
	 * @param newCfg 云端下发的值
	 * @param key 开关的key
	 * @param defaultVal 决定通知时值的类型
	 */
	private void applySwitch(String newCfg, String key, Object defaultVal) {
		// Example: with no ticket stored, localCfg is "", so any non-empty new value counts as a
		// change.
		String localCfg = CloudMsgManager.getInstance().getDecryptedPref(key, "");
		// An empty new value clears the stored switch. isSameValue then returns true, so no
		// listener is told.
		if (TextUtils.isEmpty(newCfg)) {
			Logger.debug(TAG, "清除云控开关：" + key);
			CloudMsgManager.getInstance().putEncryptedPref(key, "");
		}
		if (!isSameValue(localCfg, newCfg)) {
			CloudMsgManager.getInstance().putEncryptedPref(key, newCfg);
			notifyListener(newCfg, key, defaultVal);
		}
	}
	
	/**
	 * 判断比较的内容是否相同
	 * @param localVal 本机保存的值
	 * @param newVal 服务器上面的最新值
	 * @return 新值为空或与本机值相同时返回true
	 */
	private boolean isSameValue(String localVal, String newVal) {
		// Local "true" and new "false" give false, so the value is stored and listeners are
		// notified; a new "" always gives true.
		return !TextUtils.isEmpty(newVal) ? newVal.equals(localVal) : true;
	}

	/**
	 * 通知为该key注册的监听
	 * @param newCfg 新的开关值
	 * @param key 开关的key
	 * @param defaultVal 决定通知时值的类型
	 */
	private void notifyListener(final String newCfg, final String key, final Object defaultVal) {
		if (mainHandler == null)
			return;

		final HashMap<String, CloudMsgManager.SwitchListener> listeners = CloudMsgManager.getInstance().listeners;
		// Only keys with a listener registered at this moment get a posted task.
		if (listeners != null && listeners.containsKey(key)) {
			// Runs on the main thread 50 ms later, and looks the listener up again when it runs.
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (defaultVal instanceof Boolean) {
						CloudMsgManager.SwitchListener listener = listeners.get(key);
						if (listener != null) {
							try {
								// A value other than "true" or "false" throws inside parseBoolean
								// and is caught, so the listener is not called.
								boolean val = CloudMsgManager.getInstance().parseBoolean(newCfg);
								listener.onSwitchChanged(key, val);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (defaultVal instanceof String) {
						CloudMsgManager.SwitchListener listener = listeners.get(key);
						if (listener != null) {
							listener.onSwitchChanged(key, newCfg);
						}
					} else if (defaultVal instanceof Long) {
						CloudMsgManager.SwitchListener listener = listeners.get(key);
						if (listener != null) {
							// An unparsable value is delivered as the Long default instead.
							listener.onSwitchChanged(key, CloudMsgManager.getInstance().parseLong(newCfg, (Long)defaultVal));
						}
					}
				}
			}, 50);
		}
	}
	/**
	 * 校验并解码body对象里的内容
	 * @param msg
	 * @return  JSONObject 类型的数据，校验失败时为null
	 */
	private JSONObject verifyAndDecodeBody(JSONObject msg) {
		if (msg != null) {
			// Missing fields come back from optString as empty strings.
			String checkKey = msg.optString("checkKey");
			String body = msg.optString("body");
			// The digest is taken over the Base64 text before decoding and compared
			// case-insensitively; a mismatch yields null.
			if (checkKey.equalsIgnoreCase(DigestUtil.hexDigest(body.getBytes()))) {
				byte[] base64 = Base64.decode(body.getBytes(), Base64.DEFAULT);
				String rawBody = new String(base64);
				try {
					JSONObject jsonObject = new JSONObject(rawBody);
					return jsonObject;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
