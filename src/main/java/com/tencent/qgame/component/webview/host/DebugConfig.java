package com.tencent.qgame.component.webview.host;

/**
 * 描述: 由 Host 侧提供的调试开关及 UA 信息.
 */
public interface DebugConfig {

    /**
     * 是否调试版本
     */
    boolean isDebugBuild();

    boolean isFullScreenMode();

    String getAppName();

    String getAppVersion();

    String getBridgeVersion();

    String getPackageName();

    String getImeiInfo();

    /**
     * 网络类型, 无网络时为空
     */
    String getNetworkType();

    String getInstallChannel();
}
