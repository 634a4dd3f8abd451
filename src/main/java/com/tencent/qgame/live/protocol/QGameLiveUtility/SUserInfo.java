/*
 * Describes a user as a JCE struct of eleven fields tagged 0 to 10: numeric ids, profile strings,
 * role and status codes, and a nested SGameBindInfo. writeTo sends every number and each non-null
 * string or struct, and readFrom reads the same tags back in order. The nested bind_data read uses
 * the shared cache_bind_data template, which the static block builds once at class load.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;

public final class SUserInfo extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static SGameBindInfo cache_bind_data;

	public long uid;
	public long uin;
	public String channel_id;
	public String header;
	public String nick_name;
	public int role;
	public String last_live_game_id;
	public int if_need_bind;
	public SGameBindInfo bind_data;
	public int status;
	public String banned_reason;

	static {
		cache_bind_data = new SGameBindInfo();
	}

	public SUserInfo()
	{
		this.uid = 0;
		this.uin = 0;
		this.channel_id = "";
		this.header = "";
		this.nick_name = "";
		this.role = 0;
		this.last_live_game_id = "";
		this.if_need_bind = 0;
		// bind_data starts null, so a default instance writes tags 0 to 7, 9 and 10 but not tag 8.
		this.bind_data = null;
		this.status = 0;
		this.banned_reason = "";
	}

	/**
	 * Stores bind_data by reference, so the instance passed in is the one that writeTo later
	 * serialises.
	 */
	public SUserInfo(long uid, long uin, String channel_id, String header, String nick_name, int role, String last_live_game_id, int if_need_bind, SGameBindInfo bind_data, int status, String banned_reason)
	{
		this.uid = uid;
		this.uin = uin;
		this.channel_id = channel_id;
		this.header = header;
		this.nick_name = nick_name;
		this.role = role;
		this.last_live_game_id = last_live_game_id;
		this.if_need_bind = if_need_bind;
		this.bind_data = bind_data;
		this.status = status;
		this.banned_reason = banned_reason;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.uid, 0);
		_os.write(this.uin, 1);
		if (null != this.channel_id) {
			_os.write(this.channel_id, 2);
		}
		if (null != this.header) {
			_os.write(this.header, 3);
		}
		if (null != this.nick_name) {
			_os.write(this.nick_name, 4);
		}
		_os.write(this.role, 5);
		if (null != this.last_live_game_id) {
			_os.write(this.last_live_game_id, 6);
		}
		_os.write(this.if_need_bind, 7);
		if (null != this.bind_data) {
			_os.write(this.bind_data, 8);
		}
		_os.write(this.status, 9);
		if (null != this.banned_reason) {
			_os.write(this.banned_reason, 10);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uid = _is.read(this.uid, 0, false);
		this.uin = _is.read(this.uin, 1, false);
		this.channel_id = _is.readString(2, false);
		this.header = _is.readString(3, false);
		this.nick_name = _is.readString(4, false);
		this.role = _is.read(this.role, 5, false);
		this.last_live_game_id = _is.readString(6, false);
		this.if_need_bind = _is.read(this.if_need_bind, 7, false);
		// The cast narrows the struct the stream returns for tag 8 to SGameBindInfo, the type the
		// template supplies.
		this.bind_data = (SGameBindInfo) _is.read(cache_bind_data, 8, false);
		this.status = _is.read(this.status, 9, false);
		// banned_reason holds the last tag, 10, so any new field needs a tag above 10 in both
		// writeTo and readFrom.
		this.banned_reason = _is.readString(10, false);
	}
}
