package com.tencent.qgame.live.report;

import java.util.ArrayList;

/**
 * The host's reporter: it completes the fields with the host's data and hands them to ReportUtil;
 * cgiReport sends reports that the live server did not take.
 */
public interface ILiveReport {

    void reportEvent(ReportFields reportFields);

    void reportErrorMessage(ErrorFields errorFields);

    void reportPerformanceMessage(PerformanceFields performanceFields);

    void cgiReport(ArrayList<String> list);
}
