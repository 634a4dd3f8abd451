/*
 * Supplies the debug flag, fixed app, bridge and package identifiers, and device details that a
 * web view host reads through the DebugConfig interface. The IMEI and network-type methods return
 * text with a leading space in a "Key/Value" form, so a caller can append it straight onto a
 * longer string. Both, like the install channel, read from the application held by the live SDK
 * manager.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.utils.net.NetworkUtil;
import com.tencent.qgame.component.webview.host.DebugConfig;
import com.tencent.qgame.live.LiveSdkManager;

/**
 * 该类提供基础信息的添加能力
 */
public class WebViewInfoProvider implements DebugConfig {

    /**
     * Debug is the opposite of the public-version flag, so a public build reports false.
     */
    @Override
    public boolean isDebugBuild() {
        return !LiveSdkManager.IS_PUBLIC_VERSION;
    }

    @Override
    public String getAppName() {
        return " qgame";
    }

    @Override
    public String getAppVersion() {
        return "1.6.0";
    }

    @Override
    public String getBridgeVersion() {
        return String.valueOf(1);
    }

    @Override
    public String getPackageName() {
        return "com.tencent.qgamekit";
    }

    @Override
    public String getImeiInfo() {
        // Starts from an empty string so the result is always exactly " IMEI/" followed by
        // whatever the IMEI lookup returned.
        String imei = "";
        imei += " IMEI/" + SystemMemory.getImei(LiveSdkManager.getInstance().getApplication().getApplicationContext());
        return imei;
    }

    @Override
    public String getNetworkType() {
        // Stays empty when there is no connection, so the caller gets "" rather than a tag. Wifi
        // is checked before cellular; for a cellular code, -1 and 3 give UNKNOWN, 0 gives 2G, 1
        // gives 3G and 2 gives 4G, while any other code also leaves the string empty.
        String netType = "";
        if (NetworkUtil.isWifi(LiveSdkManager.getInstance().getApplication())) {
            netType += " NetType/WIFI";
        } else if (NetworkUtil.isNetworkConnected(LiveSdkManager.getInstance().getApplication())) {
            switch (NetworkUtil.getNetworkType(LiveSdkManager.getInstance().getApplication())) {
                case -1:
                case 3:
                    netType += " NetType/UNKNOWN";
                    break;
                case 0:
                    netType += " NetType/2G";
                    break;
                case 1:
                    netType += " NetType/3G";
                    break;
                case 2:
                    netType += " NetType/4G";
                    break;
            }
        }
        return netType;
    }

    @Override
    public String getInstallChannel() {
        // Reads the InstallChannel meta-data entry declared for the application.
        return SystemMemory.getMetaData(LiveSdkManager.getInstance().getApplication(), "InstallChannel");
    }

    @Override
    public boolean isFullScreenMode() {
        return false;
    }
}
