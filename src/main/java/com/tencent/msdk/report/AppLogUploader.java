/*
 * Forwards app-log upload requests to the beacon upload action, but only when MsdkCore has a
 * current context and AdSettings reports app logging enabled for that context; otherwise nothing
 * is sent. The one-argument upload defaults to immediate sending, and both upload overloads pass a
 * null second tag.
 */
package com.tencent.msdk.report;

import android.content.Context;

import com.tencent.beacon.applog.AppLogUploadAction;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.config.AdSettings;

public class AppLogUploader {

    public static boolean upload(String tag) {
        return upload(tag, true);
    }

    public static boolean upload(String tag, boolean implmmediate) {
        return uploadWithTag(tag, null, implmmediate);
    }

    public static boolean uploadWithTag(String tag, String tag2, boolean implmmediate) {
        // Stays false when there is no context or logging is off, so callers cannot tell those
        // cases apart from a failed upload.
        boolean result = false;
        MsdkCore msdkCore = MsdkCore.getInstance();
        Context context = msdkCore.getCurrentContext();
        if (context != null) {
            if (AdSettings.isAppLogEnabled(context)) {
                result = AppLogUploadAction.onAppLogUploadAction(tag, tag2, implmmediate);
            }
        }
        return result;
    }

    public static void uploadRecords() {
        MsdkCore msdkCore = MsdkCore.getInstance();
        Context context = msdkCore.getCurrentContext();
        if (context != null) {
            if (AdSettings.isAppLogEnabled(context)) {
                AppLogUploadAction.doUploadAppLogRecords();
            }
        }
    }
}
