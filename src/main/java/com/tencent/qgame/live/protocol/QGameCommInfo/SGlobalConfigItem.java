package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGlobalConfigItem extends JceStruct
{
	public String configure;

	public SGlobalConfigItem()
	{
		this.configure = "";
	}

	public SGlobalConfigItem(String configure)
	{
		this.configure = configure;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.configure) {
			_os.write(this.configure, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.configure = _is.readString(0, false);
	}
}
