package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveAddAdminReq extends JceStruct
{
	public long room_id;
	public long uin;

	public SLiveAddAdminReq()
	{
		this.room_id = 0;
		this.uin = 0;
	}

	public SLiveAddAdminReq(long room_id, long uin)
	{
		this.room_id = room_id;
		this.uin = uin;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.room_id, 0);
		_os.write(this.uin, 1);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.room_id = _is.read(this.room_id, 0, false);
		this.uin = _is.read(this.uin, 1, false);
	}
}
