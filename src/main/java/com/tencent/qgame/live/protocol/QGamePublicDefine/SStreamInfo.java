/*
 * Holds one playable stream variant, made of a bitrate, a play URL and a description. It
 * serializes them under Jce tags 0 to 2, and writeTo and readFrom use the same tags.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SStreamInfo extends JceStruct
{
	public int bitrate;
	public String play_url;
	public String desc;

	public SStreamInfo()
	{
		this.bitrate = 0;
		this.play_url = "";
		this.desc = "";
	}

	public SStreamInfo(int bitrate, String play_url, String desc)
	{
		this.bitrate = bitrate;
		this.play_url = play_url;
		this.desc = desc;
	}

	public void writeTo(JceOutputStream _os)
	{
		// The bitrate is always written, while a null URL or a null description is left out of the
		// output.
		_os.write(this.bitrate, 0);
		if (null != this.play_url) {
			_os.write(this.play_url, 1);
		}
		if (null != this.desc) {
			_os.write(this.desc, 2);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		this.bitrate = _is.read(this.bitrate, 0, false);
		this.play_url = _is.readString(1, false);
		this.desc = _is.readString(2, false);
	}
}
