/*
 * Wraps the tmselfupdatesdk client behind static methods that check the SAVE_UPDATE setting and
 * then forward to the SDK. Some methods also mark the MSDKUpdate status and, when reporting is on,
 * log a call statistic. init must run while MsdkCore has a current activity, because it takes the
 * Application from that activity and registers two listeners with the SDK. Both listeners relay
 * SDK callbacks to UpdateObserverProxy's shared instance. That proxy's app-update callbacks clear
 * the MSDKUpdate status that startSelfUpdate and checkSelfUpdate set.
 */
package com.tencent.msdk.myapp.autoupdate;

import android.app.Activity;
import android.app.Application;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.config.AdSettings;
import com.tencent.msdk.crashstatus.StatusFacade;
import com.tencent.msdk.report.LogReporter;
import com.tencent.msdk.util.Logger;
import com.tencent.tmselfupdatesdk.d;
import com.tencent.tmselfupdatesdk.f;

/**
 * 应用宝SaveUpdate的主管理类，负责管理SaveUpdate SDK
 */
public class SelfUpdateManager
{

    /**
     * Application id handed to the SDK on every init call.
     */
    private static final String APP_ID = "YOUR_YYB_APP_ID";

    private static final String SAVE_UPDATE_CLOSED_MSG = "SAVE_UPDATE is closed, open it in msdkconfig.ini";
    
    /**
     * Both listeners are created once when the class loads, and every init call registers these
     * same instances.
     */
    private static SelfUpdateListener progressListener = new SelfUpdateListener();

    private static YybStateListener stateListener = new YybStateListener();
    
    /**
     * Call after MsdkCore has an activity, before the other methods.
     */
    public static void init() {
        try {
            // A null activity or a failure inside the SDK call is caught here. init then reports
            // the failure only as a printed stack trace.
            Application application = MsdkCore.getInstance().getActivity().getApplication();
            d.a().a(application, APP_ID, progressListener, stateListener, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 返回SaveUpdate是否打开。 SaveUpdate功能的开关在msdkconfig.ini中。
     */
    public static boolean isSaveUpdateEnabled() {
        // The setting is read again on every call, so a change takes effect without
        // re-initialising. Any value other than exactly "true", including a missing value, counts
        // as disabled.
        String install = AdSettings.getValue(MsdkCore.getInstance().getActivity(), "SAVE_UPDATE");
        if ("true".equals(install)) {
            return true;
        }
        return false;
    }

    /**
     * 开始静默更新，下载状态信息通过 {@link UpdateObserver} 回调。
     *
     * @throws Exception
     */
    public static void startSelfUpdate(boolean isUseYYB) throws Exception {
        if (isSaveUpdateEnabled()) {
            // The status is added before the SDK call. UpdateObserverProxy removes it when an
            // app-update callback arrives.
            StatusFacade.addMsdkStatus("MSDKUpdate");
            d.a().a(isUseYYB);
            // The statistic is logged only if the SDK call returned normally. Any exception from
            // it reaches the caller instead.
            if (MsdkCore.reportEnabled) { // 统计接口调用
                LogReporter.getInstance().reportCallStat(0,
                        "tmassistantsdk.startSelfUpdate", 0,
                        "isUseYYB:" + isUseYYB);
            }
        } else {
            Logger.w(SAVE_UPDATE_CLOSED_MSG);
        }
    }

    /**
     * 检查自更新，结果通过 {@link UpdateObserver} 回调。
     */
    public static void checkSelfUpdate() {
        if (isSaveUpdateEnabled()) {
            // Same sequence as startSelfUpdate: mark the status, call the SDK, then report. The
            // result arrives later through the proxy.
            StatusFacade.addMsdkStatus("MSDKUpdate");
            d.a().h();
            if (MsdkCore.reportEnabled) { // 统计接口调用
                LogReporter.getInstance().reportCallStat(0,
                        "tmassistantsdk.checkSelfUpdate", 0,
                        "");
            }
        } else {
            Logger.w(SAVE_UPDATE_CLOSED_MSG);
        }
    }

    /**
     * 获取应用宝是否已经安装 <br>
     *
     * @return int 返回应用宝安装和支持的状态，SaveUpdate未打开时返回-1
     * @throws Exception
     */
    public static int getYYBInstallState()
            throws Exception {
        // -1 is returned when the feature is disabled. Otherwise the SDK's value is returned and
        // also written into the report string, e.g. "installed:1" for a value of 1.
        int installed = -1;
        if (isSaveUpdateEnabled()) {
            installed = d.a().b();
            if (MsdkCore.reportEnabled) { // 统计接口调用
                LogReporter.getInstance().reportCallStat(0,
                        "tmassistantsdk.checkYYBInstallState",
                        0, "installed:" + installed);
            }
        }
        return installed;
    }

    /**
     * 暂停应用宝下载
     */
    public static void pauseYYBDownload(Activity activity) {
        // Only the setting gate applies here: no status is marked and nothing is reported.
        if (isSaveUpdateEnabled()) {
            d.a().g();
        } else {
            Logger.w(SAVE_UPDATE_CLOSED_MSG);
        }
    }

    /**
     * 应用宝开始继续下载
     */
    public static void resumeYYBDownload(Activity activity) {
        // Mirrors pauseYYBDownload: gated by the setting, with no status or report.
        if (isSaveUpdateEnabled()) {
            d.a().f();
        } else {
            Logger.w(SAVE_UPDATE_CLOSED_MSG);
        }
    }

    /**
     * 自更新进度监听器
     */
    static class SelfUpdateListener implements com.tencent.tmselfupdatesdk.a_2
    {

        /**
         * Forwards the received and total byte counts unchanged.
         */
        @Override
        public void a(long recvSize, long totalSize) {
            Logger.d("called");
            UpdateObserverProxy.INSTANCE.get().onDownloadAppProgressChanged(recvSize, totalSize);
        }

        @Override
        public void a(int resultCode, int flag, String msg) {
            Logger.d("called");
            UpdateObserverProxy.INSTANCE.get().onDownloadAppStateChanged(resultCode, flag, msg);
        }

        @Override
        public void a(com.tencent.tmselfupdatesdk.a.a_2 info) {
            Logger.d("called");
            UpdateObserverProxy.INSTANCE.get().onCheckNeedUpdateInfo(info.c(), info.e(), info.d(), info.a(),
                    info.f(), info.b());
        }

    }
    
    /**
     * 应用宝状态监听器
     */
    static class YybStateListener implements f {

        /**
         * Callbacks about the store app itself go to the proxy's YYB methods, which leave the
         * MSDKUpdate status untouched.
         */
        @Override
        public void a(String appId, long receiverSize, long totalSize) {
            Logger.d("called");
            UpdateObserverProxy.INSTANCE.get().onDownloadYYBProgressChanged(appId, receiverSize, totalSize);
        }

        @Override
        public void a(String appId, int installState, int processState, String payload) {
            Logger.d("called");
            UpdateObserverProxy.INSTANCE.get().onDownloadYYBStateChanged(appId, installState, processState, payload);
        }

        /**
         * This callback has an empty body, so nothing reaches the proxy for it.
         */
        @Override
        public void a(String appId, int resCode, long receiverSize, long totalSize) {
        }
        
    } 

}
