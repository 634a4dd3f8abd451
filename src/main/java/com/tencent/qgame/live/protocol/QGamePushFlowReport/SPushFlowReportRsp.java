package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportRsp extends JceStruct
{
	public int gap_sec;

	public SPushFlowReportRsp()
	{
		this.gap_sec = 0;
	}

	public SPushFlowReportRsp(int gap_sec)
	{
		this.gap_sec = gap_sec;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.gap_sec, 0);
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.gap_sec = _is.read(this.gap_sec, 0, false);
	}
}
