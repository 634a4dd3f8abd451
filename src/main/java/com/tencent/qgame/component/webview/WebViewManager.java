/*
 * Holds the process-wide web view setup in one lazily created singleton: a shared WebViewHandlers
 * bundle of host collaborators (settings, cookie store, logger, reporter, executor, plugin
 * client), the Application, and an EventDispatcher that routes named events to registered
 * CustomWebView instances. Chained setters replace single collaborators in that bundle. Kernel,
 * plugin-manager and cookie work goes to the WebAccelerateHelper singleton. attachView, detachView
 * and dispatchEvent do nothing until init has run, because the dispatcher only exists after it;
 * getSonic also reads the application that init stores.
 */
package com.tencent.qgame.component.webview;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.tencent.e.a.a_2;
import com.tencent.e.a.d;
import com.tencent.e.a.i;
import com.tencent.qgame.component.webview.builder.WebViewHandlers;
import com.tencent.qgame.component.webview.event2.EventDispatcher;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.component.webview.host.DebugConfig;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.host.TaskRunner;
import com.tencent.qgame.component.webview.host.WebViewController;
import com.tencent.qgame.component.webview.host.WebViewReporter;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.sonic.SonicRuntimeImpl;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 全局Webview配置类，仅需要在进程启动时init一次
 */

public class WebViewManager {
    private static final String TAG = "WebViewManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WebViewManager instance;

    private Handler handler;
    private Application application;
    private EventDispatcher dispatcher;
    private WebViewHandlers handlers;

    /**
     * Guards dispatcher creation, so repeated init calls keep the same dispatcher and the views
     * registered with it.
     */
    private boolean initialized = false;

    // debug开关
    @Deprecated
    public boolean debugEnabled = false;

    /**
     * Package-private constructor; outside the package the instance comes from getInstance.
     * Handlers get defaults at once, so setters can write into them before init.
     */
    WebViewManager() {
        ensureHandlers();
    }

    private void ensureHandlers() {
        if (handlers == null) {
            handlers = new WebViewHandlers();
        }
    }

    /**
     * Rejects a null application. A second call replaces the stored application but keeps the
     * existing dispatcher.
     */
    public WebViewManager init(Application application){
        if (application == null) throw new IllegalArgumentException("application is null");
        this.application = application;
        initDispatcher();
        return this;
    }

    /**
     * create the event dispatcher once
     */
    private void initDispatcher() {
        if (!initialized) {
            dispatcher = new EventDispatcher();
            initialized = true;
        }
    }

    /**
     * 仅在handlers尚未初始化时生效
     */
    public WebViewManager setHandlers(WebViewHandlers handlers) {
        if (this.handlers == null) {
            if (handlers != null) {
                this.handlers = new WebViewHandlers(handlers);
            } else {
                this.handlers = new WebViewHandlers();
            }
        }
        return this;
    }

    /**
     * When handlers is null, returns a fresh default bundle that is not stored, so changes made to
     * it are lost.
     */
    public WebViewHandlers getHandlers() {
        return handlers != null ? handlers : new WebViewHandlers();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored so the current settings stay. setConfig, setLogger, setReporter, setExecutor
     * and setPluginClient below follow the same rule, each writing straight into the shared bundle
     * that later readers see.
     */
    public WebViewManager setSettings(DebugConfig settings) {
        if (settings != null) {
            handlers.settings = settings;
        }
        return this;
    }

    public WebViewManager initCoreWithOptions(WebAccelerateHelper.PluginListProvider options, List<WebPlugin> externalPlugins, ParserRegistry registry){
        WebAccelerateHelper.getInstance().initPluginManager(options, externalPlugins, registry);
        return this;
    }

    /**
     * 初始化Webview内核
     */
    public WebViewManager preInitWithCallback(Context context, QbSdk.PreInitCallback callback) {
        WebAccelerateHelper.getInstance().initX5Environment(context, callback);
        return this;
    }

    /**
     * Same as preInitWithCallback, but with a callback whose methods do nothing, for callers that
     * don't need the init results.
     */
    public WebViewManager preInit(Context context) {
        WebAccelerateHelper.getInstance().initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
        return this;
    }


    /**
     * 反馈是否拦截逻辑
     */
    public boolean shouldOverrideUrl(CustomWebView view, String url){
        // Passes this view and URL to the plugin manager's judgeSchemeAvailable and returns its
        // answer unchanged.
        return WebAccelerateHelper.getInstance().getPluginManager().judgeSchemeAvailable(view,url);
    }

    public WebViewManager destroyCore() {
        WebAccelerateHelper.getInstance().ensurePluginManager();
        return this;
    }

    public WebViewManager setConfig(CookieStore config) {
        if (config != null) {
            handlers.config = config;
        }
        return this;
    }

    public WebViewManager setLogger(Logger logger) {
        if (logger != null) {
            handlers.logger = logger;
        }
        return this;
    }

    public WebViewManager setReporter(WebViewReporter reporter) {
        if (reporter != null) {
            handlers.reporter = reporter;
        }
        return this;
    }

    public WebViewManager setExecutor(TaskRunner executor) {
        if (executor != null) {
            handlers.executor = executor;
        }
        return this;
    }

    public WebViewManager setPluginClient(WebViewController client) {
        if (client != null) {
            handlers.pluginClient = client;
        }
        return this;
    }

    public WebViewController getPluginClient() {
        return handlers != null ? handlers.pluginClient : null;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Only removes session cookies through WebAccelerateHelper for the given context.
     */
    public void initCore(Context ctx) {
        WebAccelerateHelper.removeSessionCookies(ctx);
    }

    public d getSonic() {
    	// When d.b() returns false, builds the instance from d.a with a SonicRuntimeImpl over the
    	// stored application; otherwise returns d.a(). Call it after init so the application is
    	// set.
    	if (!d.b()) {
    		// Create sonic instance.
    		return d.a(new SonicRuntimeImpl(application), new a_2());
    	}
    	return d.a();
    }

    public void attachView(CustomWebView view) {
        // Before init the dispatcher is null and the view is silently not registered; detachView
        // likewise does nothing then.
        if (dispatcher != null) {
            dispatcher.register(view);
        }
    }

    public void detachView(CustomWebView view) {
        if (dispatcher != null) {
            dispatcher.unregister(view);
        }
    }

    /**
     * Dispatch event at any {@link com.tencent.qgame.component.webview.ui.CustomWebView} which has been register.
     * @param viewIdent view's ident which register to {@link EventDispatcher}
     * @param name event's name
     * @param result javascript call native should be pass to result
     * @param data event's data to be send to javascript
     * @param types event supporter type which registerd at webview's html page.
     */
    public void dispatchEvent(String viewIdent, String name, JSONObject result, JSONObject data, ArrayList<String> types) {
        // Logs the view id and event name through the current handlers logger, then forwards all
        // arguments unchanged.
        if (dispatcher != null) {
            handlers.logger.logVerbose(TAG,"dispatchEvent, id=" + viewIdent + " , eventName=" + name);
            dispatcher.dispatchEvent(viewIdent, name, result, data, types);
        }
    }

	public void preInitSonic(String url) {
        handlers.logger.logVerbose("SonicImpl_WebViewManager","preInit sonic url="+url);
        // Hands the URL, with a new i object, to the Sonic instance from getSonic. WebViewDirector
        // makes the same call during its pre-init stage.
        WebViewManager.getInstance().getSonic().a(url, new i());
    }

}
