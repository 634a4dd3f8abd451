/*
 * Holds one push-flow measurement record, the item that SPushFlowReportReq carries at its tag 0,
 * and moves it through the JCE tagged stream format. Its 31 public fields each take a fixed tag
 * from 0 to 30 in declaration order. writeTo emits them under those tags and readFrom reads the
 * same tags back, so a tag changed in one method must be changed in the other. Numeric fields are
 * always written, string fields only when non-null. The no-argument constructor zeroes the numbers
 * and empties the strings, so a fresh record writes all 31 tags.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportItem extends JceStruct
{
	/**
	 * ui is the only long field; after it come 24 int fields and 6 String fields.
	 */
	public long ui;
	public int adjust_strategy;
	public int speed;
	public int ibr;
	public int current_bitrate;
	public int init_resolution;
	public int current_resolution;
	public int video_rate;
	public int audio_rate;
	public int fps;
	public int que;
	public int jit;
	public int drp;
	/**
	 * server_ip, at tag 13, is the first of the six String fields, and each of them is guarded by
	 * a null check in writeTo.
	 */
	public String server_ip;
	public int maxbr;
	public int minbr;
	public int av;
	public int md;
	public int cn;
	public String pid;
	public String sid;
	public int sr;
	public String egame_id;
	public int app_cpu;
	public int sys_cpu;
	public int pss;
	public int memory;
	public int temperature;
	public String push_url;
	public String sdk;
	public int init_fps;

	public SPushFlowReportItem()
	{
		this.ui = 0;
		this.adjust_strategy = 0;
		this.speed = 0;
		this.ibr = 0;
		this.current_bitrate = 0;
		this.init_resolution = 0;
		this.current_resolution = 0;
		this.video_rate = 0;
		this.audio_rate = 0;
		this.fps = 0;
		this.que = 0;
		this.jit = 0;
		this.drp = 0;
		this.server_ip = "";
		this.maxbr = 0;
		this.minbr = 0;
		this.av = 0;
		this.md = 0;
		this.cn = 0;
		this.pid = "";
		this.sid = "";
		this.sr = 0;
		this.egame_id = "";
		this.app_cpu = 0;
		this.sys_cpu = 0;
		this.pss = 0;
		this.memory = 0;
		this.temperature = 0;
		this.push_url = "";
		this.sdk = "";
		this.init_fps = 0;
	}

	/**
	 * Arguments come in tag order, 0 to 30, and are stored as given; a null string passed here is
	 * left out by writeTo instead of being replaced by the empty string the other constructor
	 * uses.
	 */
	public SPushFlowReportItem(long ui, int adjust_strategy, int speed, int ibr, int current_bitrate, int init_resolution, int current_resolution, int video_rate, int audio_rate, int fps, int que, int jit, int drp, String server_ip, int maxbr, int minbr, int av, int md, int cn, String pid, String sid, int sr, String egame_id, int app_cpu, int sys_cpu, int pss, int memory, int temperature, String push_url, String sdk, int init_fps)
	{
		this.ui = ui;
		this.adjust_strategy = adjust_strategy;
		this.speed = speed;
		this.ibr = ibr;
		this.current_bitrate = current_bitrate;
		this.init_resolution = init_resolution;
		this.current_resolution = current_resolution;
		this.video_rate = video_rate;
		this.audio_rate = audio_rate;
		this.fps = fps;
		this.que = que;
		this.jit = jit;
		this.drp = drp;
		this.server_ip = server_ip;
		this.maxbr = maxbr;
		this.minbr = minbr;
		this.av = av;
		this.md = md;
		this.cn = cn;
		this.pid = pid;
		this.sid = sid;
		this.sr = sr;
		this.egame_id = egame_id;
		this.app_cpu = app_cpu;
		this.sys_cpu = sys_cpu;
		this.pss = pss;
		this.memory = memory;
		this.temperature = temperature;
		this.push_url = push_url;
		this.sdk = sdk;
		this.init_fps = init_fps;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		// Tags 0 to 12 are numbers written without any check, so even a zero value is sent.
		_os.write(this.ui, 0);
		_os.write(this.adjust_strategy, 1);
		_os.write(this.speed, 2);
		_os.write(this.ibr, 3);
		_os.write(this.current_bitrate, 4);
		_os.write(this.init_resolution, 5);
		_os.write(this.current_resolution, 6);
		_os.write(this.video_rate, 7);
		_os.write(this.audio_rate, 8);
		_os.write(this.fps, 9);
		_os.write(this.que, 10);
		_os.write(this.jit, 11);
		_os.write(this.drp, 12);
		// A null server_ip skips tag 13 entirely, so the reader finds no tag 13 in the stream.
		if (null != this.server_ip) {
			_os.write(this.server_ip, 13);
		}
		_os.write(this.maxbr, 14);
		_os.write(this.minbr, 15);
		_os.write(this.av, 16);
		_os.write(this.md, 17);
		_os.write(this.cn, 18);
		if (null != this.pid) {
			_os.write(this.pid, 19);
		}
		if (null != this.sid) {
			_os.write(this.sid, 20);
		}
		_os.write(this.sr, 21);
		if (null != this.egame_id) {
			_os.write(this.egame_id, 22);
		}
		_os.write(this.app_cpu, 23);
		_os.write(this.sys_cpu, 24);
		_os.write(this.pss, 25);
		_os.write(this.memory, 26);
		_os.write(this.temperature, 27);
		if (null != this.push_url) {
			_os.write(this.push_url, 28);
		}
		if (null != this.sdk) {
			_os.write(this.sdk, 29);
		}
		_os.write(this.init_fps, 30);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		// Each numeric read passes the field's current value as its fallback, so a tag missing
		// from the stream leaves that field as it was, for example 0 on a new record.
		this.ui = _is.read(this.ui, 0, false);
		this.adjust_strategy = _is.read(this.adjust_strategy, 1, false);
		this.speed = _is.read(this.speed, 2, false);
		this.ibr = _is.read(this.ibr, 3, false);
		this.current_bitrate = _is.read(this.current_bitrate, 4, false);
		this.init_resolution = _is.read(this.init_resolution, 5, false);
		this.current_resolution = _is.read(this.current_resolution, 6, false);
		this.video_rate = _is.read(this.video_rate, 7, false);
		this.audio_rate = _is.read(this.audio_rate, 8, false);
		this.fps = _is.read(this.fps, 9, false);
		this.que = _is.read(this.que, 10, false);
		this.jit = _is.read(this.jit, 11, false);
		this.drp = _is.read(this.drp, 12, false);
		// String reads take no fallback argument, so the field is overwritten with whatever
		// readString returns for tag 13 instead of being kept.
		this.server_ip = _is.readString(13, false);
		this.maxbr = _is.read(this.maxbr, 14, false);
		this.minbr = _is.read(this.minbr, 15, false);
		this.av = _is.read(this.av, 16, false);
		this.md = _is.read(this.md, 17, false);
		this.cn = _is.read(this.cn, 18, false);
		this.pid = _is.readString(19, false);
		this.sid = _is.readString(20, false);
		this.sr = _is.read(this.sr, 21, false);
		this.egame_id = _is.readString(22, false);
		this.app_cpu = _is.read(this.app_cpu, 23, false);
		this.sys_cpu = _is.read(this.sys_cpu, 24, false);
		this.pss = _is.read(this.pss, 25, false);
		this.memory = _is.read(this.memory, 26, false);
		this.temperature = _is.read(this.temperature, 27, false);
		this.push_url = _is.readString(28, false);
		this.sdk = _is.readString(29, false);
		// Tag 30 is the last one read, matching the last write in writeTo.
		this.init_fps = _is.read(this.init_fps, 30, false);
	}
}
