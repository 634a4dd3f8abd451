package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class SGetUserConfRsp extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static Map<String, String> cache_extra_info;

	public int dump_flv_enabled;
	public int dump_yuv_enabled;
	public int log_level;
	public Map<String, String> extra_info;

	static {
		cache_extra_info = new HashMap<>();
		cache_extra_info.put("", "");
	}

	public SGetUserConfRsp()
	{
		this.dump_flv_enabled = 0;
		this.dump_yuv_enabled = 0;
		this.log_level = 0;
		this.extra_info = null;
	}

	public SGetUserConfRsp(int dump_flv_enabled, int dump_yuv_enabled, int log_level, Map<String, String> extra_info)
	{
		this.dump_flv_enabled = dump_flv_enabled;
		this.dump_yuv_enabled = dump_yuv_enabled;
		this.log_level = log_level;
		this.extra_info = extra_info;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.dump_flv_enabled, 0);
		_os.write(this.dump_yuv_enabled, 1);
		_os.write(this.log_level, 2);
		if (null != this.extra_info) {
			_os.write(this.extra_info, 3);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.dump_flv_enabled = _is.read(this.dump_flv_enabled, 0, false);
		this.dump_yuv_enabled = _is.read(this.dump_yuv_enabled, 1, false);
		this.log_level = _is.read(this.log_level, 2, false);
		this.extra_info = (Map<String, String>) _is.read(cache_extra_info, 3, false);
	}
}
