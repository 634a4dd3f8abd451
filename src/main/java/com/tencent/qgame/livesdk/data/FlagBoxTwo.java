/*
 * Holds one mutable public boolean, given at construction and writable afterwards.
 */
package com.tencent.qgame.livesdk.data;

public class FlagBoxTwo {
	public boolean flag;
	
	public FlagBoxTwo(boolean flag) {
		this.flag = flag;
	}
}
