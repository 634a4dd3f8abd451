package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetGlobalConfigReq extends JceStruct
{
	public String key;
	public int version;

	public SGetGlobalConfigReq()
	{
		this.key = "";
		this.version = 0;
	}

	public SGetGlobalConfigReq(String key, int version)
	{
		this.key = key;
		this.version = version;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.key) {
			_os.write(this.key, 0);
		}
		_os.write(this.version, 1);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.key = _is.readString(0, false);
		this.version = _is.read(this.version, 1, false);
	}
}
