/*
 * Converts bytes to uppercase hexadecimal text, two characters per byte with the high nibble
 * first, and parses hex digits of either case back into bytes. hexToBytes reverses bytesToHex for
 * any non-empty array, which testRoundTrip checks on a million strings. Parsing goes through
 * charToByte, so a character outside 0-9, a-f and A-F reads as zero.
 */
package com.tencent.msdk.util;

public class HexUtil {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
		'9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * 将字节转为16进制字符串
	 */
	public static String byteToHex(byte bt) {
		char[] temp = new char[2];
		temp[1] = HEX_DIGITS[bt & 0xf];
		// The shift first widens bt to an int with sign extension: 0xAB becomes 0xFFFFFFAB, and
		// >>> 4 gives 0x0FFFFFFA. Masking with 0xf keeps only the A.
		temp[0] = HEX_DIGITS[(byte) (bt >>> 4) & 0xf];
		return new String(temp);
	}

	/**
	 * 将字节数组转为16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		// Empty input gives null, not an empty string.
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		char[] temp = new char[bytes.length * 2];
		int i = 0;
		for (byte b : bytes) {
			temp[i++] = HEX_DIGITS[(byte) (b >>> 4) & 0xf];
			temp[i++] = HEX_DIGITS[b & 0xf];
		}
		return new String(temp);
	}

	/**
	 * 将16进制字符转为字节
	 */
	public static byte hexToByte(String hexStr) {
		// Only single-character strings are parsed. Null or any other length returns 0, the same
		// value an invalid digit gives.
		if (hexStr == null || hexStr.length() != 1) {
			return 0;
		}
		char hexChar = hexStr.charAt(0);

		return charToByte(hexChar);
	}

	/**
	 * 将16进制字符转为字节
	 *
	 * 0-F之外认为是0
	 */
	public static byte charToByte(char hexChar) {
		byte res = 0;
		if (hexChar >= '0' && hexChar <= '9') {
			res = (byte) (hexChar - '0');
		} else if (hexChar >= 'a' && hexChar <= 'f') {
			res = (byte) (hexChar - 'a' + 10);
		} else if (hexChar >= 'A' && hexChar <= 'F') {
			res = (byte) (hexChar - 'A' + 10);
		}
		return res;
	}

	/**
	 * 将16进制字符串转为字节数组
	 *
	 * hexStr的长度需要为偶数，否则去掉最后一个字符
	 */
	public static byte[] hexToBytes(String hexStr) {
		if (hexStr == null || hexStr.equals("")) {
			return HexUtil.EMPTY_BYTES;
		}

		// Integer division drops a trailing odd character, so "ABC" yields the single byte 0xAB.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			char h1 = hexStr.charAt(i * 2);
			char h2 = hexStr.charAt(i * 2 + 1);

			byte hb1 = charToByte(h1);
			byte hb2 = charToByte(h2);

			// hb1 * 16 can exceed 127 and wraps in the cast, but the bits still come out right:
			// for 'F','F', (byte) 240 is -16, and adding 15 gives -1, which is 0xFF.
			byte high = (byte) (hb1 * 16);

			byte b = (byte) (high + hb2);
			bytes[i] = b;
		}
		return bytes;
	}

	// test
	public static void testRoundTrip(String[] args) {

		final long start = System.currentTimeMillis();

		final int count = 1000000;
		for (int i = 0; i < count; i++) {
			final String src = "234" + i;
			final String hexStr = HexUtil.bytesToHex(src.getBytes());
			final byte[] desBytes = HexUtil.hexToBytes(hexStr);
			final String dest = new String(desBytes);
			if (!dest.equals(src)) {
				System.out.println("error:" + src);
			}
		}

		final long end = System.currentTimeMillis();
		System.out.println("use:" + (end - start));
	}
}
