/*
 * Declares local status codes as int constants named after their values. It holds 0 and -1, a 1000
 * to 1006 run, a 3000 to 3008 run and one six-digit value.
 */
package com.tencent.msdk.constants;

/**
 * MSDK返回的本地状态码
 */
public class StatusCode {

    public static final int CODE_0 = 0;

    public static final int CODE_NEG_1 = -1;

    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;

    /**
     * This run has no gaps from 3000 to 3008, while ResultCode stops at 3004.
     */
    public static final int CODE_3000 = 3000;

    public static final int CODE_3001 = 3001;

    public static final int CODE_3002 = 3002;

    public static final int CODE_3003 = 3003;

    public static final int CODE_3004 = 3004;

    public static final int CODE_3005 = 3005;

    public static final int CODE_3006 = 3006;

    public static final int CODE_3007 = 3007;

    public static final int CODE_3008 = 3008;

    /**
     * This is the only value outside the 1000 and 3000 series and the 0 and -1 pair.
     */
    public static final int CODE_100000 = 100000;
}
