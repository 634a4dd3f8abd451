/*
 * Holds one integer result code, set only in the constructor and read back through getCode.
 */
package com.tencent.qgame.livesdk.webview;

public class ResultCode {
    private int code;
    public ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
