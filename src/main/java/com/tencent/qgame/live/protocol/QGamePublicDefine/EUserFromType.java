/*
 * Models nine user-source codes as serializable singleton instances, a hand-written enum. While
 * the class loads, the private constructor runs once per constant and stores the instance in the
 * shared static array at its given index. The two convert methods scan that array to map an int
 * code or a name back to its instance, and value() and toString() go the other way.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EUserFromType implements Serializable
{
	public static final int _EM_USER_FROM_TYPE_APP = 0;
	public static final int _EM_USER_FROM_TYPE_H5 = 1;
	public static final int _EM_USER_FROM_TYPE_WEB = 2;
	public static final int _EM_USER_FROM_TYPE_WXOA = 3;
	public static final int _EM_USER_FROM_TYPE_DJZS = 4;
	public static final int _EM_USER_FROM_TYPE_GC = 5;
	public static final int _EM_USER_FROM_TYPE_SDK = 6;
	public static final int _EM_USER_FROM_TYPE_MOMENT = 7;
	public static final int _EM_USER_FROM_TYPE_OBS = 8;

	// Declared before the instances below, which register themselves in it.
	private static EUserFromType[] values = new EUserFromType[9];

	/**
	 * Here each slot index equals its code, so convert(3) returns the instance in slot 3. The
	 * array length of nine must equal the number of instances, because both convert methods
	 * dereference every slot in turn.
	 */
	public static final EUserFromType EM_USER_FROM_TYPE_APP = new EUserFromType(0, _EM_USER_FROM_TYPE_APP, "EM_USER_FROM_TYPE_APP");
	public static final EUserFromType EM_USER_FROM_TYPE_H5 = new EUserFromType(1, _EM_USER_FROM_TYPE_H5, "EM_USER_FROM_TYPE_H5");
	public static final EUserFromType EM_USER_FROM_TYPE_WEB = new EUserFromType(2, _EM_USER_FROM_TYPE_WEB, "EM_USER_FROM_TYPE_WEB");
	public static final EUserFromType EM_USER_FROM_TYPE_WXOA = new EUserFromType(3, _EM_USER_FROM_TYPE_WXOA, "EM_USER_FROM_TYPE_WXOA");
	public static final EUserFromType EM_USER_FROM_TYPE_DJZS = new EUserFromType(4, _EM_USER_FROM_TYPE_DJZS, "EM_USER_FROM_TYPE_DJZS");
	public static final EUserFromType EM_USER_FROM_TYPE_GC = new EUserFromType(5, _EM_USER_FROM_TYPE_GC, "EM_USER_FROM_TYPE_GC");
	public static final EUserFromType EM_USER_FROM_TYPE_SDK = new EUserFromType(6, _EM_USER_FROM_TYPE_SDK, "EM_USER_FROM_TYPE_SDK");
	public static final EUserFromType EM_USER_FROM_TYPE_MOMENT = new EUserFromType(7, _EM_USER_FROM_TYPE_MOMENT, "EM_USER_FROM_TYPE_MOMENT");
	public static final EUserFromType EM_USER_FROM_TYPE_OBS = new EUserFromType(8, _EM_USER_FROM_TYPE_OBS, "EM_USER_FROM_TYPE_OBS");

	/**
	 * Returns the first instance whose code equals the argument. For an unknown code such as 9,
	 * the scan finds nothing; with assertions enabled that throws AssertionError, and otherwise
	 * the caller gets null.
	 */
	public static EUserFromType convert(int value)
	{
		for(int i = 0; i < values.length; i++) {
			if(values[i].value() == value)
				return values[i];
		}
		assert false;
		return null;
	}

	/**
	 * Matches the exact constant name, case-sensitively. A null argument never equals a name, so
	 * it takes the same assertion-or-null path.
	 */
	public static EUserFromType convert(String value)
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

	private EUserFromType(int index, int value, String name)
	{
		this.name = name;
		this.value = value;
		this.values[index] = this;
	}

	private String name = new String();
	private int value;
}
