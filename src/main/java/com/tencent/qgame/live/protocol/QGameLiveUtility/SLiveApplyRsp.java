/*
 * Holds the answer to a live-apply request as a JCE struct of four strings, three numbers and an
 * optional nested SGetModelConfRsp, tagged 0 to 7 in declaration order. writeTo sends the numeric
 * tags every time, and the strings and the nested struct only when they are non-null. readFrom
 * fills the same fields back and uses cache_sdk_model_conf_rsp as the template for the nested
 * read.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyRsp extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static SGetModelConfRsp cache_sdk_model_conf_rsp;

	public String pid;
	public String sid;
	public String push_url;
	public String play_url;
	public int allot_duration;
	public long expire_ts;
	public int share_status;
	public SGetModelConfRsp sdk_model_conf_rsp;

	static {
		// Built once at class load, before any readFrom needs it for tag 7.
		cache_sdk_model_conf_rsp = new SGetModelConfRsp();
	}

	public SLiveApplyRsp()
	{
		this.pid = "";
		this.sid = "";
		this.push_url = "";
		this.play_url = "";
		this.allot_duration = 0;
		this.expire_ts = 0;
		this.share_status = 0;
		// Left null by default, so a default instance writes tags 0 to 6 but not tag 7.
		this.sdk_model_conf_rsp = null;
	}

	public SLiveApplyRsp(String pid, String sid, String push_url, String play_url, int allot_duration, long expire_ts, int share_status, SGetModelConfRsp sdk_model_conf_rsp)
	{
		this.pid = pid;
		this.sid = sid;
		this.push_url = push_url;
		this.play_url = play_url;
		this.allot_duration = allot_duration;
		this.expire_ts = expire_ts;
		this.share_status = share_status;
		this.sdk_model_conf_rsp = sdk_model_conf_rsp;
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
		_os.write(this.allot_duration, 4);
		_os.write(this.expire_ts, 5);
		_os.write(this.share_status, 6);
		if (null != this.sdk_model_conf_rsp) {
			_os.write(this.sdk_model_conf_rsp, 7);
		}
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
		this.allot_duration = _is.read(this.allot_duration, 4, false);
		// expire_ts is a long, so tag 5 goes through the long read, with the current value as the
		// fallback.
		this.expire_ts = _is.read(this.expire_ts, 5, false);
		this.share_status = _is.read(this.share_status, 6, false);
		this.sdk_model_conf_rsp = (SGetModelConfRsp) _is.read(cache_sdk_model_conf_rsp, 7, false);
	}
}
