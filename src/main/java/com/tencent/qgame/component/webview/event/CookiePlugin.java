/*
 * Injects login cookies into the web view's cookie store and reports to JavaScript whether
 * asynchronous injection has finished. onJsCall routes numeric states. One state calls
 * setKeyCookies, which runs applyKeyCookies inline, or on the task runner when the URL carries
 * async_cookie=1. Another forwards a progress value, so that progress 0 repeats the injection with
 * the parameters saved by the last call, and a third clears all cookies at page start. The
 * volatile asyncCookieDone flag and the pendingAsyncCookies counter are shared between the calling
 * thread and runner tasks, and a JS "Cookie" bridge request reads the flag back through a
 * callback. The logger and host handlers used everywhere stay null until onInit fills them.
 */
package com.tencent.qgame.component.webview.event;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.callback.ProgressListener;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.component.webview.host.DebugConfig;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.host.TaskRunner;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.util.StringUtils;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向URL中注入Cookie key
 */
public class CookiePlugin extends BasePlugin implements ProgressListener {
    private static final String TAG = "GetKeyPlugin";

    private static final String COOKIE_NAME = "Cookie";

    public static final String AVOID_LOGIN_WEB = "avoidLoginWeb"; //from via activity
    public static final String IGNORE_LOGIN_WEB = "ignoreLoginWeb"; //from via activity

    public static final String ASYNC_COOKIE_FLAG = "async_cookie=1";

    protected final int STATE_READY = 1;
    protected final int STATE_NONE = -1;
    /**
     * 异步设置cookie是否结束
     * 该值可以通过js接口获取
     */
    private volatile boolean asyncCookieDone = true;
    /**
     * Counts async injections still running; asyncCookieDone turns true only when this falls back
     * to zero, so two overlapping async calls keep the flag false until both tasks finish.
     */
    private int pendingAsyncCookies = 0;
    /**
     * Shared by all calls and overwritten by each one, so an async task's logged cost is measured
     * from the most recent setKeyCookies call, not necessarily its own.
     */
    private long startTime = 0L;

    private Logger logger = null;
    private TaskRunner taskRunner = null;
    private CookieStore loginState = null;
    private DebugConfig debugConfig = null;

    /**
     * Params map from the latest setKeyCookies call, reused by onProgressChanged when progress
     * resets to 0.
     */
    private Map<String, Object> pendingParams;

    @Override
    public void onInit() {
        logger = WebViewManager.getInstance().getHandlers().logger;
        taskRunner = WebViewManager.getInstance().getHandlers().executor;
        loginState = WebViewManager.getInstance().getHandlers().config;
        debugConfig = WebViewManager.getInstance().getHandlers().settings;
    }

    @Override
    protected void onPageStarted(CustomWebView view) {
        super.onPageStarted(view);
    }

