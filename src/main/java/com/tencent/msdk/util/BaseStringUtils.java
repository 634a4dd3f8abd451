/*
 * A null-safe empty check. A string of spaces counts as non-empty.
 */
package com.tencent.msdk.util;

public class BaseStringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
