package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoRsp extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static SUserInfo cache_user_info;

	public SUserInfo user_info;

	static {
		cache_user_info = new SUserInfo();
	}

	public SGetUserInfoRsp()
	{
		this.user_info = null;
	}

	public SGetUserInfoRsp(SUserInfo user_info)
	{
		this.user_info = user_info;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.user_info) {
			_os.write(this.user_info, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.user_info = (SUserInfo) _is.read(cache_user_info, 0, false);
	}
}
