/*
 * Describes a live-start request as a JCE struct of fifteen fields tagged 0 to 14 in declaration
 * order: seven strings, then five ints, the ext_info string, another int and the long bind_uin.
 * writeTo emits the strings only when they are non-null and every number unconditionally. readFrom
 * reads the same tags back in the same ascending order. The class has no static templates, because
 * none of its fields is a container or a struct.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartReq extends JceStruct
{
	public String pid;
	public String sid;
	public String push_url;
	public String play_url;
	public String title;
	public String desc;
	public String game_id;
	public int resolution;
	public int video_rate;
	public int reserve;
	public int screen_height;
	public int screen_width;
	public String ext_info;
	public int screen_record_type;
	public long bind_uin;

	/**
	 * Strings start empty rather than null, so a default instance writes all fifteen tags.
	 */
	public SLiveStartReq()
	{
		this.pid = "";
		this.sid = "";
		this.push_url = "";
		this.play_url = "";
		this.title = "";
		this.desc = "";
		this.game_id = "";
		this.resolution = 0;
		this.video_rate = 0;
		this.reserve = 0;
		this.screen_height = 0;
		this.screen_width = 0;
		this.ext_info = "";
		this.screen_record_type = 0;
		this.bind_uin = 0;
	}

	/**
	 * The argument order matches the tag order. Swapping two arguments of the same type, such as
	 * screen_height and screen_width, still compiles but sends each value under the other's tag.
	 */
	public SLiveStartReq(String pid, String sid, String push_url, String play_url, String title, String desc, String game_id, int resolution, int video_rate, int reserve, int screen_height, int screen_width, String ext_info, int screen_record_type, long bind_uin)
	{
		this.pid = pid;
		this.sid = sid;
		this.push_url = push_url;
		this.play_url = play_url;
		this.title = title;
		this.desc = desc;
		this.game_id = game_id;
		this.resolution = resolution;
		this.video_rate = video_rate;
		this.reserve = reserve;
		this.screen_height = screen_height;
		this.screen_width = screen_width;
		this.ext_info = ext_info;
		this.screen_record_type = screen_record_type;
		this.bind_uin = bind_uin;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.pid) {
			_os.write(this.pid, 0);
		}
		if (null != this.sid) {
			_os.write(this.sid, 1);
		}
		if (null != this.push_url) {
			_os.write(this.push_url, 2);
		}
		if (null != this.play_url) {
			_os.write(this.play_url, 3);
		}
		if (null != this.title) {
			_os.write(this.title, 4);
		}
		if (null != this.desc) {
			_os.write(this.desc, 5);
		}
		if (null != this.game_id) {
			_os.write(this.game_id, 6);
		}
		_os.write(this.resolution, 7);
		_os.write(this.video_rate, 8);
		_os.write(this.reserve, 9);
		_os.write(this.screen_height, 10);
		_os.write(this.screen_width, 11);
		if (null != this.ext_info) {
			_os.write(this.ext_info, 12);
		}
		_os.write(this.screen_record_type, 13);
		_os.write(this.bind_uin, 14);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
		this.sid = _is.readString(1, false);
		this.push_url = _is.readString(2, false);
		this.play_url = _is.readString(3, false);
		this.title = _is.readString(4, false);
		this.desc = _is.readString(5, false);
		this.game_id = _is.readString(6, false);
		this.resolution = _is.read(this.resolution, 7, false);
		this.video_rate = _is.read(this.video_rate, 8, false);
		this.reserve = _is.read(this.reserve, 9, false);
		// Height is read from tag 10 and width from tag 11, the same pairing writeTo uses, and the
		// other side of the stream has to use it too.
		this.screen_height = _is.read(this.screen_height, 10, false);
		this.screen_width = _is.read(this.screen_width, 11, false);
		this.ext_info = _is.readString(12, false);
		this.screen_record_type = _is.read(this.screen_record_type, 13, false);
		// bind_uin is a long, so tag 14 goes through the long read, with the current value as the
		// fallback.
		this.bind_uin = _is.read(this.bind_uin, 14, false);
	}
}
