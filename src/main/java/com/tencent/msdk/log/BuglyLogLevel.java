/*
 * Maps log levels numbered 0 to 5 to enum constants, each storing its own number; fromValue turns
 * a raw int into a constant and getLevel gives the number back.
 */
package com.tencent.msdk.log;

public enum BuglyLogLevel {

	eBuglyLogLevel_S (0),
	eBuglyLogLevel_E (1),
	eBuglyLogLevel_W (2),
	eBuglyLogLevel_I (3),
	eBuglyLogLevel_D (4),
	eBuglyLogLevel_V (5);
	
	private int level = 0;
	
	private BuglyLogLevel(int level){
		this.level = level;
	}
	
	public static BuglyLogLevel fromValue(int value){
		// Values outside 0 to 5, such as 9 or -1, match no case and return E, not S.
		BuglyLogLevel retVal = BuglyLogLevel.eBuglyLogLevel_E;
		switch(value){
		case 0:
			retVal = eBuglyLogLevel_S;
			break;
		case 1:
			retVal = eBuglyLogLevel_E;
			break;
		case 2:
			retVal = eBuglyLogLevel_W;
			break;
		case 3:
			retVal = eBuglyLogLevel_I;
			break;
		case 4:
			retVal = eBuglyLogLevel_D;
			break;
		case 5:
			retVal = eBuglyLogLevel_V;
			break;
		}
		return retVal;
	}

	public int getLevel() {
		return level;
	}
	
	
}
