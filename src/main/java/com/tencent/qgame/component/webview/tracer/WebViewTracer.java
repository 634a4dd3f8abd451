/*
 * Records page-load timestamps under a fixed set of keys and turns them into report values. Every
 * key from the three arrays starts at 0, and trace stores only the first time given for a known
 * key. getReportTimeStamp returns the gaps between consecutive page stages, followed by the raw
 * step times. A separate field records which of the web view and its core were loaded at init.
 */
package com.tencent.qgame.component.webview.tracer;

import android.os.SystemClock;

import java.util.HashMap;

public class WebViewTracer {

    /**
     * Stages in order. The report takes the gap from each stage to the next one, up to
     * pageEndTime, so pageFinishTime is seeded and traceable but is not part of those gaps.
     */
    private final static String[] TRACE_STATE = {"pageClickTime", "webViewActivityOnCreateTime",
            "createBuilderTime",
            "startLoadUrlTime", "pageStartTime", "pageEndTime", "pageFinishTime"};

    private final static String[] WEB_TRACE_STATE = {"webPageClickTime","webCreateBuilderTime","webCreateBuilderTime","webStartLoadUrlTime","webPageStartTime","pageFinishTime"};

    /**
     * These step times appear in the report exactly as stored, after the stage gaps.
     */
    private final static String[] TRACE_POINT = {"buildLayoutTime", "initPluginEngineTime","buildWebViewTime","bindWebViewClientTime","bindWebChromeClientTime", "initWebViewTime", "composeViewTime", "webViewPreInitTime", "webViewGetKeyTime"};

    /**
     * Load states set by traceX5LoadState. These are instance fields, so each tracer has its own
     * copy.
     */
    int TRACE_STATE_DEFAULT = 0;
    int TRACE_STATE_CORE_LOADING = 1;
    int TRACE_STATE_VIEW_LOADING =2;
    int TRACE_STATE_LOADED = 3;

    /**
     * Set only by getReportTimeStamp and read by hasReport.
     */
    private boolean mHasReport = false;
    private int mTraceStateOnWebViewInit = TRACE_STATE_DEFAULT ;
    /**
     * Only keys seeded by initTime can ever receive a time.
     */
    private HashMap<String, Long> mTimeMap = new HashMap<>();

    public WebViewTracer() {
        initTime();
    }

    private void initTime() {
        for (String key : TRACE_STATE) {
            mTimeMap.put(key, 0L);
        }
        for (String key : WEB_TRACE_STATE) {
            mTimeMap.put(key, 0L);
        }
        for (String key : TRACE_POINT) {
            mTimeMap.put(key, 0L);
        }
    }

    public void traceState(String key) {
        long time = SystemClock.uptimeMillis();
        trace(key, time);
    }

    /**
     * The checks run in order and the last match wins, so a missing core outranks a missing view:
     * (true,true) gives 3, (false,true) gives 2, and (true,false) or (false,false) gives 1.
     */
    public void traceX5LoadState(boolean isX5WebViewLoaded, boolean isX5CoreLoaded) {
        if(isX5WebViewLoaded&&isX5CoreLoaded){
            mTraceStateOnWebViewInit = TRACE_STATE_LOADED;
        }
        if(!isX5WebViewLoaded){
            mTraceStateOnWebViewInit= TRACE_STATE_VIEW_LOADING;
        }
        if(!isX5CoreLoaded){
            mTraceStateOnWebViewInit= TRACE_STATE_CORE_LOADING;
        }
    }

    public int getX5LoadState() {
        return mTraceStateOnWebViewInit;
    }

    public boolean hasReport() {
        return mHasReport;
    }

    public void trace(String key, long time) {
        // Unknown keys are dropped, and a key that already holds a nonzero time keeps it, so
        // repeated calls record only the first time. Passing 0 leaves the slot open.
        if (mTimeMap.containsKey(key) && mTimeMap.get(key) == 0L) {
            mTimeMap.put(key, time);
        }
    }

    public long[] getReportTimeStamp() {
        mHasReport = true;
        // Holds 14 entries: 5 stage gaps, then the 9 step values.
        long[] costs = new long[TRACE_STATE.length - 2 + TRACE_POINT.length];
        int countBaseTime = 0;
        for (int i = 0; i < TRACE_STATE.length - 2; i++) {
            long preTime = mTimeMap.get(TRACE_STATE[i]);
            long nextTime = mTimeMap.get(TRACE_STATE[i + 1]);
            // Example: pageClickTime 1000 and webViewActivityOnCreateTime 1300 give 300 in slot 0.
            // A gap is 0 when either end is unrecorded or the later stage is not after the earlier
            // one.
            if (nextTime > preTime && nextTime > 0 && preTime > 0) {
                costs[countBaseTime] = nextTime - preTime;
            } else {
                costs[countBaseTime] = 0;
            }
            countBaseTime++;
        }

        for (String key : TRACE_POINT) {
            long time = mTimeMap.get(key);
            costs[countBaseTime] = time;
            countBaseTime++;
        }

        return costs;
    }

    /**
     * Example: click at 1000 and end at 3400 gives 2400. It returns 0 when the end is not after
     * the click or the click is not recorded.
     */
    public long getTotalCostTime() {
        long cost = 0;
        long end = mTimeMap.get("pageEndTime");
        long start = mTimeMap.get("pageClickTime");
        if (end > start && start > 0) {
            cost = end - start;
        }
        return cost;
    }

    /**
     * 获取某个埋点记录的时间
     *
     * @param key 埋点的key
     * @return 记录的时间，未知的key返回0
     */
    public long fetchTraceTime(String key){
        long tf = 0L;
        if(mTimeMap!=null && mTimeMap.containsKey(key)){
            tf =  mTimeMap.get(key);
        }
        return tf;
    }

}
