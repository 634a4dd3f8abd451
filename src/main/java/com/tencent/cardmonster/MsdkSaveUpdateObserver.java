/*
 * Receives the SDK's update check and the download progress and state for the app and for YYB, and
 * writes each call to the log as one line. No state is kept between calls, so their order does not
 * matter.
 */
package com.tencent.cardmonster;

import com.tencent.msdk.api.WGSaveUpdateObserver;
import com.tencent.msdk.util.Logger;

/**
 * Self-update callbacks. The game's natives have no callback for them, so they are only logged.
 */
class MsdkSaveUpdateObserver implements WGSaveUpdateObserver {

    @Override
    public void OnCheckNeedUpdateInfo(long newApkSize, String newFeature, long patchSize, int status, String updateDownloadUrl, int updateMethod) {
        Logger.d("OnCheckNeedUpdateInfo status:" + status + " size:" + newApkSize + " patch:" + patchSize + " method:" + updateMethod + " " + newFeature + " " + updateDownloadUrl);
    }

    @Override
    public void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
        // Progress is logged as received/total bytes, for example 512/2048.
        Logger.d("OnDownloadAppProgressChanged " + receiveDataLen + "/" + totalDataLen);
    }

    @Override
    public void OnDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
        Logger.d("OnDownloadAppStateChanged state:" + state + " errorCode:" + errorCode + " " + errorMsg);
    }

    @Override
    public void OnDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen) {
        Logger.d("OnDownloadYYBProgressChanged " + url + " " + receiveDataLen + "/" + totalDataLen);
    }

    @Override
    public void OnDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg) {
        // A null string shows up as the text null in the line, because string concatenation does
        // not throw on null.
        Logger.d("OnDownloadYYBStateChanged " + url + " state:" + state + " errorCode:" + errorCode + " " + errorMsg);
    }
}
