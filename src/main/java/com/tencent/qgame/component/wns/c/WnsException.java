/*
 * A checked exception that carries an error code, a message, a cmd and an arbitrary payload from a
 * failed call. Only the four-argument constructor fills these fields. The other two constructors
 * leave the code at 0 and the other fields null. toString replaces Throwable's format, so the
 * class name and the getMessage text do not appear in it.
 */
package com.tencent.qgame.component.wns.c;

import android.content.Intent;

/**
 * Wns接口抛出的异常
 */
public class WnsException extends Exception {

    private int errorCode;
    private String errorMessage;
    private String cmd;
    private Object data;

    /**
     * Public and mutable, and set by no constructor, so it stays null unless a caller assigns it.
     */
    public Intent intent;

    /**
     * These constants are named only by their values, and nothing in this class checks errorCode
     * against them.
     */
    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;

    public static final int ERROR_CODE_320001 = 320001;

    public static final int ERROR_CODE_301601 = 301601;
    public static final int ERROR_CODE_301602 = 301602;
    public static final int ERROR_CODE_301603 = 301603;
    public static final int ERROR_CODE_301604 = 301604;
    public static final int ERROR_CODE_301605 = 301605;

    public static final int ERROR_CODE_300614 = 300614;
    public static final int ERROR_CODE_300619 = 300619;
    public static final int ERROR_CODE_300626 = 300626;
    public static final int ERROR_CODE_300627 = 300627;
    public static final int ERROR_CODE_300620 = 300620;
    public static final int ERROR_CODE_300621 = 300621;
    public static final int ERROR_CODE_300622 = 300622;
    public static final int ERROR_CODE_300623 = 300623;
    public static final int ERROR_CODE_300624 = 300624;
    public static final int ERROR_CODE_300625 = 300625;
    public static final int ERROR_CODE_363901 = 363901;
    public static final int ERROR_CODE_300400 = 300400;

    public static final int ERROR_CODE_384101 = 384101;
    public static final int ERROR_CODE_384102 = 384102;
    public static final int ERROR_CODE_384103 = 384103;
    public static final int ERROR_CODE_384104 = 384104;

    public WnsException() {
    }

    public WnsException(String message) {
        super(message);
    }

    public WnsException(int errCode, String errMsg, String cmd, Object data) {
        // Called with cmd "a.b", code 1001 and errMsg "x", this message reads "WnsException
        // cmd=a.b,errCode=1001,errMsg=x".
        super("WnsException" + " cmd=" + cmd + ",errCode=" + errCode + ",errMsg=" + errMsg);
        this.errorCode = errCode;
        this.errorMessage = errMsg;
        this.cmd = cmd;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCmd() {
        return cmd;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        // For the same values this gives "cmd=a.b, errorCode=1001, errorMsg=x". After the
        // message-only constructors it gives "cmd=null, errorCode=0, errorMsg=null", even though
        // getMessage holds the text.
        StringBuilder sb = new StringBuilder();
        sb.append("cmd=").append(cmd)
                .append(", errorCode=").append(errorCode)
                .append(", errorMsg=").append(errorMessage);
        return sb.toString();
    }
}
