/*
 * Builds a signature as the lowercase hex MD5 of local followed by sec, using the platform default
 * charset. MD5 always yields 16 bytes, so the result is 32 characters; it is an empty string only
 * if MD5 is unavailable.
 */
package com.tencent.msdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SignUtil {
	public static String sign(String sec, String local) {
		String sig = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The order matters: swapping local and sec changes the digest.
			String origSig = local + sec;
			Logger.d("Original Sig length: " + origSig.length());
			digest.update(origSig.getBytes());
			sig = HexUtil.bytesToHex(digest.digest()).toLowerCase(Locale.CHINA);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sig;
	}
}
