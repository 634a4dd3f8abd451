/*
 * Carries a device-description request as a JCE struct. writeTo puts each field under a fixed
 * numeric tag, and readFrom fills the fields back from the same tags. The strings and the stat map
 * are written only when non-null, while the four ints always go out. The shared cache_stat
 * template is built once in the static block, before any readFrom can use it.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class SGetModelConfReq extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static Map<String, String> cache_stat;

	public String section;
	public int version;
	public String brand;
	public String model;
	public String os_release;
	public String fingerprint;
	public int device_type;
	public int device_level;
	public int quality_level;
	public String hardware;
	public Map<String, String> stat;

	static {
		cache_stat = new HashMap<>();
		// The single entry gives the map read a String key type and a String value type to follow,
		// which an empty template would not carry.
		cache_stat.put("", "");
	}

	/**
	 * A default instance writes tags 0 through 9, because only stat starts as null and is then
	 * left out of writeTo.
	 */
	public SGetModelConfReq()
	{
		this.section = "";
		this.version = 0;
		this.brand = "";
		this.model = "";
		this.os_release = "";
		this.fingerprint = "";
		this.device_type = 0;
		this.device_level = 0;
		this.quality_level = 0;
		this.hardware = "";
		this.stat = null;
	}

	/**
	 * Keeps every argument as given, including the stat map reference, so later changes the caller
	 * makes to that map show in what writeTo sends.
	 */
	public SGetModelConfReq(String section, int version, String brand, String model, String os_release, String fingerprint, int device_type, int device_level, int quality_level, String hardware, Map<String, String> stat)
	{
		this.section = section;
		this.version = version;
		this.brand = brand;
		this.model = model;
		this.os_release = os_release;
		this.fingerprint = fingerprint;
		this.device_type = device_type;
		this.device_level = device_level;
		this.quality_level = quality_level;
		this.hardware = hardware;
		this.stat = stat;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.section) {
			_os.write(this.section, 0);
		}
		_os.write(this.version, 1);
		if (null != this.brand) {
			_os.write(this.brand, 2);
		}
		if (null != this.model) {
			_os.write(this.model, 3);
		}
		if (null != this.os_release) {
			_os.write(this.os_release, 4);
		}
		if (null != this.fingerprint) {
			_os.write(this.fingerprint, 5);
		}
		_os.write(this.device_type, 6);
		_os.write(this.device_level, 7);
		_os.write(this.quality_level, 8);
		if (null != this.hardware) {
			_os.write(this.hardware, 9);
		}
		if (null != this.stat) {
			_os.write(this.stat, 10);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.section = _is.readString(0, false);
		// The current version is passed as the fallback, so when tag 1 is absent the field keeps
		// its value, for example 0 after the default constructor.
		this.version = _is.read(this.version, 1, false);
		this.brand = _is.readString(2, false);
		this.model = _is.readString(3, false);
		this.os_release = _is.readString(4, false);
		this.fingerprint = _is.readString(5, false);
		this.device_type = _is.read(this.device_type, 6, false);
		this.device_level = _is.read(this.device_level, 7, false);
		this.quality_level = _is.read(this.quality_level, 8, false);
		this.hardware = _is.readString(9, false);
		this.stat = (Map<String, String>) _is.read(cache_stat, 10, false);
	}
}
