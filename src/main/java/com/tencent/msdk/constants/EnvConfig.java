/*
 * Pairs each of the two environment labels with a fixed integer that getValue returns.
 */
package com.tencent.msdk.constants;

public class EnvConfig {
	public static enum Env{
		TEST(0),
		ONLINE(1)
		;
		int value =0;
		private Env(int value){
			this.value= value;
		}
		public int getValue(){
			return value;
		}
	}
}
