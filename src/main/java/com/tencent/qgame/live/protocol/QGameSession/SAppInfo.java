/*
 * Carries the client app's version code and name, platform, imei, terminal type, game id and a
 * string map of extra info as a JCE struct, with tags 0 to 6 in field order. writeTo omits null
 * strings and a null map.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class SAppInfo extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static Map<String, String> cache_ext_info;

	public int version_code;
	public String version_name;
	public int platform;
	public String imei;
	public int terminal_type;
	public String egame_id;
	public Map<String, String> ext_info;

	static {
		// The template map holds one empty key and value, so the read at tag 6 has String entries
		// to take its types from.
		cache_ext_info = new HashMap<>();
		cache_ext_info.put("", "");
	}

	public SAppInfo()
	{
		this.version_code = 0;
		this.version_name = "";
		this.platform = 0;
		this.imei = "";
		this.terminal_type = 0;
		this.egame_id = "";
		// ext_info starts as null, unlike the empty strings, so a default SAppInfo writes no tag
		// 6.
		this.ext_info = null;
	}

	public SAppInfo(int version_code, String version_name, int platform, String imei, int terminal_type, String egame_id, Map<String, String> ext_info)
	{
		this.version_code = version_code;
		this.version_name = version_name;
		this.platform = platform;
		this.imei = imei;
		this.terminal_type = terminal_type;
		this.egame_id = egame_id;
		this.ext_info = ext_info;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.version_code, 0);
		if (null != this.version_name) {
			_os.write(this.version_name, 1);
		}
		_os.write(this.platform, 2);
		if (null != this.imei) {
			_os.write(this.imei, 3);
		}
		_os.write(this.terminal_type, 4);
		if (null != this.egame_id) {
			_os.write(this.egame_id, 5);
		}
		if (null != this.ext_info) {
			_os.write(this.ext_info, 6);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.version_code = _is.read(this.version_code, 0, false);
		this.version_name = _is.readString(1, false);
		this.platform = _is.read(this.platform, 2, false);
		this.imei = _is.readString(3, false);
		this.terminal_type = _is.read(this.terminal_type, 4, false);
		this.egame_id = _is.readString(5, false);
		// cache_ext_info serves only as the type template; the returned map is cast unchecked to
		// Map<String, String> and replaces ext_info.
		this.ext_info = (Map<String, String>) _is.read(cache_ext_info, 6, false);
	}
}
