package com.tencent.qgame.live.rxevent;

/**
 * Posted on RxBus when a live broadcast has started (code 0) or its start has failed.
 */
public class StartLiveEvent {

    private final String type;
    private final int errorCode;
    private final String errorMsg;

    public StartLiveEvent(String type, int errorCode, String errorMsg) {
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
}
