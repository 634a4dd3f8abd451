/*
 * Holds one danmaku message as a JCE struct. writeTo writes the six fields under tags 0 to 5 in
 * declaration order, and readFrom reads them by the same tags, so a new field needs a new tag in
 * both methods. SGetLatestDanmakuRsp uses a default instance as the element template for its
 * message list.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SDanmaku extends JceStruct
{
	public int msg_type;
	public int gift_color;
	public String msg_content;
	public String nick;
	public long uid;
	public long msg_time;

	public SDanmaku()
	{
		this.msg_type = 0;
		this.gift_color = 0;
		// Empty-string defaults keep tags 2 and 3 in the output of a default struct; only a later
		// null drops them.
		this.msg_content = "";
		this.nick = "";
		this.uid = 0;
		this.msg_time = 0;
	}

	public SDanmaku(int msg_type, int gift_color, String msg_content, String nick, long uid, long msg_time)
	{
		this.msg_type = msg_type;
		this.gift_color = gift_color;
		this.msg_content = msg_content;
		this.nick = nick;
		this.uid = uid;
		this.msg_time = msg_time;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.msg_type, 0);
		_os.write(this.gift_color, 1);
		if (null != this.msg_content) {
			_os.write(this.msg_content, 2);
		}
		if (null != this.nick) {
			_os.write(this.nick, 3);
		}
		_os.write(this.uid, 4);
		_os.write(this.msg_time, 5);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		// Each numeric read passes the current value, which is kept when the tag is absent.
		this.msg_type = _is.read(this.msg_type, 0, false);
		this.gift_color = _is.read(this.gift_color, 1, false);
		this.msg_content = _is.readString(2, false);
		this.nick = _is.readString(3, false);
		this.uid = _is.read(this.uid, 4, false);
		this.msg_time = _is.read(this.msg_time, 5, false);
	}
}
