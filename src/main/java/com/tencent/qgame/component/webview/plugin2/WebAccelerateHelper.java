/*
 * Process-wide singleton that sets up the X5 web environment once, reads two feature switches from
 * the host config, checks whether expected cookies were set for a URL, clears session cookies and
 * owns a lazily created PluginEngine. The logger and config are copied from WebViewManager's
 * handlers when the instance is built. The feature switches live in static fields that start at -1
 * and are filled on first use by loadFeatureParams. The cookie check writes its result into two
 * instance fields and then encodes them as a string.
 */
package com.tencent.qgame.component.webview.plugin2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.event.AppApiPlugin;
import com.tencent.qgame.component.webview.event.CookiePlugin;
import com.tencent.qgame.component.webview.event.EventApiPlugin;
import com.tencent.qgame.component.webview.event.PerformancePlugin;
import com.tencent.qgame.component.webview.event.SonicPlugin;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.util.StringUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * WebAccelerateHelper
 */

@SuppressWarnings("unused")
public class WebAccelerateHelper {
    private static final String TAG = "WebAccelerateHelper";
    public static boolean x5Initialized = false;
    /**
     * Static, so initX5Environment acts only on its first call in the process.
     */
    private static boolean firstInit = true;
    public static final int PARAM_ENABLED = 1;
    public static final int PARAM_ON = 1;
    /**
     * -1 means not loaded yet. isPreGetKeyEnabled and isCheckCookieEnabled load both values when
     * either one is negative.
     */
    public static int preGetKeyParam = -1, cookieCheckParam = -1;
    private final static Object INSTANCE_LOCK = new Object();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebAccelerateHelper instance = null;
    private Logger logger = null;
    private CookieStore featureParams = null;
    private PluginEngine pluginManager;
    public volatile String url;
    /**
     * cookie是否为空
     */
    boolean cookieEmpty = false;
    /**
     * cookie各字段检查结果的位标记
     */
    int cookieMatchFlags = 0;

    /**
     * Logger and cookie store are read once from WebViewManager's handlers. Later
     * changes to the handlers are not seen.
     */
    private WebAccelerateHelper() {
        logger = WebViewManager.getInstance().getHandlers().logger;
        featureParams = WebViewManager.getInstance().getHandlers().config;
    }

