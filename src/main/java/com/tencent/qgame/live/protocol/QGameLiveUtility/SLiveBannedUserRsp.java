package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserRsp extends JceStruct
{
	public int empty;

	public SLiveBannedUserRsp()
	{
		this.empty = 0;
	}

	public SLiveBannedUserRsp(int empty)
	{
		this.empty = empty;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.empty, 0);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.empty = _is.read(this.empty, 0, false);
	}
}
