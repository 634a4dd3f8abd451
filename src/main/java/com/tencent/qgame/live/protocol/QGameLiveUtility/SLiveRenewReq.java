package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewReq extends JceStruct
{
	public String pid;
	public int tips;

	public SLiveRenewReq()
	{
		this.pid = "";
		this.tips = 0;
	}

	public SLiveRenewReq(String pid, int tips)
	{
		this.pid = pid;
		this.tips = tips;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.pid) {
			_os.write(this.pid, 0);
		}
		_os.write(this.tips, 1);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
		this.tips = _is.read(this.tips, 1, false);
	}
}
