/*
 * Base class for stored login-style records. It keeps status, token, expiry and account fields
 * with non-null defaults, and subclasses turn it into a LoginRet. getResIdBytes reads a random
 * per-install id from shared preferences, creating and saving one on first use. It then passes
 * that id to CipherUtil.deriveKey, so each call after the first derives bytes from the same saved
 * id.
 */
package com.tencent.msdk.db;

import android.database.Cursor;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.crypto.CipherUtil;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.util.SharedPrefsUtil;
import com.tencent.msdk.util.StringUtils;

import java.util.UUID;

public abstract class BaseRecord {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;

	/**
	 * This is the preference key for the saved id. Renaming it makes the next call create a fresh
	 * id and therefore different derived bytes.
	 */
	protected final String resIdKey = "msdk_res_id";
	public int status = 0;
	public String openId = "";
	public String account = "";
	public long timestamp = 0;
	public String accessToken = "";
	public String refreshToken = "";
	public String errorMessage = "";
	public long expireTime = 0;
	public long createTime = 0;
	public String extra = "";
	public int loginType = 0;
	public String uid = "";
	public int retCode = 0;

	/**
	 * Only openId is set; every other field keeps its default, such as 0 or "".
	 */
	public BaseRecord(String openId) {
		this.openId = openId;
	}

	public BaseRecord() {

	}

	protected String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	protected int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	protected long getLong(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndex(key));
	}

	/**
	 * MsdkCore must already hold a context, because both preference calls go through
	 * MsdkCore.getInstance().getContext().
	 */
	protected byte[] getResIdBytes() {
		String resId = "";
		try {
			resId = SharedPrefsUtil.getString2(MsdkCore.getInstance().getContext(), resIdKey, "");
			if (StringUtils.isEmpty(resId)) {
				// Stripping the dashes from a UUID leaves 32 hex characters, for example
				// "3f2a...9c" with no hyphens.
				resId = UUID.randomUUID().toString().replaceAll("-", "");
				SharedPrefsUtil.putString(MsdkCore.getInstance().getContext(), resIdKey, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the id is reset to empty and still reaches deriveKey, so the method
			// returns bytes instead of throwing.
			resId = "";
		}
		return CipherUtil.deriveKey(resId);
	}

	public abstract LoginRet toLoginRet();

}
