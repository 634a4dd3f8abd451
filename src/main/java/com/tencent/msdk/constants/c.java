package com.tencent.msdk.constants;

/**
 * The account platform. a() is the id the server and the game's natives use.
 */
public enum c {
	ePlatform_None(0),
	ePlatform_Weixin(1),
	ePlatform_QQ(2);

	private final int value;

	c(int value) {
		this.value = value;
	}

	public int a() {
		return value;
	}
}
