/*
 * Holds a bind record as a JCE struct. writeTo puts bind_uin, bind_ts and nick_name under tags 0,
 * 1 and 2, and readFrom reads them back by the same tags.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGameBindInfo extends JceStruct
{
	public long bind_uin;
	public long bind_ts;
	public String nick_name;

	public SGameBindInfo()
	{
		// With these defaults, a fresh struct writes all three tags, because the nickname starts
		// empty rather than null.
		this.bind_uin = 0;
		this.bind_ts = 0;
		this.nick_name = "";
	}

	public SGameBindInfo(long bind_uin, long bind_ts, String nick_name)
	{
		this.bind_uin = bind_uin;
		this.bind_ts = bind_ts;
		this.nick_name = nick_name;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.bind_uin, 0);
		_os.write(this.bind_ts, 1);
		if (null != this.nick_name) {
			_os.write(this.nick_name, 2);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.bind_uin = _is.read(this.bind_uin, 0, false);
		this.bind_ts = _is.read(this.bind_ts, 1, false);
		this.nick_name = _is.readString(2, false);
	}
}
