package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveEndReq extends JceStruct
{
	public String pid;

	public SLiveEndReq()
	{
		this.pid = "";
	}

	public SLiveEndReq(String pid)
	{
		this.pid = pid;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.pid) {
			_os.write(this.pid, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
	}
}
