/*
 * Acts as the single UpdateObserver through which all update callbacks pass. Each callback goes to
 * a delegate when one is set, and otherwise to the static methods of WGSaveUpdateObserverNative.
 * The three app-update callbacks then remove the MSDKUpdate status that SelfUpdateManager adds,
 * passing values taken from the callback. The two YYB callbacks leave the status alone. A delegate
 * set or cleared at any time applies from the next callback on.
 */
package com.tencent.msdk.myapp.autoupdate;

import com.tencent.msdk.Singleton;
import com.tencent.msdk.crashstatus.StatusFacade;

public class UpdateObserverProxy extends UpdateObserver {

    /**
     * create() builds the proxy that INSTANCE supplies, and the private constructor stops code
     * elsewhere from making more.
     */
    public static final Singleton<UpdateObserverProxy> INSTANCE = new Singleton<UpdateObserverProxy>() {
        @Override
        protected UpdateObserverProxy create() {
            return new UpdateObserverProxy();
        }
    };

    /**
     * While this is null, every callback goes to the native observer.
     */
    private UpdateObserver delegate = null;

    private UpdateObserverProxy() {
    }

    @Override
    public void onCheckNeedUpdateInfo(long dwResCode, String strErrMsg, long dwReportSwitch,
            int dwIsNeedUpdate, String strNewInfo, int dwLeastVersion) {
        // The delegate is read anew on each callback, so clearing it switches routing back to the
        // native side.
        if (delegate != null) {
            delegate.onCheckNeedUpdateInfo(dwResCode, strErrMsg, dwReportSwitch, dwIsNeedUpdate,
                    strNewInfo, dwLeastVersion);
        } else {
            WGSaveUpdateObserverNative.OnCheckNeedUpdateInfo(dwResCode, strErrMsg, dwReportSwitch,
                    dwIsNeedUpdate, strNewInfo, dwLeastVersion);
        }
        // Runs after dispatch with dwIsNeedUpdate as both codes. If the delegate throws, the
        // status is not removed.
        StatusFacade.removeMsdkStatus("MSDKUpdate",dwIsNeedUpdate,dwIsNeedUpdate);
    }

    @Override
    public void onDownloadAppProgressChanged(long recvSize, long totalSize) {
        if (delegate != null) {
            delegate.onDownloadAppProgressChanged(recvSize, totalSize);
        } else {
            WGSaveUpdateObserverNative.OnDownloadAppProgressChanged(recvSize, totalSize);
        }
        // Every progress tick removes the status with codes 0 and 0.
        StatusFacade.removeMsdkStatus("MSDKUpdate",0,0);
    }

    @Override
    public void onDownloadAppStateChanged(int resultCode, int flag, String msg) {
        if (delegate != null) {
            delegate.onDownloadAppStateChanged(resultCode, flag, msg);
        } else {
            WGSaveUpdateObserverNative.OnDownloadAppStateChanged(resultCode, flag, msg);
        }
        // The download result code and flag are passed as the status codes.
        StatusFacade.removeMsdkStatus("MSDKUpdate",resultCode,flag);
    }

    @Override
    public void onDownloadYYBProgressChanged(String appId, long recvSize, long totalSize) {
        if (delegate != null) {
            delegate.onDownloadYYBProgressChanged(appId, recvSize, totalSize);
        } else {
            WGSaveUpdateObserverNative.OnDownloadYYBProgressChanged(appId, recvSize, totalSize);
        }
    }

    @Override
    public void onDownloadYYBStateChanged(String appId, int installState, int processState, String payload) {
        if (delegate != null) {
            delegate.onDownloadYYBStateChanged(appId, installState, processState, payload);
        } else {
            WGSaveUpdateObserverNative.OnDownloadYYBStateChanged(appId, installState, processState,
                    payload);
        }
    }

    public UpdateObserver getDelegate() {
        return delegate;
    }

    public void setDelegate(UpdateObserver delegate) {
        // The MSDKObserver status brackets the assignment, so it is removed again straight after.
        StatusFacade.addMsdkStatus("MSDKObserver");
        this.delegate = delegate;
        StatusFacade.removeMsdkStatus("MSDKObserver",0,0);
    }
}
