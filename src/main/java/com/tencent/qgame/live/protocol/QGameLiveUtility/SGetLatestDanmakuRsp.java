package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SGetLatestDanmakuRsp extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static ArrayList<SDanmaku> cache_msg_list;

	public ArrayList<SDanmaku> msg_list;
	public long last_time;
	public int play_period;
	public long online_count;

	static {
		cache_msg_list = new ArrayList<>();
		cache_msg_list.add(new SDanmaku());
	}

	public SGetLatestDanmakuRsp()
	{
		this.msg_list = null;
		this.last_time = 0;
		this.play_period = 0;
		this.online_count = 0;
	}

	public SGetLatestDanmakuRsp(ArrayList<SDanmaku> msg_list, long last_time, int play_period, long online_count)
	{
		this.msg_list = msg_list;
		this.last_time = last_time;
		this.play_period = play_period;
		this.online_count = online_count;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.msg_list) {
			_os.write(this.msg_list, 0);
		}
		_os.write(this.last_time, 1);
		_os.write(this.play_period, 2);
		_os.write(this.online_count, 3);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.msg_list = (ArrayList<SDanmaku>) _is.read(cache_msg_list, 0, false);
		this.last_time = _is.read(this.last_time, 1, false);
		this.play_period = _is.read(this.play_period, 2, false);
		this.online_count = _is.read(this.online_count, 3, false);
	}
}
