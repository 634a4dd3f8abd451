package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportReq extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static SPushFlowReportItem cache_item;

	public SPushFlowReportItem item;
	public int time_slice_tag;
	public long push_speed;

	static {
		cache_item = new SPushFlowReportItem();
	}

	public SPushFlowReportReq()
	{
		this.item = null;
		this.time_slice_tag = 0;
		this.push_speed = 0;
	}

	public SPushFlowReportReq(SPushFlowReportItem item, int time_slice_tag, long push_speed)
	{
		this.item = item;
		this.time_slice_tag = time_slice_tag;
		this.push_speed = push_speed;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.item) {
			_os.write(this.item, 0);
		}
		_os.write(this.time_slice_tag, 1);
		_os.write(this.push_speed, 2);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.item = (SPushFlowReportItem) _is.read(cache_item, 0, false);
		this.time_slice_tag = _is.read(this.time_slice_tag, 1, false);
		this.push_speed = _is.read(this.push_speed, 2, false);
	}
}
