/*
 * Samples the process on the main looper every two seconds from startMonitor until stopMonitor,
 * turning the change in process cpu time, uid transmit bytes and wall time into a cpu percent and
 * an upload speed in KB/s. The speed is graded against the threshold config into a level, and
 * speed and level go to a snapshot of the registered net listeners. Cpu, speed and memory are
 * written into the one flow report item that startMonitor built, counted in mFlowReportCount.
 * Running totals feed getStatString until clearStatString zeroes them; startMonitor does not reset
 * them. The room ids saved to shared preferences by saveCurrentLiveCheckInfo are read into the
 * next item that startMonitor builds.
 */
package com.tencent.qgame.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a running live every two seconds: the app's cpu share, its memory and its upload speed.
 * The speed gives the net level sent to the NetStatusListeners, and the samples fill the flow
 * report item and the stat string that live_end carries.
 */
public class LiveMonitor {
    private static final String TAG = "LiveMonitor";
    /**
     * The first sample also waits this long after startMonitor.
     */
    private static final long SAMPLE_INTERVAL_MS = 2000;
    private static final String SP_NAME = "live_monitor";

    /**
     * Replaced by each startMonitor and updated in place by each sample, so a reader sees the
     * latest sample's values.
     */
    public SPushFlowReportItem mSPushFlowReportItem;
    /**
     * How many samples were written into the current item; startMonitor sets it back to zero.
     */
    public int mFlowReportCount;
    public String currentUid;

    /**
     * Posting through the main looper means sample runs on the main thread, whatever thread called
     * startMonitor.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<NetStatusListener> mNetStatusListeners = new ArrayList<>();
    /**
     * Defaults in constructor order: cpu 80 percent, 10 fps, cache 30, warn and red cache sizes 10
     * and 20, warn speed 100 KB/s, red speed 30 KB/s.
     */
    private ThresholdConfig mThresholdConfig = new ThresholdConfig(80, 10, 30, 10, 20, 100, 30);
    /**
     * Cleared by stopMonitor. Both sample and the runnable check it, so a sample that was already
     * queued when stop ran does nothing and is not posted again.
     */
    private boolean mRunning;
    /**
     * Readings from the previous sample, or from startMonitor. Each sample takes its deltas from
     * these and then replaces them.
     */
    private long mLastSampleTime;
    private long mLastCpuTime;
    private long mLastTxBytes;

    // totals since the last clearStatString
    private int mSamples;
    private long mCpuSum;
    private int mCpuMax;
    private long mSpeedSum;
    private int mCpuOverCount;
    private int mWarnCount;
    private int mRedCount;

    /**
     * Posts itself again after each sample while running, so samples come about every
     * SAMPLE_INTERVAL_MS plus the time a sample takes.
     */
    private final Runnable mSampler = new Runnable() {
        @Override
        public void run() {
            sample();
            if (mRunning) {
                mHandler.postDelayed(this, SAMPLE_INTERVAL_MS);
            }
        }
    };

    private LiveMonitor() {
    }

