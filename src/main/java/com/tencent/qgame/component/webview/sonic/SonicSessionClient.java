/*
 * Ties the session passed in to at most one CustomWebView and carries out this class's overrides
 * on that view: loading a URL or data, clearing history and calling back into JavaScript. The
 * constructor registers this object with the session, and bindWebView links the view to it both
 * ways. Each override reads the view through a weak reference and does nothing when no view is
 * bound, it was collected or destroy has run.
 */
package com.tencent.qgame.component.webview.sonic;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.e.a.g;
import com.tencent.e.a.h;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.WebBackForwardList;

import java.lang.ref.WeakReference;

public class SonicSessionClient implements h {
    private static final String TAG = "SonicImpl_Client";
    private WebViewHandlers component;
    private final g session;
    /**
     * Null until bindWebView gets a non-null view; weak so this client never keeps the view alive.
     */
    private WeakReference<CustomWebView> webViewRef;

    public SonicSessionClient(g session) {
        this.session = session;
        session.a(this);
        component = WebViewManager.getInstance().getHandlers();
    }

    /**
     * A null view is ignored, leaving any earlier binding in place.
     */
    public void bindWebView(CustomWebView webView) {
        if(webView != null) {
            webView.setSonicSessionClient(this);
            webViewRef = new WeakReference<>(webView);
        }
    }

    public g getSession() {
        return session;
    }

    public void destroy() {
        // After session.h() the reference is dropped, so later overrides do nothing.
        session.h();
        webViewRef = null;
    }

    /**
     * Loads through loadUrlDirectly; headers is received but not used.
     */
    @Override
    public void a(String url, Bundle headers) {
        component.logger.logVerbose(TAG, "loadUrl url=" + url);
        CustomWebView webView = webViewRef == null ? null : webViewRef.get();
        if(webView != null) {
            webView.loadUrlDirectly(url);
        }
    }

    /**
     * All five arguments go unchanged to the view's loadDataWithBaseURL.
     */
    @Override
    public void a(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        component.logger.logVerbose(TAG, "loadDataWithBaseUrl baseUrl=" + baseUrl + " historyUrl=" + historyUrl);
        CustomWebView webView = webViewRef == null ? null : webViewRef.get();
        if(webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Clears the whole history when, walking from newest to oldest, two adjacent hierarchical
     * entries both carry a _sonic_id equal to session.u. Example with session.u 7 and three
     * entries, the newest two with _sonic_id=7: at i=2 lastSonicId is still null, so nothing
     * happens and it becomes "7"; at i=1 both ids are "7" and clearHistory runs. Fewer than two
     * entries, no such pair or any exception leaves the history untouched.
     */
    @Override
    public void c() {
        component.logger.logVerbose(TAG, "clearHistory");
        CustomWebView webView = webViewRef == null ? null : webViewRef.get();
        if(webView != null) {
            try {
                WebBackForwardList homeList = webView.copyBackForwardList();
                if(homeList != null && homeList.getSize() > 1) {
                    int i = homeList.getSize() - 1;
                    String lastSonicId = null;
                    String originSonicId = String.valueOf(session.u);
                    // walk the history backwards; clear it once two consecutive entries carry the session's sonic id
                    while(i > -1) {
                        Uri uri = Uri.parse(homeList.getItemAtIndex(i).getOriginalUrl());
                        String currSonicId;
                        if(uri != null && uri.isHierarchical()) {
                            currSonicId = uri.getQueryParameter("_sonic_id");
                            // originSonicId is compared first, so a null lastSonicId on the first
                            // pass never reaches lastSonicId.equals.
                            if(originSonicId.equals(lastSonicId) && lastSonicId.equals(currSonicId)) {
                                webView.clearHistory();
                                break;
                            }
                        } else {
                            // A non-hierarchical entry carries the newer entry's id forward, so it
                            // does not split a matching pair around it.
                            currSonicId = lastSonicId;
                        }
                        i--;
                        lastSonicId = currSonicId;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a String callbackExtra is used: it goes to callJs as the first argument, with
     * responseJson as the single array element. extras is not read.
     */
    @Override
    public void a(Object callbackExtra, Bundle extras, String responseJson) {
        component.logger.logVerbose(TAG, "callJavaScript rsp:" + responseJson);
        CustomWebView webView = webViewRef == null ? null : webViewRef.get();
        if(webView != null) {
            if(callbackExtra instanceof String) {
                component.logger.logVerbose(TAG, "callJavaScript callback:" + callbackExtra);
                webView.callJs((String)callbackExtra, new String[]{responseJson});
            }
        }
    }

}
