package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SReportReq extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static ArrayList<String> cache_reports;

	public ArrayList<String> reports;

	static {
		cache_reports = new ArrayList<>();
		cache_reports.add("");
	}

	public SReportReq()
	{
		this.reports = null;
	}

	public SReportReq(ArrayList<String> reports)
	{
		this.reports = reports;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.reports) {
			_os.write(this.reports, 0);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.reports = (ArrayList<String>) _is.read(cache_reports, 0, false);
	}
}
