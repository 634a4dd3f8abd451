package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetLatestDanmakuReq extends JceStruct
{
	public String pid;
	public long last_time;
	public long scenes;

	public SGetLatestDanmakuReq()
	{
		this.pid = "";
		this.last_time = 0;
		this.scenes = 0;
	}

	public SGetLatestDanmakuReq(String pid, long last_time, long scenes)
	{
		this.pid = pid;
		this.last_time = last_time;
		this.scenes = scenes;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.pid) {
			_os.write(this.pid, 0);
		}
		_os.write(this.last_time, 1);
		_os.write(this.scenes, 2);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
		this.last_time = _is.read(this.last_time, 1, false);
		this.scenes = _is.read(this.scenes, 2, false);
	}
}
