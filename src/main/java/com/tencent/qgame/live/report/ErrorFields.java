/*
 * Holds one error report that ReportUtil turns into JSON. The operation, result, code, message and
 * command are filled through chained setters, and the remaining fields are set directly.
 */
package com.tencent.qgame.live.report;

/**
 * One error report. errorType: 1 network, 3 server, 6 permission.
 */
public class ErrorFields {
    public int errorType;
    public int operId;
    public int operResult;
    public int errorCode;
    public String requestCmd;
    public String appVersion;
    public String gameId;
    public String pid;
    public String sid;
    public String push_url;
    public String uid;
    public String openId;
    public String flagType;
    public String errorMsg;
    public int loginType;

    /**
     * Extra values; the host writes slots 8 and 9.
     */
    public String[] extras = new String[31];

    /**
     * Leaves errorType at 0, which is none of the types listed above.
     */
    public ErrorFields() {
    }

    public ErrorFields(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Each setter returns this, so a report can be built as new
     * ErrorFields(1).setErrorCode(404).setErrorMsg(msg).
     */
    public ErrorFields setOperId(int operId) {
        this.operId = operId;
        return this;
    }

    public ErrorFields setOperResult(int operResult) {
        this.operResult = operResult;
        return this;
    }

    public ErrorFields setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorFields setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorFields setRequestCmd(String requestCmd) {
        this.requestCmd = requestCmd;
        return this;
    }
}
