package com.tencent.qgame.live.report;

import com.google.gson.Gson;
import com.tencent.qgame.live.presentation.LiveDataManager;

import java.util.ArrayList;

/**
 * Collects reports as JSON texts and sends them to the live server in batches: a batch goes out
 * when it holds MAX_BATCH reports, or on flushReportData.
 */
public class ReportUtil {
    static final int MAX_BATCH = 10;
    private static final ArrayList<String> sReports = new ArrayList<>();
    private static final Gson sGson = new Gson();

    public static void reportEvent(ReportFields fields) {
        add(sGson.toJson(fields));
    }

    public static void reportErrorMessage(ErrorFields fields) {
        add(sGson.toJson(fields));
    }

    public static void reportPerformanceMessage(PerformanceFields fields) {
        add(sGson.toJson(fields));
    }

    private static void add(String report) {
        boolean full;
        synchronized (sReports) {
            sReports.add(report);
            full = sReports.size() >= MAX_BATCH;
        }
        if (full) {
            flushReportData();
        }
    }

    /**
     * Sends what is collected, if anything, and starts a new batch.
     */
    public static void flushReportData() {
        ArrayList<String> batch;
        synchronized (sReports) {
            if (sReports.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(sReports);
            sReports.clear();
        }
        LiveDataManager.getInstance().report(batch);
    }
}
