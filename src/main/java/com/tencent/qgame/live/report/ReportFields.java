/*
 * Holds the values of one report record, keyed by the operation id given at construction, plus
 * string code constants. The setters return the same object so calls can be chained. Free-form
 * values go positionally into a fixed array of 31 slots.
 */
package com.tencent.qgame.live.report;

public class ReportFields {
    public String operId;
    public String operModule;
    public String roomId;
    public String appVersion;
    public String flagInfo;
    public String failFlag;
    public String gameId;
    public String flagType;
    public String pageId;
    public String operType;
    public int loginType;

    public static final String PAGE_FINISH = "14010102";
    public static final String APPLY_LIVE = "14010202";
    public static final String LIVE_END="14010302";

    public static final String START_WEBVIEW = "14010101";
    public static final String NOT_NETWORK = "14010103";
    public static final String STOP_LIVE_BROADCAST = "14010301";
    public static final String START_LIVE_BROADCAST = "14010201";
    public static final String START_VIDEO_RECORDER = "14010203";
    public static final String START_PUSH = "14010204";
    public static final String START_LIVE_ROOM = "14010205";

    public static final String LIVE_NOT_NETWORK = "14010206";

    /**
     * type String
     * 操作原因或情况
     */
    public String roomText;

    /**
     * type Array[String]
     * 额外参数，不定参数
     */
    public String[] extras = new String[31];

    /**
     * Only operId is set here; the other strings stay null and loginType stays 0 until a setter or
     * direct field write changes them.
     */
    public ReportFields(String operId) {
        this.operId = operId;
    }

    /**
     * Overwrites slot 0 only and leaves the other extras as they were.
     */
    public ReportFields setExtra0(String message){
        extras[0] = message;
        return this;
    }


    /**
     * Copies the arguments in order from slot 0 and stops at the shorter of the two lengths. With
     * 3 arguments, slots 0–2 are replaced and slots 3–30 keep their old values. With 40 arguments,
     * the last 9 are dropped. An empty call changes nothing, and an explicit null array throws
     * NullPointerException at length.
     */
    public ReportFields setExtraMuti(String ...messageArray) {
        int length = messageArray.length;
        int num = extras.length;
        for (int i = 0 ; i< length && i < num;i++){
            extras[i] = messageArray[i];
        }

        return this;
    }

    public ReportFields setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }


    public ReportFields setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public ReportFields setFlagInfo(String flagInfo) {
        this.flagInfo = flagInfo;
        return this;
    }

}
