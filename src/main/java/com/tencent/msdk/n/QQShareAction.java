/*
 * Enumerates the QQ share actions with integer codes 0 to 3, and fromCode maps a code back to its
 * constant.
 */
package com.tencent.msdk.n;

/**
 * QQ分享行为。<br>
 */
public enum QQShareAction {
	/**
	 * 应用分享带图片。<br>
	 */
	WGSendToQQWithPhoto(0),
	/**
	 * 默认加入QQ群。<br>
	 */
	WGJoinQQGroup(1),
	/**
	 * 加QQ好友。<br>
	 */
	WGAddGameFriendToQQ(2),
	/**
	 * 管理QQ群。<br>
	 */
	WGBindQQGroup(3);

	public static int SHARE_CODE_BASE = 10000;
	public static int SHARE_CODE_EXT_BASE = 20000;

	private int code;

	private QQShareAction(int code) {
		this.code = code;
	}

	/**
	 * Any code outside 0 to 3 gives null, and switching on a null value throws
	 * NullPointerException.
	 */
	public static QQShareAction fromCode(int code) {
		switch (code) {
		case 0:
			return QQShareAction.WGSendToQQWithPhoto;
		case 1:
			return QQShareAction.WGJoinQQGroup;
		case 2:
			return QQShareAction.WGAddGameFriendToQQ;
		case 3:
			return QQShareAction.WGBindQQGroup;
		default:
			return null;
		}
	}

	public int getCode() {
		return this.code;
	}

}
