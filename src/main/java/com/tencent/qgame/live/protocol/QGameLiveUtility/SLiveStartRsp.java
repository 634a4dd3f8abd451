/*
 * Carries three strings back for a live start, share_title, share_subtitle and target_url, under
 * JCE tags 0, 1 and 2. writeTo leaves out any of them that is null, and readFrom reads the same
 * tags back.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartRsp extends JceStruct
{
	public String share_title;
	public String share_subtitle;
	public String target_url;

	/**
	 * All three start empty, so a default instance writes every tag.
	 */
	public SLiveStartRsp()
	{
		this.share_title = "";
		this.share_subtitle = "";
		this.target_url = "";
	}

	/**
	 * Nulls are accepted here and only drop the matching tag in writeTo.
	 */
	public SLiveStartRsp(String share_title, String share_subtitle, String target_url)
	{
		this.share_title = share_title;
		this.share_subtitle = share_subtitle;
		this.target_url = target_url;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.share_title) {
			_os.write(this.share_title, 0);
		}
		if (null != this.share_subtitle) {
			_os.write(this.share_subtitle, 1);
		}
		if (null != this.target_url) {
			_os.write(this.target_url, 2);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.share_title = _is.readString(0, false);
		this.share_subtitle = _is.readString(1, false);
		this.target_url = _is.readString(2, false);
	}
}
