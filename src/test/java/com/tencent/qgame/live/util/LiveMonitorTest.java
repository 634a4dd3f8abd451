/*
 * Drives the shared LiveMonitor singleton under Robolectric's paused main looper. A listener
 * records each net level the monitor reports, and idling the looper for set spans lets the
 * periodic sampling run a known number of times. Since the monitor outlives each test, tearDown
 * stops it, clears its stat string, drops the listener and resets the threshold config, so the
 * next test starts from the same state.
 */
package com.tencent.qgame.live.util;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveMonitorTest {

    private final LiveMonitor monitor = LiveMonitor.getInstance();
    private final List<Integer> levels = new ArrayList<>();
    private final LiveMonitor.NetStatusListener listener = new LiveMonitor.NetStatusListener() {
        @Override
        public void onNetStatusUpdate(int netspeedKBS, int level) {
            levels.add(level);
        }
    };

    @After
    public void tearDown() {
        monitor.stopMonitor(null);
        monitor.clearStatString();
        monitor.removeNetStatusListener(listener);
        // Puts a fixed config back, so a config changed by one test does not carry into the next.
        monitor.setThresholdConfig(new LiveMonitor.ThresholdConfig(80, 10, 30, 10, 20, 100, 30));
    }

    @Test
    public void samplesEveryTwoSecondsUntilStopped() {
        monitor.addNetStatusListener(listener);
        monitor.saveCurrentLiveCheckInfo(RuntimeEnvironment.getApplication(), "p1", "s1");
        monitor.startMonitor(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("start_param_strategy", 2).putExtra("start_param_init_resolution", 720));

        // 4100 ms covers ticks at 2000 and 4000 ms but not one at 6000, which gives exactly two
        // levels.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);

        assertEquals(2, levels.size());
        // no upload in a test: below the red speed
        assertEquals(3, (int) levels.get(0));
        assertEquals(2, monitor.mFlowReportCount);
        // The strategy and resolution come from the start intent's extras, and the pid comes from
        // saveCurrentLiveCheckInfo.
        assertEquals(2, monitor.mSPushFlowReportItem.adjust_strategy);
        assertEquals(720, monitor.mSPushFlowReportItem.init_resolution);
        assertEquals("p1", monitor.mSPushFlowReportItem.pid);
        assertTrue(monitor.getStatString().startsWith("samples=2&"));
        monitor.clearStatString();
        assertNull(monitor.getStatString());

        // A further 4100 ms after stopMonitor adds no level, so stopping cancels the pending
        // ticks.
        monitor.stopMonitor("end");
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertEquals(2, levels.size());
    }

    @Test
    public void thresholdsSetTheNetLevel() {
        monitor.addNetStatusListener(listener);
        // With the last two values at 0, the first sample below yields level 0, where the default
        // config yielded 3.
        monitor.setThresholdConfig(new LiveMonitor.ThresholdConfig(80, 10, 30, 10, 20, 0, 0));
        monitor.startMonitor(RuntimeEnvironment.getApplication(), new Intent());

        // 2100 ms allows only the first tick.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

        assertEquals(0, (int) levels.get(0));
    }
}
