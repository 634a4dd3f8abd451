/*
 * Describes one layout entry for the Jce binary protocol. It holds identifying strings, type and
 * style numbers, a result code with an error message, a byte payload and a list of SLayoutExtend
 * records. writeTo and readFrom pair up on tags 0 to 3 and 10 to 13, and the nested list is
 * encoded and decoded element by element as SLayoutExtend structs.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SLayoutItem extends JceStruct
{
	static byte[] cache_data;
	/**
	 * This list holds one default SLayoutExtend. It serves only as a template telling the reader
	 * that tag 13 is a list of SLayoutExtend.
	 */
	static ArrayList<SLayoutExtend> cache_extend;

	public String name;
	public String layout_id;
	public int type;
	public int style;
	public int code;
	public byte[] data;
	public String errmsg;
	public ArrayList<SLayoutExtend> extend;

	static {
		cache_data = new byte[1];
		byte defaultByte = 0;
		cache_data[0] = defaultByte;
		cache_extend = new ArrayList();
		SLayoutExtend defaultExtend = new SLayoutExtend();
		cache_extend.add(defaultExtend);
	}

	public SLayoutItem()
	{
		this.name = "";
		this.layout_id = "";
		this.type = 0;
		this.style = 0;
		this.code = 0;
		this.data = null;
		this.errmsg = "";
		this.extend = null;
	}

	public SLayoutItem(String name, String layout_id, int type, int style, int code, byte[] data, String errmsg, ArrayList<SLayoutExtend> extend)
	{
		this.name = name;
		this.layout_id = layout_id;
		this.type = type;
		this.style = style;
		this.code = code;
		this.data = data;
		this.errmsg = errmsg;
		this.extend = extend;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != this.name) {
			_os.write(this.name, 0);
		}
		if (null != this.layout_id) {
			_os.write(this.layout_id, 1);
		}
		_os.write(this.type, 2);
		_os.write(this.style, 3);
		// The tags jump from 3 to 10 here. Tag numbers, not field order, identify fields on the
		// wire, so they must stay in step with readFrom and with whatever decodes these bytes.
		_os.write(this.code, 10);
		if (null != this.data) {
			_os.write(this.data, 11);
		}
		if (null != this.errmsg) {
			_os.write(this.errmsg, 12);
		}
		// A null list is left out entirely rather than written as an empty list.
		if (null != this.extend) {
			_os.write(this.extend, 13);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		// Every read passes false as the required flag, so a missing tag does not make the decode
		// fail.
		this.name = _is.readString(0, false);
		this.layout_id = _is.readString(1, false);
		this.type = _is.read(this.type, 2, false);
		this.style = _is.read(this.style, 3, false);
		this.code = _is.read(this.code, 10, false);
		this.data = (byte[])_is.read(cache_data, 11, false);
		this.errmsg = _is.readString(12, false);
		this.extend = (ArrayList)_is.read(cache_extend, 13, false);
	}
}
