package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetModelConfRsp extends JceStruct
{
	public String configure;
	public int version;

	public SGetModelConfRsp()
	{
		this.configure = "";
		this.version = 0;
	}

	public SGetModelConfRsp(String configure, int version)
	{
		this.configure = configure;
		this.version = version;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.configure) {
			_os.write(this.configure, 0);
		}
		_os.write(this.version, 1);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.configure = _is.readString(0, false);
		this.version = _is.read(this.version, 1, false);
	}
}
