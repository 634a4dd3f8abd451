/*
 * Splits the numeric codes into two constant interfaces, one for server-side codes and one for
 * client-side codes, with client 0 marking success.
 */
package com.tencent.qgame.component.net;

// 错误码定义
public class ErrorCodes {

    public interface ServerCodes {

        int CODE_302500 = 302500;
        int CODE_302501 = 302501;
        int CODE_302502 = 302502;
    }

    public interface ClientCodes {

        int CODE_OK = 0;

        int CODE_10001 = 10001;
        int CODE_10002 = 10002;
        int CODE_10003 = 10003;
    }

}
