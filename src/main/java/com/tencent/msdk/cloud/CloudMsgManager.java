/*
 * Singleton holding cloud-control switches, stored encrypted in a private SharedPreferences file
 * and mirrored in an in-memory map. init must run first: it builds the cipher, opens the file and
 * loads four switches into the map. Stored values are read back only once a ticket is present
 * (isTicketPresent), so before the first ticket every read yields its default. putEncryptedPref
 * writes both the file and the map. The listeners map is shared with PullCloudMsgController, which
 * notifies it when a pulled value changes.
 */
package com.tencent.msdk.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.msdk.crypto.Cipher2;
import com.tencent.msdk.crypto.CipherUtil;
import com.tencent.msdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 云控消息管理类，保存拉取的key-value值， 提供各种规格(String/boolean/long)的消息
 * 
 */
public class CloudMsgManager {

    public static final String TAG = "CloudMsgManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile CloudMsgManager instance = null;
    private Cipher2 cipher; // 加解密类
    private SharedPreferences prefs; // 保存的文件
    private String switchPrefName = "CLOUD_SWITCH";
    /**
     * At most one listener per key; adding a second for the same key replaces the first.
     */
    public final HashMap<String, SwitchListener> listeners = new HashMap<String, SwitchListener>();
    private String ticketKey = "ticket";
    /**
     * Caches only a positive ticket check; clearCloudMsg resets it to false.
     */
    private boolean ticketLoaded;
    /**
     * Also serves as the lock for every map access.
     */
    private Map<String, String> switchValues;

    private CloudMsgManager() {
        this.ticketLoaded = false;
        this.switchValues = new HashMap<String, String>();
    }

