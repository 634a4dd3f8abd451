/*
 * Represents three URL-status codes as serializable singleton instances whose slot index equals
 * their int code. Each constant registers itself in the static array as the class loads. The
 * convert methods scan that array to recover an instance from its code or its exact name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EVideoUrlStatus implements Serializable
{
	public static final int _EM_VIDEO_URL_STATUS_ORIGINAL = 0;
	public static final int _EM_VIDEO_URL_STATUS_REPLACE = 1;
	public static final int _EM_VIDEO_URL_STATUS_NORAML = 2;

	// Declared before the instances below, which register themselves in it.
	private static EVideoUrlStatus[] values = new EVideoUrlStatus[3];

	public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_ORIGINAL = new EVideoUrlStatus(0, _EM_VIDEO_URL_STATUS_ORIGINAL, "EM_VIDEO_URL_STATUS_ORIGINAL");
	public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_REPLACE = new EVideoUrlStatus(1, _EM_VIDEO_URL_STATUS_REPLACE, "EM_VIDEO_URL_STATUS_REPLACE");
	public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_NORAML = new EVideoUrlStatus(2, _EM_VIDEO_URL_STATUS_NORAML, "EM_VIDEO_URL_STATUS_NORAML");

	/**
	 * For example, convert(2) fails the checks in slots 0 and 1 and returns the instance in slot
	 * 2. A code outside 0 to 2 fails the assertion when assertions are on and otherwise yields
	 * null.
	 */
	public static EVideoUrlStatus convert(int value)
	{
		for(int i = 0; i < values.length; i++) {
			if(values[i].value() == value)
				return values[i];
		}
		assert false;
		return null;
	}

	public static EVideoUrlStatus convert(String value)
	{
		for(int i = 0; i < values.length; i++) {
			if(values[i].toString().equals(value))
				return values[i];
		}
		assert false;
		return null;
	}

	public int value()
	{
		return this.value;
	}
	public String toString()
	{
		return this.name;
	}

	private EVideoUrlStatus(int index, int value, String name)
	{
		this.name = name;
		this.value = value;
		this.values[index] = this;
	}

	private String name = new String();
	private int value;
}
