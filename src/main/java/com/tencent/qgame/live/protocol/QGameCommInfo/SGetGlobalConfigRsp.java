package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class SGetGlobalConfigRsp extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static Map<String, SGlobalConfigItem> cache_configures;

	public Map<String, SGlobalConfigItem> configures;

	static {
		cache_configures = new HashMap<>();
		cache_configures.put("", new SGlobalConfigItem());
	}

	public SGetGlobalConfigRsp()
	{
		this.configures = null;
	}

	public SGetGlobalConfigRsp(Map<String, SGlobalConfigItem> configures)
	{
		this.configures = configures;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.configures) {
			_os.write(this.configures, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.configures = (Map<String, SGlobalConfigItem>) _is.read(cache_configures, 0, false);
	}
}
