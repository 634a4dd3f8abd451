/*
 * A checked exception for server-reported errors that sits outside the WnsException hierarchy. The
 * single-string constructor leaves errorCode at 0 and errorMsg null.
 */
package com.tencent.qgame.component.wns.c;

public class WnsServerException extends Exception{

    private int errorCode;
    private String errorMsg;

    public WnsServerException(String message) {
        super(message);
    }

    public WnsServerException(int errorCode,String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // With (5, "bad") this produces the class name, then ": bad, errorCode=5, errorMsg=bad".
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", errorCode=").append(errorCode)
                .append(", errorMsg=").append(errorMsg);
        return sb.toString();
    }
}
