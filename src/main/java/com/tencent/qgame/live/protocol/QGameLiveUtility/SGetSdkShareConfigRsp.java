/*
 * Holds four share strings, a title, a subtitle and two URLs, under JCE tags 0 to 3, written and
 * read in the same order. Each string is written only when non-null, so a null field leaves its
 * tag out of the stream entirely.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigRsp extends JceStruct
{
	public String title;
	public String subtitle;
	public String channel_url;
	public String portrait_url;

	/**
	 * Every field starts as an empty string rather than null, so a default instance writes all
	 * four tags.
	 */
	public SGetSdkShareConfigRsp()
	{
		this.title = "";
		this.subtitle = "";
		this.channel_url = "";
		this.portrait_url = "";
	}

	/**
	 * Null arguments are accepted here, and writeTo then skips their tags.
	 */
	public SGetSdkShareConfigRsp(String title, String subtitle, String channel_url, String portrait_url)
	{
		this.title = title;
		this.subtitle = subtitle;
		this.channel_url = channel_url;
		this.portrait_url = portrait_url;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.title) {
			_os.write(this.title, 0);
		}
		if (null != this.subtitle) {
			_os.write(this.subtitle, 1);
		}
		if (null != this.channel_url) {
			_os.write(this.channel_url, 2);
		}
		if (null != this.portrait_url) {
			_os.write(this.portrait_url, 3);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.title = _is.readString(0, false);
		this.subtitle = _is.readString(1, false);
		this.channel_url = _is.readString(2, false);
		this.portrait_url = _is.readString(3, false);
	}
}
