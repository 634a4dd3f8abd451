package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetShowCoverPicReq extends JceStruct
{
	public long anchor_id;
	public String open_appid;

	public SGetShowCoverPicReq()
	{
		this.anchor_id = 0;
		this.open_appid = "";
	}

	public SGetShowCoverPicReq(long anchor_id, String open_appid)
	{
		this.anchor_id = anchor_id;
		this.open_appid = open_appid;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.anchor_id, 0);
		if (null != this.open_appid) {
			_os.write(this.open_appid, 1);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.anchor_id = _is.read(this.anchor_id, 0, false);
		this.open_appid = _is.readString(1, false);
	}
}
