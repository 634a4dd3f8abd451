/*
 * Holds one mutable public boolean, given at construction and writable afterwards.
 */
package com.tencent.qgame.livesdk.data;

public class FlagBoxOne {
	public boolean flag;
	
	public FlagBoxOne(boolean flag) {
		this.flag = flag;
	}
}
