package com.tencent.qgame.live.rxevent;

/**
 * Posted on RxBus when the end-live request has answered, with the pid of the ended live.
 */
public class EndLiveEvent {

    private final String type;
    private final int errorCode;
    private final String errorMsg;
    private String pid;

    public EndLiveEvent(String type, int errorCode, String errorMsg) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