    /**
     * The holder class is loaded on the first call, so class initialization creates the single
     * instance lazily and only once.
     */
    public static LiveMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final LiveMonitor INSTANCE = new LiveMonitor();
    }

    /**
     * Starts sampling with the push parameters that the intent carries. A second start restarts
     * the item and the count.
     */
    public synchronized void startMonitor(Context context, Intent intent) {
        // A new item on each start, so values from the previous live don't carry over.
        SPushFlowReportItem item = new SPushFlowReportItem();
        item.adjust_strategy = intent.getIntExtra("start_param_strategy", 0);
        item.init_resolution = intent.getIntExtra("start_param_init_resolution", 0);
        item.current_resolution = item.init_resolution;
        item.ibr = intent.getIntExtra("start_param_init_vra", 0);
        item.md = intent.getIntExtra("start_param_produce_type", 0);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The room of the previous live, kept until clearLastLiveCheckInfo; empty strings when
        // none was saved.
        item.pid = sp.getString("last_pid", "");
        item.sid = sp.getString("last_sid", "");
        LiveDataManager dataManager = LiveDataManager.getInstance();
        // Uid 0 when no user profile is loaded.
        long uid = dataManager.mUserProfile != null ? dataManager.mUserProfile.uid : 0;
        item.ui = uid;
        currentUid = String.valueOf(uid);
        if (dataManager.getCurrentLiveInfo() != null) {
            item.push_url = dataManager.getCurrentLiveInfo().pushUrl;
        }
        mSPushFlowReportItem = item;
        mFlowReportCount = 0;
        // Baselines taken now, so the first sample measures only the first interval.
        mLastSampleTime = SystemClock.elapsedRealtime();
        mLastCpuTime = Process.getElapsedCpuTime();
        mLastTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
        mRunning = true;
        // Removes any pending sampler before posting, so a second start does not run two sampling
        // chains.
        mHandler.removeCallbacks(mSampler);
        mHandler.postDelayed(mSampler, SAMPLE_INTERVAL_MS);
        LiveLog.i(TAG, "startMonitor, ", currentUid);
    }

    /**
     * Stops sampling; the stat string stays until clearStatString.
     */
    public synchronized void stopMonitor(Object reason) {
        mRunning = false;
        mHandler.removeCallbacks(mSampler);
        LiveLog.i(TAG, "stopMonitor, ", reason);
    }

    synchronized void sample() {
        // Returns before touching the baselines when stopped or never started.
        if (!mRunning || mSPushFlowReportItem == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long cpuTime = Process.getElapsedCpuTime();
        long txBytes = TrafficStats.getUidTxBytes(Process.myUid());
        // Elapsed is at least 1 ms, so the divisions below never divide by zero.
        long elapsed = Math.max(1, now - mLastSampleTime);
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        // Cpu time and elapsed are both in ms, and the share is spread over all cores: 1600 ms of
        // cpu in 2000 ms on 4 cores gives 100*1600/8000 = 20 percent.
        int cpu = (int) (100 * (cpuTime - mLastCpuTime) / (elapsed * cores));
        // TrafficStats gives a negative value when unsupported, and then the speed is 0. Otherwise
        // bytes per ms are scaled to KB/s: 409600 bytes in 2000 ms gives 409600*1000/1024/2000 =
        // 200.
        int speed = txBytes < 0 || mLastTxBytes < 0 ? 0 : (int) ((txBytes - mLastTxBytes) * 1000 / 1024 / elapsed);
        mLastSampleTime = now;
        mLastCpuTime = cpuTime;
        mLastTxBytes = txBytes;

        // 0 perfect (twice the warn speed or more), 1 normal, 2 low (below the warn speed),
        // 3 poor (below the red speed)
        int level = speed >= 2 * mThresholdConfig.signalWarnSpeed ? 0 : 1;
        // With the default speeds 100 and 30: 250 KB/s is level 0, 150 is 1, 60 is 2 and counts as
        // a warning, and 20 is 3 and counts as red. Red is checked first, so a red sample is not
        // also counted as a warning.
        if (speed < mThresholdConfig.signalRedSpeed) {
            level = 3;
            mRedCount++;
        } else if (speed < mThresholdConfig.signalWarnSpeed) {
            level = 2;
            mWarnCount++;
        }
        // Only samples strictly above the threshold count.
        if (cpu > mThresholdConfig.cpuThreshold) {
            mCpuOverCount++;
        }
        mSamples++;
        mCpuSum += cpu;
        mCpuMax = Math.max(mCpuMax, cpu);
        mSpeedSum += speed;

        SPushFlowReportItem item = mSPushFlowReportItem;
        item.app_cpu = cpu;
        item.speed = speed;
        // Debug.getPss is in KB; memory is the heap's total size converted from bytes to KB.
        item.pss = (int) Debug.getPss();
        item.memory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        mFlowReportCount++;

        // The list is copied under its lock and the listeners are called outside it, so a callback
        // can add or remove listeners without a ConcurrentModificationException.
        List<NetStatusListener> listeners;
        synchronized (mNetStatusListeners) {
            listeners = new ArrayList<>(mNetStatusListeners);
        }
        for (NetStatusListener listener : listeners) {
            listener.onNetStatusUpdate(speed, level);
        }
    }

    /**
     * The samples since the last clear as "key=value" pairs joined by '&', or null without any.
     */
    public synchronized String getStatString() {
        // Averages are integer divisions of the sums by the count: cpu sums of 45 over 2 samples
        // give cpu_avg=22. With no samples the method returns null instead of dividing by zero.
        if (mSamples == 0) {
            return null;
        }
        return "samples=" + mSamples + "&cpu_avg=" + (mCpuSum / mSamples) + "&cpu_max=" + mCpuMax
                + "&cpu_over=" + mCpuOverCount + "&speed_avg=" + (mSpeedSum / mSamples)
                + "&net_warn=" + mWarnCount + "&net_red=" + mRedCount;
    }

    public synchronized void clearStatString() {
        mSamples = 0;
        mCpuSum = 0;
        mCpuMax = 0;
        mSpeedSum = 0;
        mCpuOverCount = 0;
        mWarnCount = 0;
        mRedCount = 0;
    }

    public synchronized void setThresholdConfig(ThresholdConfig config) {
        // A null config keeps the current thresholds.
        if (config != null) {
            mThresholdConfig = config;
        }
    }

    /**
     * Keeps the room of the live that has just started, until clearLastLiveCheckInfo.
     */
    public void saveCurrentLiveCheckInfo(Context context, String pid, String sid) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("last_pid", pid).putString("last_sid", sid).commit();
    }

    public void clearLastLiveCheckInfo(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .remove("last_pid").remove("last_sid").commit();
    }

    /**
     * Records which process runs the live (1: the live process).
     */
    public void saveProcessInfo(Context context, int processType) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("process_type", processType).commit();
    }

    public void addNetStatusListener(NetStatusListener listener) {
        synchronized (mNetStatusListeners) {
            // Null and duplicate listeners are ignored, so each listener gets one call per sample.
            if (listener != null && !mNetStatusListeners.contains(listener)) {
                mNetStatusListeners.add(listener);
            }
        }
    }

    public void removeNetStatusListener(NetStatusListener listener) {
        synchronized (mNetStatusListeners) {
            mNetStatusListeners.remove(listener);
        }
    }

    public interface NetStatusListener {
        /**
         * @param netspeedKBS upload speed in KB/s
         * @param level       0 perfect, 1 normal, 2 low, 3 poor
         */
        void onNetStatusUpdate(int netspeedKBS, int level);
    }

    /**
     * The user config's limits: app cpu in percent, frames per second, push cache in frames, and
     * the cache sizes and speeds (KB/s) at which the net level warns or turns red.
     */
    public static class ThresholdConfig {
        public final int cpuThreshold;
        public final int fpsThreshold;
        public final int cacheThreshold;
        public final int signalWarnCacheSize;
        public final int signalRedCacheSize;
        public final int signalWarnSpeed;
        public final int signalRedSpeed;

        public ThresholdConfig(int cpuThreshold, int fpsThreshold, int cacheThreshold, int signalWarnCacheSize,
                               int signalRedCacheSize, int signalWarnSpeed, int signalRedSpeed) {
            this.cpuThreshold = cpuThreshold;
            this.fpsThreshold = fpsThreshold;
            this.cacheThreshold = cacheThreshold;
            this.signalWarnCacheSize = signalWarnCacheSize;
            this.signalRedCacheSize = signalRedCacheSize;
            this.signalWarnSpeed = signalWarnSpeed;
            this.signalRedSpeed = signalRedSpeed;
        }
    }
}