    /**
     * Returns false on every path, so onJsCall reports the injection state as not handled even
     * after cookies are set.
     */
    private boolean setKeyCookies(final CustomWebView view, final String url, final Map<String, Object> params) {
        if (null == view) {
            logger.logDebug(TAG, "optimizedGetKey error , because of webView is Null");
            return false;
        }

        this.pendingParams = params;

        startTime = System.currentTimeMillis();
        if (url.contains(ASYNC_COOKIE_FLAG)) {
            // Counter and flag change under the plugin's monitor, the same lock the task's
            // decrement takes, so a finishing task cannot mark the work done while another one has
            // just started.
            synchronized (this) {
                pendingAsyncCookies++;
                asyncCookieDone = false;
            }
            logger.logVerbose(TAG, "async set cookie start");
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    applyKeyCookies(view, url, params);
                    synchronized (CookiePlugin.this) {
                        // Clamping at zero keeps the counter non-negative; onDestroy can set the
                        // flag true without touching the counter.
                        if (--pendingAsyncCookies <= 0) {
                            pendingAsyncCookies = 0;
                            asyncCookieDone = true;
                        }
                    }
                    logger.logVerbose(TAG, "async set cookie done, cost=" + (System.currentTimeMillis() - startTime));
                }
            });
        } else {
            logger.logVerbose(TAG, "sync set cookie start");
            applyKeyCookies(view, url, params);
            logger.logVerbose(TAG,"sync set cookie done, cost=" + (System.currentTimeMillis() - startTime));
        }
        return false;
    }

    private boolean applyKeyCookies(final CustomWebView view, final String url, final Map<String, Object> params) {
        if (null == view) {
            logger.logError(TAG, "getKey error , webView is null");
            return false;
        }

        // The view's context is cast to Activity because the login-control flags are read from the
        // intent that launched it; a finishing activity skips injection altogether.
        Activity context = (Activity) view.getContext();
        if (context == null || context.isFinishing()) {
            logger.logError(TAG, "Warn: GetKeyPlugin can't get activity instance!");
            return false;
        }
        Intent intent = context.getIntent();
        if (intent.getBooleanExtra(IGNORE_LOGIN_WEB, false)) {
            logger.logVerbose(TAG, url + " ignore login state, set key cookie abort");
            return false;
        }

        // The do/while(false) block lets each early case break out to the shared final logging and
        // listener notification below.
        CookieManager cookieManager = CookieManager.getInstance();
        do {
            cookieManager.setAcceptCookie(true);
            String cookie = cookieManager.getCookie(url);
            // Any existing cookie for this URL clears the whole store, not just this URL's
            // cookies, before fresh ones are written.
            if (cookie != null) {
                cookieManager.removeAllCookie();
            }
            if (null == loginState || !loginState.isEnabled()) {
                // The logout marker expires 10000 ms, i.e. ten seconds, after now, and its expiry
                // is formatted in UTC with US-locale day and month names as the cookie EXPIRES
                // attribute expects.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String endDate = sdf.format(new Date(System.currentTimeMillis() + 10000L));
                cookieManager.setCookie(url, "login_key_set_failed=" + "AlreadyLogout; EXPIRES=" + endDate + ";");
                CookieSyncManager.getInstance().sync();
                logger.logDebug(TAG, "Error: User already logout");
                break;
            }

            boolean avoidLoginWeb = intent.getBooleanExtra(AVOID_LOGIN_WEB, false);
            if (avoidLoginWeb) {
                //禁止登陆
                cookieManager.setCookie("http://ptlogin2.qq.com/", "superkey=; PATH=/; DOMAIN=.ptlogin2.qq.com; HttpOnly;");
                logger.logVerbose(TAG, StringUtils.urlForLog(url, new String[0]) + " forbidden login state, remove all login key");
                break;
            }
            ArrayList<Cookie> cookies = loginState.getCookies(url);
            long start;
            start = SystemClock.uptimeMillis();
            // bit 0: cookies present; bit (i + 1): cookie i was empty
            int code;
            if (null != cookies && cookies.size() != 0) {
                // Worked example: three cookies whose second (i = 1) is null or empty give code =
                // 1 | (2 << 1) = 5, while no cookies at all give -1.
                code = 1;
                for (int i = 0; i < cookies.size(); ++i) {
                    final Cookie cookieItem = cookies.get(i);
                    String value;
                    if (null != cookieItem && !TextUtils.isEmpty(value = cookieItem.toString())) {
                        cookieManager.setCookie(url, value);
                    } else {
                        code |= 2 << i;
                    }
                }
            } else {
                code = -1;
            }
            if (debugConfig.isDebugBuild()) {
                long end = SystemClock.uptimeMillis();
                logger.logVerbose(TAG, "Get key cost=" + (end - start) + " code: " + code);
                start = end;
            }
            CookieSyncManager.getInstance().sync();
            // The URL is written into the caller's params map only on the path where login cookies
            // were applied; the break paths leave the map unchanged.
            params.put("url", url);

            if (debugConfig.isDebugBuild()) {
                long end = SystemClock.uptimeMillis();
                logger.logVerbose(TAG, "Set key cookies cost=" + (end - start));
            }
        } while (false);

        // Just for debug to log final cookies
        String cookie = cookieManager.getCookie(url);
        logger.logVerbose(TAG, "Get final cookie: " + StringUtils.cookieForLog(cookie, new String[0]) + " From " + StringUtils.urlForLog(url, new String[0]));

        // The listener is notified on every path that gets past the activity checks, including the
        // logout and avoid-login branches.
        if ( view.getCookieChangedListener() != null)
        {
            view.getCookieChangedListener().onUrlChanged(view, url);
        }

        return false;
    }


    @Override
    protected boolean onJsCall(final CustomWebView view, final String url, int state, final Map<String, Object> params) {
        boolean bHandled = false;
        // Any state other than the three handled here leaves bHandled false.
        if (state == 11) {
            bHandled = this.setKeyCookies(view, url, params);
        } else if (state == 14) {
            // The progress value must be an Integer stored under "result"; a missing key or
            // another type throws here.
            final int newProgress = ((Integer) params.get("result")).intValue();
            onProgressChanged(view, newProgress);
            bHandled = true;
        } else if (state == 15) {
            onPageStarted2(view);
            bHandled = true;
        }
        return bHandled;
    }

    @Override
    protected void onDestroy() {
        // Forces the flag true on teardown, regardless of pending tasks, so a later query never
        // reports an unfinished injection.
        logger.logVerbose(TAG, "async set cookie done, cost=" + (System.currentTimeMillis() - startTime));
        asyncCookieDone = true;
    }

    @Override
    protected void handleRequest(CustomWebView view, JsBridgeResult result) {
        if (view == null) {
            logger.logError(TAG, "handleJsRequest error, webView is null");
        }else if (result instanceof JsBridgeRequest) {
            handleCookieQuery(view, (JsBridgeRequest) result);
        }
    }

    private boolean handleCookieQuery(final CustomWebView view, final JsBridgeRequest request) {
        boolean bHandled = false;
        String scheme = request.businessName;
        String method = request.methodName;
        String[] args = request.args;
        String url = request.rawUrl;
        logger.logVerbose(TAG, "handleJsRequest, url=" + StringUtils.urlForLog(url, new String[0]));
        // The scheme check repeats canHandleRequest's name match; a missing raw URL or method name
        // also rejects the request.
        if (!"Cookie".equals(scheme) || url == null || method == null) {
            return false;
        }

            String callbackId = "";
            try {
                // The callback id comes from the "callback" field of the first argument's JSON.
                // Without that field, the status goes to an empty id. A null or empty args array
                // is caught by the general Exception branch.
                JSONObject jsonObject = new JSONObject(args[0]);
                if (jsonObject.has("callback")) {
                    callbackId = jsonObject.getString("callback");
                }
            } catch (JSONException e) {
                logger.logDebug(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
                return false;
            } catch (Exception e) {
                logger.logDebug(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
                return false;
            }
            // The flag is sent as the string "true" or "false", as the single callback argument.
            String para = asyncCookieDone ? "true" : "false";
            callJs(view, callbackId, new String[]{para});
            logger.logVerbose(TAG, "on JS query async cookie setting status:" + asyncCookieDone);
            bHandled = true;
        return bHandled;
    }

    @Override
    public String getName() {
        return COOKIE_NAME;
    }

    @Override
    public void onProgressChanged(CustomWebView view, int newProgress) {
        // Only progress 0 triggers a repeat injection, and only after an earlier setKeyCookies
        // call has saved params.
        if (newProgress == 0)  {
            if (!TextUtils.isEmpty(view.getUrl()) && pendingParams != null) {
                setKeyCookies(view, view.getUrl(), pendingParams);
            }
        }
    }

    @Override
    public void onPageStarted2(CustomWebView view) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every cookie before the page loads, then tells the listener the URL changed so it
        // can react to the emptied store.
        cookieManager.removeAllCookie();

        if (view != null &&  view.getCookieChangedListener() != null)
        {
            view.getCookieChangedListener().onUrlChanged(view, view.getUrl());
        }
    }
}
