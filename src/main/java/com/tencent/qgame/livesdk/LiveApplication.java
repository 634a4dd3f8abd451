/*
 * Starts the live SDK in the right process and drives its broadcast from activity visibility. It
 * first registers the application with LiveSdkManager and Volley, then picks which process may
 * initialise the live SDK. With IPC enabled, only a process whose name ends in ":live" may do so;
 * otherwise only the main process, whose name equals the package name. The isInit flag keeps this
 * to one initialisation per process. Lifecycle callbacks count started activities, resuming the
 * broadcast when the first starts and pausing it when the last stops. Finally the static memory
 * cache is built.
 */
package com.tencent.qgame.livesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.tencent.base.BaseApplication;
import com.tencent.qgame.component.utils.ObjectLruCache;
import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.LiveBroadcastManager;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.tencent.qgame.livesdk.share.VolleyManager;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;
import com.tencent.qgame.livesdk.wns.WnsErrorReporter;

public class LiveApplication extends BaseApplication {
    public final static String TAG = "LiveApplication";

    private Application.ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Static and only assigned at the end of onCreate, so it is null until the application has
     * been created.
     */
    public static LruCache<String, Object> memoryCache;
    /**
     * Number of activities started but not yet stopped; only the lifecycle callbacks below change
     * it.
     */
    public int activityCount = 0;

    private String processName;
    private String packageName;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // Done before anything else because other code, such as LiveSdkDataManager, reaches the
        // Context through LiveSdkManager.getApplication().
        LiveSdkManager.getInstance().setApplication(this);
        VolleyManager.INSTANCE.init(this);

        processName = LiveIpcClient.getCurrentProcessName(this);
        packageName = getPackageName();
        Log.d(TAG, "name=" + processName);

        // The two branches differ only in which process qualifies and in the last initLiveSDK
        // argument (false in the ":live" process, true in the main one).
        if (LiveIpcClient.getInstance().isIpcEnabled()) {
            if (!TextUtils.isEmpty(processName) && processName.endsWith(":live")) {
                if (!LiveSdkManager.getInstance().isInit) {
                    Log.d(TAG, "init wns in live");
                    LiveSdkManager.getInstance().initLiveSDK(0, this, new WnsAppInfoProvider(), false);
                    LiveSdkManager.getInstance().setWnsEventListener(new WnsErrorReporter());
                    // Set only after both calls return, so an exception from initLiveSDK leaves
                    // isInit false.
                    LiveSdkManager.getInstance().isInit = true;
                }
            }
        } else {
            if (!LiveSdkManager.getInstance().isInit && !TextUtils.isEmpty(processName)
                    && !TextUtils.isEmpty(packageName) && processName.equals(packageName)) {
                Log.d(TAG, "init wns in main");
                LiveSdkManager.getInstance().initLiveSDK(0, this, new WnsAppInfoProvider(), true);
                LiveSdkManager.getInstance().setWnsEventListener(new WnsErrorReporter());
                LiveSdkManager.getInstance().isInit = true;
            }
        }

        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted...name=" + processName);
                Log.d(TAG, "onActivityStarted...mActivityCount=" + activityCount);
                // Called on every start, whatever the count, so the ready flag follows the most
                // recent start or stop.
                LiveBroadcastManager.getInstance().setReady(true);

                // The count is tested before it is incremented, so only the 0-to-1 transition
                // resumes, for example when the app returns to the foreground.
                if (activityCount == 0) {
                    if (!TextUtils.isEmpty(processName)
                            && ((!TextUtils.isEmpty(packageName) && processName.equals(packageName))|| processName.endsWith(":live")) ) {
                        Log.d(TAG, "resumeLiveBroadcast");
                        LiveBroadcastManager.getInstance().resumeLiveBroadcast();
                    }
                }

                activityCount += 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the test so that the stop taking the count from 1 to 0, the
                // last visible activity, triggers the pause.
                activityCount -= 1;

                Log.d(TAG, "onActivityStopped...name=" + processName);
                Log.d(TAG, "onActivityStopped...mActivityCount=" + activityCount);
                LiveBroadcastManager.getInstance().setReady(false);

                if (activityCount == 0) {
                    // Same process test as on start: only the main process or the ":live" process
                    // pauses; other processes just update the count.
                    if (!TextUtils.isEmpty(processName)
                            && ((!TextUtils.isEmpty(packageName) && processName.equals(packageName))|| processName.endsWith(":live")) ) {
                        Log.d(TAG, "onActivityStopped");
                        // 1: main process, 2: live process
                        LiveBroadcastManager.getInstance().pauseLiveBroadcast(true,
                                processName.equals(packageName) ? 1 : 2);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        registerActivityLifecycleCallbacks(activityCallbacks);

        // the memory cache takes 3/16 of the reported memory, at most what an int holds (a heap
        // over about 11 GiB would otherwise wrap to a negative size, which LruCache rejects)
        long maxMemory = SystemMemory.getMaxMemory(this) * 3L / 16L;
        memoryCache = new ObjectLruCache((int) Math.min(maxMemory, Integer.MAX_VALUE));
    }

}
