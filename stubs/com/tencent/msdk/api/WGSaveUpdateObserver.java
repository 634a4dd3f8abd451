// Stand-in for the login SDK's self-update callback (com.tencent.msdk.api.WGSaveUpdateObserver); the SDK is not served.
package com.tencent.msdk.api;

public interface WGSaveUpdateObserver {
    void OnCheckNeedUpdateInfo(long newApkSize, String newFeature, long patchSize, int status, String updateDownloadUrl, int updateMethod);

    void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void OnDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void OnDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void OnDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);
}
