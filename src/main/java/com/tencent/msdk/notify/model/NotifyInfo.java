package com.tencent.msdk.notify.model;

import com.tencent.msdk.api.CallbackRet;

/**
 * What OnRelationNotify and OnLocationNotify hand to the game's observer: type 0 is the player's
 * own info, 1 the game friends; info is the result text.
 */
public class NotifyInfo extends CallbackRet {
	public int type;
	public String info = "";

	public NotifyInfo() {
	}

	public NotifyInfo(int flag, int platform, String desc) {
		super(flag, platform, desc);
	}
}
