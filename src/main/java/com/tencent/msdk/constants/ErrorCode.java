/*
 * Declares MSDK result codes as int constants named after their own values. They fall into a zero
 * value, a 1000 series, a 2000 series, a 3000 series, 5001 and five negatives.
 */
package com.tencent.msdk.constants;

/**
 * MSDK返回的错误码
 * 
 */
public class ErrorCode {

    public static final int CODE_5001 = 5001;
    
    public static final int CODE_0 = 0;

    /**
     * 3001 to 3004 also appear with equal values in ResultCode and StatusCode, so a bare int
     * cannot show which class it came from.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;

    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_2004 = 2004;

    public static final int CODE_2005 = 2005;
    
    public static final int CODE_2006 = 2006;
    public static final int CODE_2007 = 2007;
    public static final int CODE_2008 = 2008;

    /**
     * These are the only negative values in the class, running from -1 to -5.
     */
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_NEG_3 = -3;
    public static final int CODE_NEG_4 = -4;
    public static final int CODE_NEG_5 = -5;

    public static final int CODE_3001 = 3001;

    public static final int CODE_3002 = 3002;
    
    public static final int CODE_3003 = 3003;
    public static final int CODE_3004 = 3004;
    public static final int CODE_3005 = 3005;
}
