/*
 * Looks up a resource id by name and ends the process with status -1 when the lookup returns 0,
 * meaning the resource wasn't found.
 */
package com.tencent.msdk.util;

import android.content.res.Resources;

public class ResourceUtil {
	public static int getResourceOrExit(Resources r, String name, String type, String packageName) {
		final int resourceId = r.getIdentifier(name, type, packageName);
		if(resourceId == 0) {
			// The exception is never thrown; it exists only so its stack trace and message are
			// printed before exit.
			final Exception exception = new Exception(String.format("Resource %s(type=%s, pkg=%s) is not found", name, type, packageName));
			exception.printStackTrace();
			System.exit(-1);
		}
		return resourceId;
	}
}
