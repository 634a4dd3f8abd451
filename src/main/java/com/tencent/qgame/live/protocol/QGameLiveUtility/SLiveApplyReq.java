package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyReq extends JceStruct
{
	/**
	 * Type templates for the reads of the container and struct fields; their values are not read.
	 */
	static SGetModelConfReq cache_sdk_model_conf_req;

	public String title;
	public String desc;
	public String game_id;
	public int type;
	public SGetModelConfReq sdk_model_conf_req;

	static {
		cache_sdk_model_conf_req = new SGetModelConfReq();
	}

	public SLiveApplyReq()
	{
		this.title = "";
		this.desc = "";
		this.game_id = "";
		this.type = 0;
		this.sdk_model_conf_req = null;
	}

	public SLiveApplyReq(String title, String desc, String game_id, int type, SGetModelConfReq sdk_model_conf_req)
	{
		this.title = title;
		this.desc = desc;
		this.game_id = game_id;
		this.type = type;
		this.sdk_model_conf_req = sdk_model_conf_req;
	}

	/**
	 * Tags follow the field order and must match readFrom. Null fields are omitted.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.title) {
			_os.write(this.title, 0);
		}
		if (null != this.desc) {
			_os.write(this.desc, 1);
		}
		if (null != this.game_id) {
			_os.write(this.game_id, 2);
		}
		_os.write(this.type, 3);
		if (null != this.sdk_model_conf_req) {
			_os.write(this.sdk_model_conf_req, 4);
		}
	}

	/**
	 * Every tag is read as optional.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.title = _is.readString(0, false);
		this.desc = _is.readString(1, false);
		this.game_id = _is.readString(2, false);
		this.type = _is.read(this.type, 3, false);
		this.sdk_model_conf_req = (SGetModelConfReq) _is.read(cache_sdk_model_conf_req, 4, false);
	}
}
