/*
 * Forwards a JavaScript event raised by one web view to every other registered web view. Views are
 * held in a concurrent map keyed by getWebId() with weak values. Registering a second view under
 * the same id replaces the first. A collected view stays only as an entry that dispatchEvent logs
 * and skips.
 */
package com.tencent.qgame.component.webview.event2;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class EventDispatcher {
	private static final String TAG = "EventDispatcher";

	/**
	 * Weak values mean registration never keeps a view from being collected; entries leave the map
	 * only through unregister.
	 */
	private ConcurrentHashMap<String, WeakReference<CustomWebView>> webViews = new ConcurrentHashMap<>();

	public void register(CustomWebView webView) {
		if (webView != null) {
			webViews.put(webView.getWebId(), new WeakReference<>(webView));
		}
	}

	public void unregister(CustomWebView webView) {
		if (webView != null) {
			webViews.remove(webView.getWebId());
		}
	}

	/**
	 * A view gets the event only if it is not the sender, its Activity is not finishing and it has
	 * a URL. Ids are compared with TextUtils.equals, so a null webTargetId matches a view whose id
	 * is also null. targetIds is not read.
	 */
	public void dispatchEvent(String webTargetId, String event, JSONObject data, JSONObject meta, ArrayList<String> targetIds) {
		Logger logger = WebViewManager.getInstance().getHandlers().logger;
		logger.logVerbose(TAG, "dispatchEvent, id=" + webTargetId + " , event=" + event);
		if (webViews != null && webViews.size() > 0) {
			logger.logVerbose(TAG, "dispatchEvent, dispatcher count=" + webViews.size());
			for (WeakReference<CustomWebView> webViewRef : webViews.values()) {
				if (webViewRef == null || webViewRef.get() == null) {
					logger.logError(TAG, "dispatch wrong, webView is recycle");
				} else {
					CustomWebView webView = webViewRef.get();
					if (TextUtils.equals(webTargetId, webView.getWebId())) {
						logger.logError(TAG, "avoid dispatch self event");
					} else {
						// Every registered view is assumed to have an Activity as its context.
						Activity context = (Activity) webView.getContext();
						if (context != null && !context.isFinishing()) {
							if (webView.getUrl() == null) {
								logger.logError(TAG, "avoid dispatch empty page event");
							} else {
								logger.logVerbose(TAG, "real dispatchEvent, id=" + webTargetId + " , event=" + event);
								webView.dispatchJsEvent(event, data, meta);
							}
						}
					}
				}
			}
		}
	}
}
