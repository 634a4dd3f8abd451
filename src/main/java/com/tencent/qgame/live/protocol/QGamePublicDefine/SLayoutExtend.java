/*
 * Carries one layout extension record through the Jce tagged binary format: a command string, a
 * code, a message, a style value and raw bytes. writeTo emits each field under a fixed tag number,
 * and readFrom reads the same tags back. The two methods must keep identical tag numbers and types
 * for a round trip to work.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLayoutExtend extends JceStruct
{
	/**
	 * This one-byte array is passed to the reader only to tell it to decode tag 4 as a byte array.
	 */
	static byte[] cache_ext_data;

	public String ext_cmd;
	public int ext_code;
	public String ext_emsg;
	public long ext_style;
	public byte[] ext_data;

	static {
		cache_ext_data = new byte[1];
		byte defaultByte = 0;
		cache_ext_data[0] = defaultByte;
	}

	public SLayoutExtend()
	{
		this.ext_cmd = "";
		this.ext_code = 0;
		this.ext_emsg = "";
		this.ext_style = 0;
		this.ext_data = null;
	}

	public SLayoutExtend(String ext_cmd, int ext_code, String ext_emsg, long ext_style, byte[] ext_data)
	{
		this.ext_cmd = ext_cmd;
		this.ext_code = ext_code;
		this.ext_emsg = ext_emsg;
		this.ext_style = ext_style;
		this.ext_data = ext_data;
	}

	public void writeTo(JceOutputStream _os)
	{
		// Null strings and a null byte array are skipped rather than written, so a reader sees
		// those tags as absent. The int and the long are always written.
		if (null != this.ext_cmd) {
			_os.write(this.ext_cmd, 0);
		}
		_os.write(this.ext_code, 1);
		if (null != this.ext_emsg) {
			_os.write(this.ext_emsg, 2);
		}
		_os.write(this.ext_style, 3);
		if (null != this.ext_data) {
			_os.write(this.ext_data, 4);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		this.ext_cmd = _is.readString(0, false);
		this.ext_code = _is.read(this.ext_code, 1, false);
		this.ext_emsg = _is.readString(2, false);
		this.ext_style = _is.read(this.ext_style, 3, false);
		this.ext_data = (byte[])_is.read(cache_ext_data, 4, false);
	}
}
