/*
 * Carries a user's session (uid, openid, access token, login type, appid and user type) as a JCE
 * struct with tags 0 to 5 in field order. writeTo leaves out the three strings when they are null,
 * and readFrom reads them back under the same tags.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSession extends JceStruct
{
	public long uid;
	public String openid;
	public String access_token;
	public int login_type;
	public String appid;
	public int user_type;

	public SUidSession()
	{
		// Strings start empty rather than null, so a default session writes all six tags.
		this.uid = 0;
		this.openid = "";
		this.access_token = "";
		this.login_type = 0;
		this.appid = "";
		this.user_type = 0;
	}

	public SUidSession(long uid, String openid, String access_token, int login_type, String appid, int user_type)
	{
		this.uid = uid;
		this.openid = openid;
		this.access_token = access_token;
		this.login_type = login_type;
		this.appid = appid;
		this.user_type = user_type;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.uid, 0);
		if (null != this.openid) {
			_os.write(this.openid, 1);
		}
		if (null != this.access_token) {
			_os.write(this.access_token, 2);
		}
		_os.write(this.login_type, 3);
		if (null != this.appid) {
			_os.write(this.appid, 4);
		}
		_os.write(this.user_type, 5);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		// The numbers fall back to their current values when a tag is absent; the strings take no
		// fallback.
		this.uid = _is.read(this.uid, 0, false);
		this.openid = _is.readString(1, false);
		this.access_token = _is.readString(2, false);
		this.login_type = _is.read(this.login_type, 3, false);
		this.appid = _is.readString(4, false);
		this.user_type = _is.read(this.user_type, 5, false);
	}
}
