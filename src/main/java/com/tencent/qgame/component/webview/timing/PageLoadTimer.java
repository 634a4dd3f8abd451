/*
 * Records the first uptime timestamp seen for each named page-load stage and turns them into
 * durations. Every known key starts at 0, meaning not recorded. recordTime and mark only fill a
 * key that is still 0, so repeated marks and unknown keys are ignored. computeStageDurations marks
 * the timer finished and returns the gaps between successive page stages, followed by the raw
 * build-stage values.
 */
package com.tencent.qgame.component.webview.timing;

import android.os.SystemClock;

import java.util.HashMap;

public class PageLoadTimer {

    private static final String[] pageStages = new String[]{"pageClickTime", "webViewActivityOnCreateTime", "createBuilderTime", "startLoadUrlTime",
            "pageStartTime", "pageEndTime", "pageFinishTime"};

    private static final String[] webStages = new String[]{"webPageClickTime", "webCreateBuilderTime", "webCreateBuilderTime", "webStartLoadUrlTime",
            "webPageStartTime", "pageFinishTime"};

    private static final String[] buildStages = new String[]{"buildLayoutTime", "initPluginEngineTime", "buildWebViewTime", "bindWebViewClientTime",
            "bindWebChromeClientTime", "initWebViewTime", "composeViewTime", "webViewPreInitTime", "webViewGetKeyTime"};

    int STATE_OK = 0;
    int STATE_FIRST_FAIL = 1;
    int STATE_SECOND_FAIL = 2;
    int STATE_BOTH_FAIL = 3;

    private boolean finished = false;
    private int state = STATE_OK;

    private HashMap<String, Long> timestamps = new HashMap<String, Long>();

    public PageLoadTimer() {
        initTimestamps();
    }

    private void initTimestamps() {
        for (String key : pageStages) {
            timestamps.put(key, (long) 0);
        }
        for (String key : webStages) {
            timestamps.put(key, (long) 0);
        }

        for (String key : buildStages) {
            timestamps.put(key, (long) 0);
        }
    }

    public void mark(String key) {
        recordTime(key, SystemClock.uptimeMillis());
    }

    /**
     * Later checks overwrite earlier ones: both true gives STATE_BOTH_FAIL, true/false gives
     * STATE_FIRST_FAIL, false/true gives STATE_SECOND_FAIL, and false/false ends on
     * STATE_FIRST_FAIL.
     */
    public void updateState(boolean first, boolean second) {
        if (first && second) {
            state = STATE_BOTH_FAIL;
        }
        if (!first) {
            state = STATE_SECOND_FAIL;
        }
        if (!second) {
            state = STATE_FIRST_FAIL;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Example: marking "pageStartTime" at 1500 and then at 1800 keeps 1500.
     */
    public void recordTime(String key, long timestamp) {
        if (timestamps.containsKey(key)) {
            if (timestamps.get(key) == 0) {
                timestamps.put(key, timestamp);
            }
        }
    }

    public long[] computeStageDurations() {
        finished = true;
        // 7 - 2 + 9 = 14 slots: five page-stage gaps, then nine build values.
        long[] delta = new long[pageStages.length - 2 + buildStages.length];
        int index = 0;

        // i stops at 4, so the last gap is pageStartTime to pageEndTime and pageFinishTime is not
        // used. Example: startLoadUrlTime 1200 and pageStartTime 1500 give 300; a missing or
        // out-of-order pair gives 0.
        for (int i = 0; i < pageStages.length - 2; i++) {
            long preTime = timestamps.get(pageStages[i]);
            long nextTime = timestamps.get(pageStages[i + 1]);
            if (nextTime > preTime && nextTime > 0 && preTime > 0) {
                delta[index] = nextTime - preTime;
            } else {
                delta[index] = 0;
            }
            index++;
        }

        for (String key : buildStages) {
            // Build stages are copied as stored, not subtracted from one another.
            delta[index] = timestamps.get(key);
            index++;
        }
        return delta;
    }

    /**
     * E.g. click 1000 and end 3500 give 2500. Returns 0 when end is not after start or start is not recorded.
     */
    public long getPageLoadTime() {
        long end = timestamps.get("pageEndTime");
        long start = timestamps.get("pageClickTime");
        if (end > start && start > 0) {
            return end - start;
        } else {
            return 0;
        }
    }

    /**
     * An unknown key returns 0, the same as a known key not yet recorded.
     */
    public long getTime(String key) {
        if (timestamps != null) {
            if (timestamps.containsKey(key)) {
                return timestamps.get(key);
            }
        }
        return 0;
    }
}
