/*
 * Goes through WnsException(String), so the code and the url exist only in the message text, and
 * getErrorCode returns 0.
 */
package com.tencent.qgame.component.wns.c;

public class WnsHttpException extends WnsException {


    public static final int HTTP_ERROR_CODE_1000 = 1000;
    public static final int HTTP_ERROR_CODE_1001 = 1001;
    public static final int HTTP_ERROR_CODE_1002 = 1002;
    public static final int HTTP_ERROR_CODE_1003 = 1003;


    public WnsHttpException(int errCode, String errMsg,String url) {
        super("WnsHttpException" + " Url=" + url + ",errCode=" + errCode + ",errMsg=" + errMsg);
    }

}