    /**
     * 初始化X5环境
     */
    public void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        if (firstInit) {
            // One device model, matched exactly on Build.MODEL, is forced onto the system WebView;
            // every other device starts X5 initialisation with the caller's callback.
            if (TextUtils.equals(Build.MODEL, "SM-N9106W")) {
                QbSdk.forceSysWebView();
            } else {
                QbSdk.initX5Environment(context, callback);
            }
            firstInit = false;
        }
    }

    public static WebAccelerateHelper getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new WebAccelerateHelper();
                }
            }
        }
        return instance;
    }

    public void loadFeatureParams() {
        // The defaults are 0 and 1: without a config, pre-get-key is off and the cookie check is
        // on. With a config, getPoolSize and getRetryCount supply the values as they stand.
        preGetKeyParam = 0;
        cookieCheckParam = 1;
        if (featureParams != null) {
            logger.logVerbose(TAG, "getWebViewFeatureParam");
            preGetKeyParam = featureParams.getPoolSize();
            cookieCheckParam = featureParams.getRetryCount();
        }
    }

    public boolean isPreGetKeyEnabled() {
        logger.logVerbose(TAG, "isPreGetKey");
        if (preGetKeyParam < 0 || cookieCheckParam < 0) {
            loadFeatureParams();
        }
        // Only the exact value PARAM_ON counts as on; for example, 2 or 0 reads as off.
        return (preGetKeyParam == PARAM_ON);
    }

    public boolean isCheckCookieEnabled() {
        logger.logVerbose(TAG, "isCheckCookie");
        if (preGetKeyParam < 0 || cookieCheckParam < 0) {
            loadFeatureParams();
        }
        return (cookieCheckParam == PARAM_ON);
    }

    /**
     * 获取cookie值并检查是否设置成功
     */
    public String getCookieState(final String url) {
        // cookieEmpty and cookieMatchFlags are cleared on every call; the check itself runs
        // before the result is built.
        cookieEmpty = false;
        cookieMatchFlags = 0;
        //检查cookie开关打开时才检查
        if (isCheckCookieEnabled()) {
            // An empty URL, or a switched-off check, leaves the defaults and gives false|0.
            if (!TextUtils.isEmpty(url)) {

                // The Runnable's run is called directly, so the check finishes on the calling
                // thread before the result below is built.
                new Runnable() {
                    @Override
                    public void run() {
                        String cookie = CookieManager.getInstance().getCookie(url);
                        logger.logVerbose(TAG, "cookie=" + StringUtils.toLogString(cookie));
                        // An empty cookie string skips the field check and gives true|0.
                        cookieEmpty = TextUtils.isEmpty(cookie);

                        //检查cookie中每个字段是否设置
                        if (!cookieEmpty) {
                            if (featureParams != null) {
                                if (featureParams.isEnabled()) {
                                    ArrayList<Cookie> cookies = featureParams.getCookies(url);
                                    // Bit 0 marks that the check ran. Each expected cookie i that
                                    // is null, has an empty string form or is not found in the
                                    // cookie string sets bit i+1. For example, three expected
                                    // cookies with only the second missing give 1 | (2 << 1) = 5.
                                    // Java masks shift distances to 5 bits, so only indexes 0 to
                                    // 30 get their own bit.
                                    cookieMatchFlags = 1;
                                    if (cookies != null) {
                                        // -1 means the config lists no expected cookies for this
                                        // URL, whether the list is empty or null.
                                        if (cookies.size() == 0) {
                                            cookieMatchFlags = -1;
                                        } else {
                                            for (int i = 0; i < cookies.size(); i++) {
                                                Cookie c = cookies.get(i);
                                                if (c != null) {
                                                    String field = c.toString();
                                                    if (!TextUtils.isEmpty(field)) {
                                                        if (!cookie.contains(field)) {
                                                            cookieMatchFlags = cookieMatchFlags | (2 << i);
                                                        }
                                                    } else {
                                                        cookieMatchFlags = cookieMatchFlags | (2 << i);
                                                    }
                                                } else {
                                                    cookieMatchFlags = cookieMatchFlags | (2 << i);
                                                }
                                            }
                                        }
                                    } else {
                                        cookieMatchFlags = -1;
                                    }
                                }
                            }
                        }
                    }
                }.run();
            }
        }
        StringBuilder sb = new StringBuilder();
        // The format is the empty flag, a pipe, then the flags, for example false|5.
        sb.append(cookieEmpty).append('|').append(cookieMatchFlags);
        return sb.toString();
    }

    /**
     * 预获取key
     */
    public void preGetKey(final Intent intent) {
        logger.logVerbose(TAG, "preGetKey");

    }

    /**
     * 删除Session cookies
     */
    public static void removeSessionCookies(Context context) {
        // CookieSyncManager has to exist before its getInstance is used. Below API 21 an explicit
        // sync is needed to apply the removal, while newer levels skip it. Any failure is logged,
        // not thrown.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeSessionCookie();
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            }
            WebViewManager.getInstance().getHandlers().logger.logVerbose(TAG, "Remove session cookies  success");
        } catch (Exception e) {
            WebViewManager.getInstance().getHandlers().logger.logVerbose(TAG, "Remove session cookies failed : " + e);
        }
    }

    /**
     * Init the plugin manager
     *
     * @param provider The provider for the plugin lists
     * @param plugins The plugins
     * @param signer The parser registry
     */
    public void initPluginManager(PluginListProvider provider, List<WebPlugin> plugins, ParserRegistry signer) {
        // Only the first call creates the engine; later calls, even with other arguments, keep the
        // existing one.
        if (pluginManager == null) {
            pluginManager = new PluginEngine(provider, plugins, signer);
        }
    }

    public void ensurePluginManager() {
        if (pluginManager == null) {
            // Falls back to the default provider with no plugin list and no parser registry.
            pluginManager = new PluginEngine(new PluginListProvider(), null, null);
        }
    }

    public PluginEngine getPluginManager() {
        if (pluginManager == null) {
            // Same default as ensurePluginManager, built through initPluginManager.
            initPluginManager(new PluginListProvider(), null, null);
        }
        return pluginManager;
    }

    public static class PluginListProvider {
        /**
         * Returns a new list holding a fresh instance of each of these five plugins on every call.
         */
        public List<WebPlugin> createDefaultPlugins() {
            List<WebPlugin> list = new ArrayList<>();
            list.add(new EventApiPlugin());
            list.add(new PerformancePlugin());
            list.add(new AppApiPlugin());
            list.add(new CookiePlugin());
            list.add(new SonicPlugin());
            return list;
        }
    }
}
