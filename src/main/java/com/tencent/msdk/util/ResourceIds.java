/*
 * Wraps a Context and looks up resource ids by name in that context's own package. There is one
 * thin method per resource type, and each one passes its type string to getIdentifier2.
 */
package com.tencent.msdk.util;

import android.content.Context;

public class ResourceIds {

	private Context context;

	public ResourceIds(Context context) {
		this.context = context;
	}

	/**
	 * Returns -1 for a null argument or context, or when the lookup throws. It returns 0 when the
	 * platform finds no such resource, so callers must treat both values as missing.
	 */
	private int getIdentifier2(String type, String name) {
		int id = -1;
		if (type == null || name == null || context == null) {
			Logger.d("type || name null");
			return id;
		}
		try {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("getIdentifier exception");
		}

		return id;
	}

	public int getStringId(String name) {
		return getIdentifier2("string", name);
	}

	public int getDrawableId(String name) {
		return getIdentifier2("drawable", name);
	}

	public int getLayoutId(String name) {
		return getIdentifier2("layout", name);
	}

	public int getIdId(String name) {
		return getIdentifier2("id", name);
	}

	public int getStyleId(String name) {
		return getIdentifier2("style", name);
	}
}
