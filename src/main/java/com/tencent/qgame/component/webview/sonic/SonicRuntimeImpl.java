/*
 * Implements the base class f on top of the host's WebViewHandlers. Its overrides send log lines
 * to the host logger, read cookies from the host config and write them to the cookie store, and
 * report user agent, account and network state. They also post tasks to the host executor, wrap
 * streams as WebResourceResponse objects and show toasts. isSonicUrl is public static, so callers
 * can test a URL without an instance.
 */
package com.tencent.qgame.component.webview.sonic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.e.a.f;
import com.tencent.e.a.h;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;
import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.util.StringUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends f {

	private static final String TAG = "SonicImpl_Runtime";

	/**
	 * The TAG of this class and of SonicSessionClient both start with this string.
	 */
	public static final String TAG_PREFIX = "SonicImpl_";

	private WebViewHandlers component = WebViewManager.getInstance().getHandlers();

	public SonicRuntimeImpl(Context context) {
		super(context);
	}

	@Override
	public void a(String tag, int level, String message) {
		// Levels map to the matching host logger level; Log.INFO is logged as debug. Log.ERROR
		// and any other value fall to the default and are logged as errors.
		switch (level) {
		case Log.VERBOSE:
			component.logger.logVerbose(tag, message);
			break;
		case Log.DEBUG:
		case Log.INFO:
			component.logger.logDebug(tag, message);
			break;
		case Log.WARN:
			component.logger.logWarn(tag, message);
			break;
		default:
			component.logger.logError(tag, message);
			break;
		}
	}

	@Override
	public String a(String url) {
		// Joins each Cookie's toString() with no separator; a null or empty list gives an empty
		// string.
		ArrayList<Cookie> cookies = component.config.getCookies(url);
		StringBuilder builder = new StringBuilder();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				builder.append(cookie.toString());
			}
		}
		return builder.toString();
	}

	@Override
	public boolean a(String url, List<String> cookies) {
		// An empty url or a null list returns false without touching the cookie store.
		if (!TextUtils.isEmpty(url) && cookies != null) {
			Map<String, String[]> cookiesMap = new HashMap<>();
			// All given cookie strings are stored under the single url key.
			cookiesMap.put(url, (String[]) cookies.toArray(new String[cookies.size()]));
			try {
				// The sync manager is created with super.d() on each call before syncing; any
				// exception is logged as an error and false is returned.
				CookieSyncManager.createInstance(super.d());
				CookieManager.getInstance().setCookies(cookiesMap);
				CookieSyncManager.getInstance().sync();
				return true;
			} catch (Exception e) {
				a(TAG, Log.ERROR, "setCookie error:" + e.getMessage());
			}
		}
		return false;
	}

	@Override
	public String a() {
		return StringUtils.getUserAgent(b);
	}

	@Override
	public String b() {
		// Concatenating an empty string yields the String form of whatever getCurrentAccount
		// returns.
		return component.config.getCurrentAccount() + "";
	}

	@Override
	public boolean b(String s) {
		return isSonicUrl(s);
	}

	/**
	 * Only hierarchical http or https URIs with query sonic=1 or asyncMode=3 count. Any other
	 * value of those parameters, another scheme, an opaque URI or an empty string gives false. The
	 * URL is trimmed before parsing, and a parse exception is printed and gives false.
	 */
	public static boolean isSonicUrl(String url) {
		boolean sonicUrl = false;
		if (!TextUtils.isEmpty(url)) {
            try {
				Uri uri = Uri.parse(url.trim());
				if (uri != null) {
					if (uri.isHierarchical()) {
						String scheme = uri.getScheme();
						if ("http".equals(scheme) || "https".equals(scheme)) {
							if ("3".equals(uri.getQueryParameter("asyncMode"))
									|| "1".equals(uri.getQueryParameter("sonic"))) {
								sonicUrl = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sonicUrl;
	}

	@Override
	public boolean c() {
		// Returns true only when the host settings report a non-empty network type.
		return !TextUtils.isEmpty(component.settings.getNetworkType());
	}

	@Override
	public void a(Runnable runnable, long delayMillis) {
		// A zero delay posts straight to the host executor; any other delay hands b a wrapper that
		// posts the runnable there, so it always ends up on the executor.
		if (0L != delayMillis) {
			b(new Runnable() {
				@Override
				public void run() {
					component.executor.post(runnable);
				}
			}, delayMillis);
		} else {
			component.executor.post(runnable);
		}
	}

	@Override
	public void a(h sonicSession, String tag, int errorCode) {
		// Only errorCode is logged, under this class's TAG and only for a non-empty tag; the
		// session argument is not used.
		if (!TextUtils.isEmpty(tag)) {
			a(TAG, Log.ERROR, errorCode + "");
		}
	}

	@Override
	public Object a(String mime, String encoding, InputStream inputStream) {
		return new WebResourceResponse(mime, encoding, inputStream);
	}

	@Override
	public void a(CharSequence text, int duration) {
		// Uses super.d() as the Context; Toast needs a thread with a Looper.
		Toast.makeText(super.d(), text, duration).show();
	}
}
