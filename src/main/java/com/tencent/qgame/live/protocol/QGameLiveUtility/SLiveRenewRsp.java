/*
 * Carries a renewal answer as a JCE struct, with push_url at tag 0, allot_duration at tag 1 and
 * expire_ts at tag 2. push_url is skipped when null, and the two numbers are always written.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewRsp extends JceStruct
{
	public String push_url;
	public int allot_duration;
	public long expire_ts;

	public SLiveRenewRsp()
	{
		this.push_url = "";
		this.allot_duration = 0;
		this.expire_ts = 0;
	}

	public SLiveRenewRsp(String push_url, int allot_duration, long expire_ts)
	{
		this.push_url = push_url;
		this.allot_duration = allot_duration;
		this.expire_ts = expire_ts;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.push_url) {
			_os.write(this.push_url, 0);
		}
		_os.write(this.allot_duration, 1);
		_os.write(this.expire_ts, 2);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.push_url = _is.readString(0, false);
		this.allot_duration = _is.read(this.allot_duration, 1, false);
		// expire_ts keeps its current value when tag 2 is missing, for example 0 on a default
		// instance.
		this.expire_ts = _is.read(this.expire_ts, 2, false);
	}
}
