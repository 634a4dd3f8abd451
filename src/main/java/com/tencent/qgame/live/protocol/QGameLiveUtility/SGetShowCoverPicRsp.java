/*
 * Carries a cover-picture answer as a JCE struct of three strings, an int status and a byte flag,
 * tagged 0 to 4 in declaration order. writeTo skips null strings but always writes status and
 * can_live_start, and readFrom reads the same tags back.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetShowCoverPicRsp extends JceStruct
{
	public String url;
	public String pending_url;
	public int status;
	public String message;
	/**
	 * Stored as a byte, so any value given to it must fit in the range -128 to 127.
	 */
	public byte can_live_start;

	public SGetShowCoverPicRsp()
	{
		this.url = "";
		this.pending_url = "";
		this.status = 0;
		this.message = "";
		this.can_live_start = 0;
	}

	public SGetShowCoverPicRsp(String url, String pending_url, int status, String message, byte can_live_start)
	{
		this.url = url;
		this.pending_url = pending_url;
		this.status = status;
		this.message = message;
		this.can_live_start = can_live_start;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.url) {
			_os.write(this.url, 0);
		}
		if (null != this.pending_url) {
			_os.write(this.pending_url, 1);
		}
		_os.write(this.status, 2);
		if (null != this.message) {
			_os.write(this.message, 3);
		}
		_os.write(this.can_live_start, 4);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.url = _is.readString(0, false);
		this.pending_url = _is.readString(1, false);
		this.status = _is.read(this.status, 2, false);
		this.message = _is.readString(3, false);
		// The current flag is the fallback, so an absent tag 4 leaves can_live_start unchanged.
		this.can_live_start = _is.read(this.can_live_start, 4, false);
	}
}
