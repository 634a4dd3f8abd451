/*
 * Bundles, as public fields, the six host collaborators the web view code reads: debug settings,
 * cookie store, logger, reporter, task runner and plugin client. The full constructor keeps each
 * non-null argument and creates a default for each null one; the copy constructor funnels into it,
 * and the no-argument constructor builds all defaults. The defaults are inert. Settings report off
 * and empty strings, the cookie store reports disabled with zero limits, and the reporter drops
 * data. The executor starts a thread per task, and the plugin client only writes verbose log
 * lines.
 */
package com.tencent.qgame.component.webview.builder;

import android.util.Log;

import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.component.webview.host.DebugConfig;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.host.TaskRunner;
import com.tencent.qgame.component.webview.host.WebViewController;
import com.tencent.qgame.component.webview.host.WebViewReporter;
import com.tencent.qgame.component.webview.plugin.NavigationListener;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.ArrayList;

/**
 * 包含web体系下所有全局类对象
 */

public class WebViewHandlers {

    /**
     * The fields are public and WebViewManager setters replace them in place, so anyone holding
     * this object sees the new values.
     */
    public DebugConfig settings;
    public CookieStore config;
    public Logger logger;
    public WebViewReporter reporter;
    public WebViewController pluginClient;
    public TaskRunner executor;

    /**
     * Each argument is checked on its own, so a caller can pass only the collaborators it wants to
     * override and get defaults for the rest.
     */
    public WebViewHandlers(DebugConfig settings, CookieStore config, Logger logger, WebViewReporter reporter,
                           TaskRunner executor, WebViewController pluginClient) {
        if (logger != null) {
            this.logger = logger;
        } else {
            createDefaultLogger();
        }

        if (settings != null) {
            this.settings = settings;
        } else {
            createDefaultSettings();
        }

        if (config != null) {
            this.config = config;
        } else {
            createDefaultConfig();
        }

        if (reporter != null) {
            this.reporter = reporter;
        } else {
            createDefaultReporter();
        }

        if (executor != null) {
            this.executor = executor;
        } else {
            createDefaultExecutor();
        }

        if (pluginClient != null) {
            this.pluginClient = pluginClient;
        } else {
            createDefaultPluginClient();
        }
    }

    /**
     * Shares the source's collaborator objects rather than building new ones. A null source throws
     * NullPointerException on the first field read.
     */
    public WebViewHandlers(WebViewHandlers handlers) {
        this(handlers.settings,
                handlers.config,
                handlers.logger,
                handlers.reporter,
                handlers.executor,
                handlers.pluginClient);
    }

    public WebViewHandlers() {
        createDefaultLogger();
        createDefaultSettings();
        createDefaultConfig();
        createDefaultPluginClient();
        createDefaultReporter();
        createDefaultExecutor();
    }

    private void createDefaultSettings() {
        // Default settings: debug and full screen are off, and every string is empty.
        settings = new DebugConfig() {
            @Override
            public boolean isDebugBuild() {
                return false;
            }

            @Override
            public boolean isFullScreenMode() {
                return false;
            }

            @Override
            public String getAppName() {
                return "";
            }

            @Override
            public String getAppVersion() {
                return "";
            }

            @Override
            public String getBridgeVersion() {
                return "";
            }

            @Override
            public String getPackageName() {
                return "";
            }

            @Override
            public String getImeiInfo() {
                return "";
            }

            @Override
            public String getNetworkType() {
                return "";
            }

            @Override
            public String getInstallChannel() {
                return "";
            }
        };
    }

    private void createDefaultConfig() {
        config = new CookieStore() {
            @Override
            public ArrayList<Cookie> getCookies(String domain) {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public int getPoolSize() {
                return 0;
            }

            @Override
            public int getRetryCount() {
                return 0;
            }

            @Override
            public long getExpireTime() {
                return 0;
            }

            @Override
            public String getCurrentAccount() {
                return "";
            }
        };
    }

    private void createDefaultLogger() {
        logger = new Logger() {
            @Override
            public void logVerbose(String tag, String content) {
                // Passes tag and content straight to android.util.Log at the matching level.
                Log.v(tag, content);
            }

            @Override
            public void logDebug(String tag, String content) {
                Log.d(tag, content);
            }

            @Override
            public void logWarn(String tag, String content) {
                Log.w(tag, content);
            }

            @Override
            public void logError(String tag, String content) {
                Log.e(tag, content);
            }
        };
    }

    private void createDefaultReporter() {
        reporter = new WebViewReporter() {
            // Both reporter methods discard their arguments.
            @Override
            public void reportTiming(String key, int group, long beginTs, long totalCost, long innerCost) {

            }

            @Override
            public void reportError(String key, int code, int group, String message, long timeCost, int status) {

            }
        };
    }

    private void createDefaultExecutor() {
        executor = new TaskRunner() {
            @Override
            public void postDelayed(Runnable runnable, int delay) {
                // The delay is not used: each runnable starts at once on a new thread, and a null
                // runnable is skipped. postAtFront and post behave the same way.
                if (runnable != null) {
                    new Thread(runnable).start();
                }
            }

            @Override
            public void postAtFront(Runnable runnable, int delay) {
                if (runnable != null) {
                    new Thread(runnable).start();
                }
            }

            @Override
            public void post(Runnable runnable) {
                if (runnable != null) {
                    new Thread(runnable).start();
                }
            }
        };
    }

    private void createDefaultPluginClient() {
        pluginClient = new WebViewController() {
            @Override
            public void onPluginCallFull(CustomWebView webView, String url, String pluginName,String method, int resultCode, String resultMessage, String status) {
                // Reads the enclosing logger field when called, not when built, so a logger set
                // later receives these lines.
                logger.logVerbose("WebViewPluginClient","startDownload");
            }

            @Override
            public void onPluginCallResult(CustomWebView webView, String url, String pluginName,String method, int resultCode,String resultMessage, String status) {
                logger.logVerbose("WebViewPluginClient","restartDownload");
            }


            @Override
            public void onPluginCall(CustomWebView webView, String url, String subKey, String packageName) {
                logger.logVerbose("WebViewPluginClient","queryDownload");
            }

            @Override
            public void onPerformanceRecord(CustomWebView webView, String url, String pluginName,String method,String extraInfo, long duration) {
                logger.logVerbose("WebViewPluginClient","onWebViewDownload");
            }

            @Override
            public void bindListener(String failedUrl, CustomWebView webView, NavigationListener listener) {
                logger.logVerbose("WebViewPluginClient","registerWebDownloadListener");
            }

            @Override
            public void onViewAttached(CustomWebView webView) {
                logger.logVerbose("WebViewPluginClient","unregisterWebDownloadListener");
            }

            @Override
            public void onCallbackError(int notifyType, String url) {
                logger.logVerbose("WebViewPluginClient","notifyInstallListener");
            }
        };
    }

    /**
     * Leaves every field null and recreates no default, so anything reading a field afterwards
     * gets null until a setter writes a new value.
     */
    public void clear() {
        settings = null;
        config = null;
        logger = null;
        reporter = null;
        executor = null;
        pluginClient = null;
    }

}
