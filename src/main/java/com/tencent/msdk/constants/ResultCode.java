/*
 * Declares the result codes returned by channels as int constants named after their values.
 * Several, such as 2002, 3001 and 3003, also appear in ErrorCode with the same number.
 */
package com.tencent.msdk.constants;

/**
 * 渠道返回错误码
 */
public class ResultCode {

    public static final int CODE_3001 = 3001;

    public static final int CODE_2002 = 2002;

    public static final int CODE_2003 = 2003;

    public static final int CODE_2006 = 2006;

    public static final int CODE_3003 = 3003;

    public static final int CODE_3000 = 3000;
    
    public static final int CODE_3002 = 3002;
    
    public static final int CODE_3004 = 3004;
    /**
     * The 2019 constant is declared between 3004 and 2010, so the order of declarations is not
     * numeric. Look values up by number, not by position.
     */
    public static final int CODE_2019 = 2019;
    
    public static final int CODE_2010 = 2010;
    public static final int CODE_2011 = 2011;
    public static final int CODE_2012 = 2012;
    public static final int CODE_2013 = 2013;
    public static final int CODE_2014 = 2014;
    public static final int CODE_2015 = 2015;
    public static final int CODE_2016 = 2016;
    public static final int CODE_2017 = 2017;
    public static final int CODE_2018 = 2018;
    
    public static final int CODE_2020 = 2020;
}
