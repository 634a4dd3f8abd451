/*
 * Requests a wid and a B2 ticket through the "wnscloud.getwid" command, with an optional key
 * exchange. getBusiData creates an OpenSSLNative, keeps its public key in mKey (or null) and
 * encodes a WnsCloudCmdGetWidReq. requestSuccess decodes the WnsCloudCmdGetWidRsp, derives a
 * shared key from the server public key with that same OpenSSLNative, decrypts encode_B2 and
 * passes a B2Ticket to the callback. ecdh and mKey are assigned only in getBusiData, so the key
 * path depends on it having run first; every decode or key error ends in requestFailed.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCloudCmdGetB2Rsp;
import QMF_SERVICE.WnsCloudCmdGetWidReq;
import QMF_SERVICE.WnsCloudCmdGetWidRsp;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

import oicq.wns_sdk.tools.cryptor;

public class GetWidRequest extends Request {

	private final static String TAG = "GetWidRequest";
	/**
	 * Client public key sent in the request; null when key generation threw or on API level 24 and
	 * above, and only then can a response with no server key be decoded as a plain B2.
	 */
	private byte[] mKey;
	OpenSSLNative ecdh;

	public GetWidRequest(long uin, String appUid) {
		super(uin);
		setCommand("wnscloud.getwid");
	}


	@Override
	void requestSuccess(QmfDownstream downStream) {

		if (downStream == null) {
			requestFailed(526, "服务器回应读取失败,downStream为空");
			return;
		}
		byte[] busiBuff = (downStream == null) ? null : downStream.BusiBuff;

		long wid = 0;
		// An empty or missing BusiBuff reports failure straight to the callback with wid 0,
		// bypassing requestFailed, but still reaches the statistic and flush below.
		if (busiBuff != null && busiBuff.length > 0) {
			WnsLog.i(TAG,
					String.format("[S:%d] ", getSeqNo()) + "GetWidRequest success");

			WnsCloudCmdGetWidRsp getWidRsp = WupTool.decodeWup(WnsCloudCmdGetWidRsp.class, busiBuff);

			if (getWidRsp == null) {
				requestFailed(526, "服务器回应读取失败,getWidRsp解析失败");
				return;
			}
			byte[] serverPubKey = getWidRsp.public_serverkey;
			byte[] encClientKey = getWidRsp.encode_B2;
			wid = getWidRsp.wid;
			WnsCloudCmdGetB2Rsp getB2Rsp = null;
			// no key exchange on either side: B2 is sent unencrypted
			if (((serverPubKey == null) || serverPubKey.length == 0) && mKey == null)
			{
				getB2Rsp = WupTool.decodeWup(WnsCloudCmdGetB2Rsp.class, encClientKey);
			} else {
				// Reached when either side offered a key, so a client key answered without a
				// server key is rejected rather than read as plain.
				if (serverPubKey == null || serverPubKey.length == 0) {
					requestFailed(526, "服务器回应读取失败,服务器公钥非法");
					return;
				}
				if (encClientKey == null || encClientKey.length <= 0) {
					requestFailed(526, "服务器回应读取失败,encodedB2非法");
					return;
				}

				try {
					// Combines the server public key with the private state kept in ecdh since
					// getBusiData.
					byte[] key = ecdh.generatePriKeyPro(serverPubKey, "");
					if (key != null && key.length > 0) {
					} else {
						requestFailed(526, "服务器回应读取失败,计算机共享密钥失败");
						return;
					}
					byte[] decryptedBuff = cryptor.decrypt(encClientKey, 0, encClientKey.length, key);
					getB2Rsp = WupTool.decodeWup(WnsCloudCmdGetB2Rsp.class, decryptedBuff);
				} catch (Exception e) {
					WnsLog.e(TAG, "Key Agree Failed", e);
					requestFailed(526, "服务器回应读取失败,异常");
					return;
				}
			}

			if (getB2Rsp == null) {
				requestFailed(526, "服务器回应读取失败,b2Rsp为空");
				return;
			}
			if (mCallback != null) {
				mCallback.onDataSendSuccess(wid, 0,new B2Ticket(wid, getB2Rsp.B2, getB2Rsp.GTKEY_B2), mHasTlv);
			}

			if (WnsBinder.Instance != null) {
				WnsBinder.Instance.onNewSession();
			}
		} else {
			if (mCallback != null) {
				mCallback.onDataSendFailed(wid, 526, "服务器回应读取失败");
			}
		}

		// Reached only on success or the empty-body path; the early returns record their statistic
		// inside requestFailed.
		statistic(getCommand(), downStream, "protocol = " + getProtocol());

		AccessCollector.getInstance().forceDeliver();
		AccessCollector.getInstance().flush();
	}

	@Override
	void requestFailed(int errorCode, String errorMsg) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "GetWidRequest failed errCode = " + errorCode + ", errMsg="
				+ errorMsg);
		if (mCallback != null) {
			// No wid is known on failure, so 0 is passed.
			mCallback.onDataSendFailed(0, errorCode, errorMsg);
		}
		statistic(getCommand(), errorCode, "protocol = " + getProtocol());
	}

	
	@Override
	byte[] getBusiData() {
		WnsLog.i(TAG, " getBusiData");
		try {
			ecdh = new OpenSSLNative();
			mKey = ecdh.generatePubKeyPro("");
		} catch (Throwable th) {
			WnsLog.i(TAG, "getBusiData Faild", th);
			mKey = null;
		}
		WnsLog.i(TAG, "android.os.Build.VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);
		// On API 24 and above the generated key is discarded and the request carries no client
		// key.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			mKey = null;
		}
		
		WnsCloudCmdGetWidReq getWidReq = new WnsCloudCmdGetWidReq();
		getWidReq.public_clientkey = mKey;
		// The wid field is filled with the UIN.
		getWidReq.wid = getUIN();
		return WupTool.encodeWup(getWidReq);
	}

	@Override
	protected Cryptor getCryptor() {
		return new EmptyCryptor();
	}
}
