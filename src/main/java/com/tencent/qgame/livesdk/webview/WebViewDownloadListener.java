/*
 * Implements the webview controller callbacks, and only onPerformanceRecord does any work. It
 * reads its category argument as a uri and asks the system to open that uri with an ACTION_VIEW
 * intent, started from the webview's own context. When the webview is null, the category is empty,
 * or no activity can handle the uri, it only writes a debug log line. Every other callback has an
 * empty body.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.host.WebViewController;
import com.tencent.qgame.component.webview.plugin.NavigationListener;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.util.LiveLog;

public class WebViewDownloadListener implements WebViewController {
    private static final String TAG = "WebViewDownloader";

    @Override
    public void onPerformanceRecord(CustomWebView customWebView, String category, String action, String target, String extra, long length) {
        // Both checks are needed: the activity is started from the webview's context, and an empty
        // category leaves no uri to open.
        if (customWebView != null && !TextUtils.isEmpty(category)) {
            Uri uri = Uri.parse(category);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app handles the uri, startActivity throws ActivityNotFoundException, which is
            // caught and logged here.
            try {
                customWebView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LiveLog.d(TAG, "webviewDownload failed!");
            }
        } else {
            LiveLog.d(TAG, "webviewDownload failed!");
        }
    }

    /**
     * This callback and all the remaining ones below do nothing, so plugin calls, results and
     * errors reaching this controller are dropped.
     */
    @Override
    public void bindListener(String s, CustomWebView customWebView, NavigationListener navigationListener) {

    }

    @Override
    public void onPluginCall(CustomWebView customWebView, String s, String s1, String s2) {

    }

    @Override
    public void onViewAttached(CustomWebView customWebView) {

    }

    @Override
    public void onCallbackError(int i, String s) {

    }

    @Override
    public void onPluginCallResult(CustomWebView customWebView, String s, String s1, String s2, int i, String s3, String s4) {

    }

    @Override
    public void onPluginCallFull(CustomWebView customWebView, String s, String s1, String s2, int i, String s3, String s4) {

    }
}
