/*
 * A WnsException subtype for command failures. Each constructor passes its arguments straight to
 * the matching WnsException constructor.
 */
package com.tencent.qgame.component.wns.c;

public class WnsCmdException extends WnsException {

    public WnsCmdException() {
    }

    public WnsCmdException(String message) {
        super(message);
    }

    public WnsCmdException(int errCode, String errMsg,String cmd,Object data) {
        super(errCode, errMsg,cmd,data);
    }

}
