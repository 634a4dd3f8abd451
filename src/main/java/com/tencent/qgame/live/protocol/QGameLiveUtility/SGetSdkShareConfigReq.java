package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigReq extends JceStruct
{
	public String entry_params;

	public SGetSdkShareConfigReq()
	{
		this.entry_params = "";
	}

	public SGetSdkShareConfigReq(String entry_params)
	{
		this.entry_params = entry_params;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.entry_params) {
			_os.write(this.entry_params, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.entry_params = _is.readString(0, false);
	}
}
