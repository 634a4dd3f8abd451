/*
 * Packs a ban request for the JCE stream: room_id, banned_type, reason, manage_openid and
 * anchor_uin go under tags 0 to 4 in that order. Only reason can be left out, when it is null, and
 * the four numbers are always written. readFrom reads each tag back, with the field's current
 * value as the fallback.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserReq extends JceStruct
{
	public long room_id;
	public int banned_type;
	public String reason;
	public long manage_openid;
	public long anchor_uin;

	public SLiveBannedUserReq()
	{
		this.room_id = 0;
		this.banned_type = 0;
		this.reason = "";
		this.manage_openid = 0;
		this.anchor_uin = 0;
	}

	public SLiveBannedUserReq(long room_id, int banned_type, String reason, long manage_openid, long anchor_uin)
	{
		this.room_id = room_id;
		this.banned_type = banned_type;
		this.reason = reason;
		this.manage_openid = manage_openid;
		this.anchor_uin = anchor_uin;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.room_id, 0);
		_os.write(this.banned_type, 1);
		// A null reason leaves tag 2 out, so the reader sees only tags 0, 1, 3 and 4.
		if (null != this.reason) {
			_os.write(this.reason, 2);
		}
		_os.write(this.manage_openid, 3);
		_os.write(this.anchor_uin, 4);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.room_id = _is.read(this.room_id, 0, false);
		this.banned_type = _is.read(this.banned_type, 1, false);
		this.reason = _is.readString(2, false);
		this.manage_openid = _is.read(this.manage_openid, 3, false);
		this.anchor_uin = _is.read(this.anchor_uin, 4, false);
	}
}
