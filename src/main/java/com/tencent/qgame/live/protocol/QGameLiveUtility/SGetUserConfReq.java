package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserConfReq extends JceStruct
{
	public String section;

	public SGetUserConfReq()
	{
		this.section = "";
	}

	public SGetUserConfReq(String section)
	{
		this.section = section;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.section) {
			_os.write(this.section, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.section = _is.readString(0, false);
	}
}