    public static CloudMsgManager getInstance() {
        if (instance == null) {
            synchronized (CloudMsgManager.class) {
                if (instance == null) {
                    // Re-checked inside the lock so two racing threads create only one instance.
                    instance = new CloudMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，建议使用 getApplicationContext()
     */
    public void init(Context paramContext) {
        // With a null context, cipher and prefs stay unset: reads then return their defaults and
        // putEncryptedPref updates only the map.
        if (paramContext == null) {
            return;
        }
        cipher = new Cipher2(CipherUtil.buildKey(""));
        prefs = paramContext.getSharedPreferences(switchPrefName, Context.MODE_PRIVATE);
        // Must come after prefs is opened, since loading reads through getDecryptedPref.
        loadSwitches();
        Logger.debug(TAG, "CloudMsgManager init success");
    }

    /**
     * The default is used only when the key is absent. loadSwitches always stores the four switch
     * keys, so for them a stored empty string comes back instead.
     */
    public String getSwitchValue(String key, String defaultVal) {
        synchronized (switchValues) {
            String value = defaultVal;
            if (switchValues != null && switchValues.containsKey(key)) {
                value = switchValues.get(key);
            }
            return value;
        }
    }


    public void putSwitchValue(String key, String val) {
        synchronized (switchValues) {
            if (switchValues != null) {
                switchValues.put(key, val);
            }
        }
    }

    /**
     * 加载消息
     */
    private void loadSwitches() {
        synchronized (switchValues) {
            if (switchValues != null) {
                // Each of the four switches is replaced with its decrypted stored value, or with
                // an empty string when there is no ticket or no stored value.
                if (!switchValues.isEmpty()) {
                    switchValues.clear();
                }
                switchValues.put(SwitchKeys.STAT_OPEN_SWITCH, getDecryptedPref(SwitchKeys.STAT_OPEN_SWITCH, ""));
                switchValues.put(SwitchKeys.MTA_OPEN_SWITCH, getDecryptedPref(SwitchKeys.MTA_OPEN_SWITCH, ""));
                switchValues.put(SwitchKeys.BUGLY_OPEN_SWITCH, getDecryptedPref(SwitchKeys.BUGLY_OPEN_SWITCH, ""));
                switchValues.put(SwitchKeys.XG_OPEN_SWITCH, getDecryptedPref(SwitchKeys.XG_OPEN_SWITCH, ""));
            }
        }
    }

    /**
     * 读保存的key-value 值
     */
    public String getDecryptedPref(String key, String defaultValue) {
        String result = defaultValue;
        // Without a ticket the stored value is ignored and the default returned, even if the file
        // holds a value for this key.
        if (isTicketPresent() && prefs != null) {
            synchronized (prefs) {
                result = prefs.getString(key, defaultValue);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        result = new String(this.cipher.decrypt(result), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 保存key-value
     */
    public void putEncryptedPref(String key, String value) {
        // An empty key is dropped before touching either the file or the map.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (prefs != null) {
            synchronized (prefs) {
                try {
                    // value must be non-null, because getBytes is called on it.
                    String cipherString = this.cipher.encrypt(value.getBytes("UTF-8"));
                    prefs.edit().putString(key, cipherString).commit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The map is updated even when prefs is unset, so getters can see a value that was never
        // written to the file.
        putSwitchValue(key, value);
    }

    /**
     * 清除所有的key-value
     */
    @SuppressLint("NewApi")
    public void clearCloudMsg() {
        // With no ticket, nothing is cleared, not even the in-memory map.
        if (!this.isTicketPresent()) {
            Logger.debug(TAG,"cloud msg is empty");
            return;
        }

        if (prefs != null) {
            synchronized (prefs) {
                // Clearing also removes the stored ticket, so the next isTicketPresent call
                // re-reads the file and reports false.
                prefs.edit().clear().commit();
                ticketLoaded = false;
                Logger.debug(TAG,"cloud msg is clear");
            }
            synchronized (switchValues) {
                switchValues.clear();
            }
        }
    }


    /**
     * 将字符串解析为boolean
     * 
     * @return "true"-true
     * @return "false"-false
     * 其他值抛出异常
     */
    public boolean parseBoolean(String paramString) throws Exception {
        boolean ret = false;
        // Whitespace is trimmed: " true " gives true. Any other text, such as "1", throws, and a
        // null argument fails on trim.
        if ("true".equals(paramString.trim())) {
            ret = true;
        } else if ("false".equals(paramString.trim())) {
            ret = false;
        } else {
            throw new Exception("to boolean failed");
        }
        return ret;
    }

    public long parseLong(String str, long ret) {
        try {
            // "42" gives 42. "4x", or null, raises NumberFormatException, which is caught so the
            // passed-in fallback is returned.
            long l = Long.valueOf(str);
            ret = l;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getTicket() {
        String ticket = "";
        // Unlike getDecryptedPref, this does not require a ticket; it returns an empty string when
        // prefs is unset or nothing is stored.
        if (prefs != null) {
            synchronized (prefs) {
                ticket = prefs.getString(ticketKey, "");
                if (!TextUtils.isEmpty(ticket)) {
                    try {
                        ticket = new String(cipher.decrypt(ticket), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ticket;
    }

    /**
     * 保存加密 ticket
     */
    public void setTicket(String ticket) {
        // Goes through putEncryptedPref, so the ticket is also placed in the switch map under its
        // key.
        putEncryptedPref(ticketKey, ticket);
    }

    /**
     * 判断ticket 是否存在
     * 
     * @return true 存在 false 不存在
     */
    public boolean isTicketPresent() {
        // An absent ticket is not cached, so each call re-reads and decrypts the file until one
        // appears.
        if (!ticketLoaded) {
            if (!TextUtils.isEmpty(this.getTicket())) {
                ticketLoaded = true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 注册开关变化监听
     * 
     * @param key 对应要接收的switch的key
     * @param listener 接收消息的接口
     */
    public void addListener(String key, SwitchListener listener) {
        if (listeners != null) {
            listeners.put(key, listener);
        }
    }

    public interface SwitchListener {
        /**
         * The runtime type of newValue depends on the caller: Boolean, String or Long in
         * PullCloudMsgController.
         */
        void onSwitchChanged(String key, Object newValue);
    }

    /**
     * 获取stat的开关值
     */
    public String getStatOpenSwitch() {
        // These getters read only the map, so they reflect the last loadSwitches or
        // putEncryptedPref, not the file.
        return getSwitchValue(SwitchKeys.STAT_OPEN_SWITCH, "");
    }


    /**
     * 获取mta的开关值
     */
    public String getMtaOpenSwitch() {
        return getSwitchValue(SwitchKeys.MTA_OPEN_SWITCH, "");
    }


    /**
     * 获取bugly的开关值
     */
    public String getBuglyOpenSwitch() {
        return getSwitchValue(SwitchKeys.BUGLY_OPEN_SWITCH, "");
    }

    /**
     * 获取xg的开关值
     */
    public String getXgOpenSwitch() {
        return getSwitchValue(SwitchKeys.XG_OPEN_SWITCH, "");
    }

}
