/*
 * Process-wide singleton, created lazily through a holder class, that prepares the live SDK's
 * network layer. initLiveSDK and initLiveSDKWithChannel resolve the WNS app id, store the
 * Application, then configure WnsManager and register a WnsPushMessageDispatcher for pushes.
 * setWnsCmd separately derives the service and report command names from an environment code and
 * writes static environment fields shared by every caller. The remaining setters only forward to
 * WnsManager.
 */
package com.tencent.qgame.live;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.PackageUtil;
import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.listener.WnsEventListener;
import com.tencent.qgame.component.wns.listener.WnsPushListener;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.wns.WnsPushMessageDispatcher;

/**
 * 主要用作初始化LiveSdk相关Manager
 */
public class LiveSdkManager {
    private static final String TAG = LiveSdkManager.class.getSimpleName();

    private String wnsCmd = "";
    private String reportCmd = "";
    /**
     * Written by setWnsCmd: 0 release, 1 trial, 2 pre-release, 3 development, per the comments in
     * its switch.
     */
    public static int environmentType = 0;

    /**
     * True only while environmentType is 0; recomputed on each setWnsCmd call.
     */
    public static boolean IS_PUBLIC_VERSION = true;

    /** 默认用0 */
    public static final int WNSID_DEFAULT = 0;

    private Application application;

    public Application getApplication(){
        return application;
    }

    public void setApplication(Application app){
        application = app;
    }

    public volatile boolean isInit = false;

    private LiveSdkManager() {
    }

    /**
     * 会直接影响到wns cmd
     *
     * @param wnsId           wns我业务的id
     * @param environmentType 环境类型
     */
    public void setWnsCmd(String wnsId, int environmentType) {

        // Both static fields are set before the wnsId check, so they change even when the call
        // then throws.
        LiveSdkManager.environmentType = environmentType;

        IS_PUBLIC_VERSION = (environmentType == 0);

        if (TextUtils.isEmpty(wnsId)) {
            throw new RuntimeException("wns id is empty!");
        }

        // Codes outside 0 to 3 leave both cmd strings as they were, which is empty on first use.
        // For example, environmentType 2 gives pggsdk_pre.bin and pggreport_pre.bin, with
        // IS_PUBLIC_VERSION false.
        switch (environmentType) {
            case 0://正式环境
                wnsCmd = "pggsdk_release.bin";
                reportCmd = "pggreport_release.bin";
                break;
            case 1://体验环境
                wnsCmd = "pggsdk_stable_debug.bin";
                reportCmd = "pggreport_stable_debug.bin";
                break;
            case 2://预发布环境
                wnsCmd = "pggsdk_pre.bin";
                reportCmd = "pggreport_pre.bin";
                break;
            case 3://开发环境
                wnsCmd = "pggsdk_dev.bin";
                reportCmd = "pggreport_dev.bin";
                break;
        }
        //本地调试优先级最高
        if ("YOUR_DEBUG_WNS_APP_ID".equals(wnsId) && environmentType == 1) {
            // The service cmd switches only in environment 1 and only for that exact app id
            // string; the report cmd keeps its stable debug value.
            wnsCmd = "pggsdk_realdbg.bin";
        }
    }

    public String getWnsCmd() {
        return wnsCmd;
    }

    public String getReportCmd() {
        return reportCmd;
    }

    public static LiveSdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: class initialization builds INSTANCE once, thread-safely, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final LiveSdkManager INSTANCE = new LiveSdkManager();
    }

    public void initLiveSDK(int wnsId,
                            Application application,
                            WnsRequestInfo wnsRequestInfo,
                            boolean enableLog) {
        // A zero id means the id is read from WNS_APP_ID in the application's meta-data; a nonzero
        // id skips that lookup.
        if(wnsId == 0) {
            Bundle ai = PackageUtil.getMetaData(application);
            if (ai != null)
                wnsId = ai.getInt("WNS_APP_ID", 0);
        }

        // Still zero means neither source supplied an id, so initialization stops before storing
        // the Application or touching WnsManager.
        if (wnsId == 0) {
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }

        setApplication(application);

        initWnsAndVolley(application, wnsId, wnsRequestInfo, enableLog);

        LiveLog.d(TAG,"initLiveSDK begin with appid=",wnsId);

        LiveLog.d(TAG,"initLiveSDK end");
    }

    public void initWnsAndVolley(Application application,
                                 int appId,
                                 WnsRequestInfo wnsRequestInfo,
                                 boolean enableLog) {
        // enableLog selects initSdkAndConnect or startSdkAndConnect; both receive the channel
        // stored under InstallChannel in SystemMemory.
        if (enableLog) {
            WnsManager.getInstance().initSdkAndConnect(application, appId,
                    SystemMemory.getString(application, "InstallChannel"));
        } else {
            WnsManager.getInstance().startSdkAndConnect(application, appId,
                    SystemMemory.getString(application, "InstallChannel"));
        }
        // The CGI address goes through setAppId, the same call setCgiUrl uses, so a later
        // setCgiUrl replaces it.
        WnsManager.getInstance().setAppId("https://api.example/cgi-bin/pgg_tp_async_fcgi");
        WnsManager.getInstance().setSchemeConfig("wns_https", null);
        WnsManager.getInstance().setAppDataListener(wnsRequestInfo);

        WnsManager.getInstance().addNotifyListener(new WnsPushMessageDispatcher());

    }

    /**
     * Same id resolution as initLiveSDK, but the caller supplies the channel and WNS is set up
     * through initWnsWithChannel.
     */
    public void initLiveSDKWithChannel(int wnsId,
                                       Application application,
                                       WnsRequestInfo wnsRequestInfo,
                                       boolean enableLog, String channel) {
        if(wnsId == 0) {
            Bundle ai = PackageUtil.getMetaData(application);
            if (ai != null)
                wnsId = ai.getInt("WNS_APP_ID", 0);
        }

        if (wnsId == 0) {
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }

        setApplication(application);
        initWnsWithChannel(application, wnsId, wnsRequestInfo, enableLog,channel);

        LiveLog.d(TAG,"initLiveSDK begin with appid=",wnsId);

        LiveLog.d(TAG,"initLiveSDK end");
    }

    public void initWnsWithChannel(Application application,
                                   int appId,
                                   WnsRequestInfo wnsRequestInfo,
                                   boolean enableLog,String channel) {
        // Uses initSdk or startSdk rather than the connect variants, and unlike initWnsAndVolley
        // sets no CGI address or scheme config, leaving setCgiUrl as the way to supply an address.
        if (enableLog) {
            WnsManager.getInstance().initSdk(application, appId,channel);
        } else {
            WnsManager.getInstance().startSdk(application, appId, channel);
        }
        WnsManager.getInstance().setAppDataListener(wnsRequestInfo);

        WnsManager.getInstance().addNotifyListener(new WnsPushMessageDispatcher());

    }


    /**
     * These setters forward to the WnsManager singleton; setCgiUrl routes its URL through
     * setAppId.
     */
    public void setWnsEventListener(WnsEventListener wnsEventListener){
        WnsManager.getInstance().setRequestListener(wnsEventListener);
    }

    public void setWnsPushListener(WnsPushListener wnsPushListener){
        WnsManager.getInstance().setPushMessageListener(wnsPushListener);
    }

    public void setCgiUrl(String url){
        WnsManager.getInstance().setAppId(url);
    }

}
