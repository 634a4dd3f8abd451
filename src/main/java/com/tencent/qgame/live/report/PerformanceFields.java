package com.tencent.qgame.live.report;

public class PerformanceFields {
    public String appVersion;
    public String gameId;
    public String flagType;

    /**
     * Extra values, slot 0 the uid.
     */
    public String[] extras = new String[31];
}
