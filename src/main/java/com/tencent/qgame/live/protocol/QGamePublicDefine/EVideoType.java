/*
 * Maps eleven video-type codes to serializable singleton instances, each exposed as a named
 * constant with its raw int. While the class loads, the private constructor runs once per constant
 * and places the instance in the static array at its slot index. convert(int) and convert(String)
 * then search that array in slot order to turn a code or a name back into an instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EVideoType implements Serializable
{
	public static final int _EM_VIDEO_TYPE_DEFAULT = 0;
	public static final int _EM_VIDEO_TYPE_LIVE = 1;
	public static final int _EM_VIDEO_TYPE_RACE = 2;
	public static final int _EM_VIDEO_TYPE_RECORD = 3;
	public static final int _EM_VIDEO_TYPE_AD = 4;
	public static final int _EM_VIDEO_TYPE_RACE_QGC = 5;
	public static final int _EM_VIDEO_TYPE_RACE_REGULAR = 6;
	public static final int _EM_VIDEO_TYPE_OFFLINE_LIVE = 7;
	public static final int _EM_VIDEO_TYPE_END = 100;
	public static final int _EM_VIDEO_TYPE_LIVE_FORBID = 101;
	public static final int _EM_VIDEO_TYPE_LIVE_BROKEN = 102;

	// Declared before the instances below, which register themselves in it.
	private static EVideoType[] values = new EVideoType[11];

	public static final EVideoType EM_VIDEO_TYPE_DEFAULT = new EVideoType(0, _EM_VIDEO_TYPE_DEFAULT, "EM_VIDEO_TYPE_DEFAULT");
	public static final EVideoType EM_VIDEO_TYPE_LIVE = new EVideoType(1, _EM_VIDEO_TYPE_LIVE, "EM_VIDEO_TYPE_LIVE");
	public static final EVideoType EM_VIDEO_TYPE_RACE = new EVideoType(2, _EM_VIDEO_TYPE_RACE, "EM_VIDEO_TYPE_RACE");
	public static final EVideoType EM_VIDEO_TYPE_RECORD = new EVideoType(3, _EM_VIDEO_TYPE_RECORD, "EM_VIDEO_TYPE_RECORD");
	public static final EVideoType EM_VIDEO_TYPE_AD = new EVideoType(4, _EM_VIDEO_TYPE_AD, "EM_VIDEO_TYPE_AD");
	public static final EVideoType EM_VIDEO_TYPE_RACE_QGC = new EVideoType(5, _EM_VIDEO_TYPE_RACE_QGC, "EM_VIDEO_TYPE_RACE_QGC");
	public static final EVideoType EM_VIDEO_TYPE_RACE_REGULAR = new EVideoType(6, _EM_VIDEO_TYPE_RACE_REGULAR, "EM_VIDEO_TYPE_RACE_REGULAR");
	public static final EVideoType EM_VIDEO_TYPE_OFFLINE_LIVE = new EVideoType(7, _EM_VIDEO_TYPE_OFFLINE_LIVE, "EM_VIDEO_TYPE_OFFLINE_LIVE");
	/**
	 * From here the slot index and the code diverge: slots 8, 9 and 10 hold codes 100, 101 and
	 * 102. Lookups must therefore go through value() and never use a code as an array index. For
	 * example, convert(101) finds no match in slots 0 to 8 and returns the instance in slot 9.
	 */
	public static final EVideoType EM_VIDEO_TYPE_END = new EVideoType(8, _EM_VIDEO_TYPE_END, "EM_VIDEO_TYPE_END");
	public static final EVideoType EM_VIDEO_TYPE_LIVE_FORBID = new EVideoType(9, _EM_VIDEO_TYPE_LIVE_FORBID, "EM_VIDEO_TYPE_LIVE_FORBID");
	public static final EVideoType EM_VIDEO_TYPE_LIVE_BROKEN = new EVideoType(10, _EM_VIDEO_TYPE_LIVE_BROKEN, "EM_VIDEO_TYPE_LIVE_BROKEN");

	/**
	 * Scans all eleven slots. A code between 8 and 99 matches nothing, so it trips the assertion
	 * when assertions are on and returns null otherwise.
	 */
	public static EVideoType convert(int value)
	{
		for(int i = 0; i < values.length; i++) {
			if(values[i].value() == value)
				return values[i];
		}
		assert false;
		return null;
	}

	/**
	 * Compares names exactly and case-sensitively. A null argument never equals a name, so it ends
	 * in the same assertion-or-null path.
	 */
	public static EVideoType convert(String value)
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

	/**
	 * Each index passed in must be distinct and below eleven. A repeated index overwrites a slot
	 * and leaves another null, and an index of eleven or more makes the store throw while the
	 * class loads.
	 */
	private EVideoType(int index, int value, String name)
	{
		this.name = name;
		this.value = value;
		this.values[index] = this;
	}

	private String name = new String();
	private int value;
}
