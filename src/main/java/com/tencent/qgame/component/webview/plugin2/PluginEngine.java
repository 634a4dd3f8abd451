/*
 * Keeps a name-keyed table of WebView plugins and a scheme-keyed table of protocol parsers, both
 * filled by the constructor, and passes WebView events to the plugins. The URL, JS-call, error and
 * before-load dispatchers walk the plugins in the map's iteration order and stop at the first
 * plugin that claims the event, logging slow plugins along the way. Lifecycle calls such as page
 * start, activity result and destroy reach every plugin. Plugins are loaded in a paused state, and
 * setActivity resumes them. Each parser is handed a reference to this engine.
 */
package com.tencent.qgame.component.webview.plugin2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.jsbridge.DefaultParserRegistry;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.jsbridge.ProtocolParser;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.util.VersionUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理和设定webview的插件，获取WebView生命周期的回调，对内部的Plugin的Event分发
 * <p>
 * 插件系统实现，插件需要继承{@link WebPlugin}
 * Plugin运行时，由PluginEngine负责管理
 */
public class PluginEngine {

    static final String TAG = "WebViewPluginEngine";

    /**
     * Set only by the first setActivity call. createPlugin reads it for its debug-build toasts.
     */
    Activity activity;
    Logger logger;

    /**
     * 已注册的插件，包括预定义的内置插件，和用户自定义的工厂添加的插件
     */
    private ConcurrentHashMap<String, WebPlugin> plugins;

    /**
     * 已经支持的协议，由scheme分开
     */
    private ConcurrentHashMap<String, ProtocolParser> pluginParsers = new ConcurrentHashMap<>();

    /**
     * Order matters here: the logger must be set before initParsers, which logs. Plugins are
     * loaded before the parsers.
     */
    public PluginEngine(WebAccelerateHelper.PluginListProvider pluginProvider, List<WebPlugin> customizedPlugins, ParserRegistry parserFactory) {
        logger = WebViewManager.getInstance().getHandlers().logger;
        loadPlugins(pluginProvider, customizedPlugins);
        initParsers(parserFactory);
    }

    /**
     * Builds one line per plugin, each with the plugin's simple class name, under a header. It
     * returns a fixed text instead when the plugins map is null or empty.
     */
    public String describePlugins() {
        if (plugins != null && plugins.size() != 0) {
            StringBuilder pluginListDescription = new StringBuilder(1024);
            pluginListDescription.append("plugin list:\n");
            for (final WebPlugin plugin : plugins.values()) {
                pluginListDescription.append(plugin.getClass().getSimpleName() + "\n");
            }
            return pluginListDescription.toString();
        } else {
            logger.logVerbose(TAG, "-->plugin list is empty.");
            return "no plugins";
        }
    }

    /**
     * Default parsers go in first, then those from parserFactory. A later parser whose name is
     * already present replaces the earlier one, so an extra factory can override a default scheme.
     * The name is the key that canHandleJsRequest looks up with the URL's scheme.
     */
    private void initParsers(ParserRegistry parserFactory) {
        // Replaces the map created at field declaration, so each call starts from an empty parser
        // table.
        pluginParsers = new ConcurrentHashMap<>();
        DefaultParserRegistry defaultParserFactory = new DefaultParserRegistry();
        List<ProtocolParser> defaultPluginParsers = defaultParserFactory.getParsers();
        if (defaultPluginParsers != null && defaultPluginParsers.size() > 0) {
            for (ProtocolParser protocolParser : defaultPluginParsers) {
                protocolParser.setPluginEngine(this);
                pluginParsers.put(protocolParser.getName(), protocolParser);
            }
        } else {
            logger.logDebug(TAG, "generate defaultPluginParser error");
        }

        if (parserFactory == null) {
            logger.logWarn(TAG, "not extra parserFactory");
        } else {
            List<ProtocolParser> parsers = parserFactory.getParsers();
            if (parsers != null && parsers.size() > 0) {
                for (ProtocolParser protocolParser : parsers) {
                    protocolParser.setPluginEngine(this);
                    pluginParsers.put(protocolParser.getName(), protocolParser);
                }
            }
        }
    }

    /**
     * 添加一个新的插件
     */
    public void addPlugin(WebPlugin plugin) {

        // Unlike addPlugins, this does not call onPause, so the added plugin keeps whatever state
        // onInit leaves it in. A plugin with the same name as an existing one replaces it.
        if (plugin != null) {
            attachPlugin(plugin);
            plugins.put(plugin.getName(), plugin);
        }

    }

    /**
     * Used for batches. Each plugin is initialised and then paused to match the state loadPlugins
     * leaves plugins in, so it waits for the next setActivity to resume it.
     */
    private void addPlugins(List<WebPlugin> plugins) {
        if (plugins == null || plugins.size() == 0) {
            return;
        }
        for (WebPlugin plugin : plugins) {
            attachPlugin(plugin);
            plugin.onPause();
            this.plugins.put(plugin.getName(), plugin);
        }
    }

    /**
     * 创建一个新的插件，并初始化
     */
    public WebPlugin createPlugin(PluginRegistry.PluginInfo pluginInfo) {
        // Builds the plugin through its public no-argument constructor and runs onInit, but does
        // not put it in the plugins map. The caller must register it, for example through
        // addPlugin. Any failure is logged and turns into a null return.
        WebPlugin plugin = null;
        try {
            long startTs = System.currentTimeMillis();
            Constructor constructor = findConstructor(pluginInfo.pluginClass);
            plugin = (WebPlugin) constructor.newInstance();
            attachPlugin(plugin);
            if (WebViewManager.getInstance().getHandlers().settings.isDebugBuild()) {
                long cost = (System.currentTimeMillis() - startTs);
                // A construction that takes more than 50 ms raises a toast only in debug builds.
                if (cost > 50) {
                    String msg = "Plugin [" + pluginInfo.pluginClass.getSimpleName() +
                            "] create takes too long: " + cost + "ms";
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            logger.logDebug(TAG, "cannot create plugin " + pluginInfo.pluginClass.getSimpleName() + " : " + e.toString());
            if (WebViewManager.getInstance().getHandlers().settings.isDebugBuild()) {
                // 打印输出初始化错误
                logger.logVerbose(TAG, e.getMessage());
                Toast.makeText(activity.getApplicationContext(), String.format("create [%1$s] plugin error: %2$s", pluginInfo.pluginClass.getSimpleName(), e.getMessage()), Toast.LENGTH_LONG).show();
            }
            plugin = null;
        }
        return plugin;
    }

    /**
     * 插件初始化
     */
    private void attachPlugin(WebPlugin plugin) {
        plugin.onInit();
    }

    /**
     * Searches for a constructor given the parameter types.
     *
     * @param pluginClass    Specific class that will be searched for the constructor.
     * @param parameterTypes All constructor parameters.
     * @throws NoSuchMethodException No suitable constructor exists.
     */
    @SuppressWarnings("unchecked")
    private static Constructor<?> findConstructor(Class<?> pluginClass, Class... parameterTypes) throws NoSuchMethodException {
        // On releases older than Gingerbread, the declared constructors are scanned by hand for an
        // exact parameter-type match, which can also find non-public ones. Otherwise
        // Class.getConstructor is used, which only returns public constructors.
        if (!VersionUtils.hasGingerbread()) {
            // Match the parameter types against the class's own declared constructors.
            for (Constructor<?> constructor : pluginClass.getDeclaredConstructors()) {
                if (parameterTypesMatch(parameterTypes, constructor.getParameterTypes())) {
                    return constructor;
                }
            }
            throw new NoSuchMethodException();
        }
        return pluginClass.getConstructor(parameterTypes);
    }

    /**
     * Returns true only when both arrays have the same length and hold identical Class objects at
     * every index. Subtypes do not count, and two empty arrays match.
     */
    private static boolean parameterTypesMatch(Class<?>[] contructorParameterTypes, Class<?>[] methodParametertypes) {
        boolean match = false;
        if (contructorParameterTypes.length == methodParametertypes.length) {
            match = true;
            for (int i = 0; i < contructorParameterTypes.length; i++) {
                if (contructorParameterTypes[i] != methodParametertypes[i]) {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * 是否截取参数中的url，交由本地的插件处理
     *
     * @param view CustomWebView
     * @param url  请求的url
     * @return 拦截并处理了返回true，否则false
     */
    public boolean handleRequest(final CustomWebView view, final String url) {
        if (TextUtils.isEmpty(url) || view == null) {
            return false;
        }

        int urlEndPos = url.indexOf(":");
        String urlScheme = "";
        if (urlEndPos > 0) {
            urlScheme = url.substring(0, urlEndPos);
        }

        // The first plugin whose onInterceptUrl returns true ends the search. Because
        // ConcurrentHashMap has no defined iteration order, which plugin wins when several would
        // accept is not tied to registration order.
        for (final WebPlugin plugin : plugins.values()) {

            long startTs = System.currentTimeMillis();
            if (plugin != null && plugin.onInterceptUrl(view, url, urlScheme)) {
                long cost = (System.currentTimeMillis() - startTs);
                // A plugin that handles the request is logged above 500 ms. One that declines is
                // logged above 50 ms.
                if (cost > 500) {
                    logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleRequest too long: "
                            + cost + "ms");
                }
                return true;
            }
            long cost = (System.currentTimeMillis() - startTs);
            if (cost > 50) {
                logger.logVerbose(TAG, "plugin [" + (plugin == null ? "" : plugin.getClass().getSimpleName()) + "] ignore handleRequest too long: " + cost + "ms");
            }

        }
        return false;

    }

    /**
     * native接管js调用，对JS调用封装成Event，传递给各个插件
     *
     * @return 如果有插件处理了JS调用返回true，否则返回false
     */
    public boolean handleEvent(final CustomWebView view, final String url, final int type,
                               final Map<String, Object> data) {

        // Returns true as soon as one plugin's onJsCall accepts the type and data. Null entries
        // are skipped.
        if (plugins != null) {
            for (final WebPlugin plugin : plugins.values()) {
                if (plugin != null) {
                    long startTs = System.currentTimeMillis();
                    if (plugin.onJsCall(view, url, type, data)) {
                        long cost = (System.currentTimeMillis() - startTs);
                        if (cost > 500) {
                            logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleEvent too long: "
                                    + cost + "ms");
                        }
                        return true;
                    }
                    long cost = (System.currentTimeMillis() - startTs);
                    if (cost > 50) {
                        logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] ignore handleEvent too long: "
                                + cost + "ms");
                    }
                }
            }
        }
        return false;
    }

    /**
     * 对native接管js调用时,需要返回执行结果
     *
     * @return 如有插件处理为JS的调用进行处理,则返回处理后的结果,否则返回null
     */
    public Object handleEventValue(final CustomWebView view, final String url, final int type) {

        // The first non-null value returned by a plugin's handleJsCall is passed back as the
        // result. A null result from a plugin means it declined, so the search moves on to the
        // next plugin.
        for (final WebPlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }
            long startTs = System.currentTimeMillis();
            Object result = plugin.handleJsCall(view, url, type);
            if (result != null) {
                long cost = (System.currentTimeMillis() - startTs);
                if (cost > 500) {
                    logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleEvent too long: "
                            + cost + "ms");
                }
                return result;
            }
            long cost = (System.currentTimeMillis() - startTs);
            if (cost > 50) {
                logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] ignore handleEvent too long: "
                        + cost + "ms");
            }
        }

        return null;
    }

    /**
     * 处理加载错误事件
     *
     * @return 后续处理是否终止,true:终止,false:不终止,执行原有逻辑
     */
    public boolean handleError(final CustomWebView view, final String url, final int type, int errorCode) {
        // The error code is wrapped in a map under "errorCode" and sent through onJsCall with the
        // caller's type. Plugins therefore see load errors as ordinary events and can end further
        // handling by returning true.
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", errorCode);

        for (final WebPlugin plugin : plugins.values()) {
            if (plugin == null) {
                continue;
            }
            long startTs = System.currentTimeMillis();
            if (plugin.onJsCall(view, url, type, data)) {
                long cost = (System.currentTimeMillis() - startTs);
                if (cost > 500) {
                    logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleError too long: "
                            + cost + "ms");
                }
                return true;
            }
            long cost = (System.currentTimeMillis() - startTs);
            if (cost > 50) {
                logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleError too long: "
                        + cost + "ms");
            }
        }
        return false;
    }

    public boolean handleBeforeLoad(final CustomWebView view, final Map<String, Object> data) {

        if (plugins != null) {
            for (final WebPlugin plugin : plugins.values()) {
                // A null plugin leaves url null, so the instanceof test below skips it. Plugins
                // are only consulted when data holds a String under "url", which is passed to
                // onJsCall with event type 11.
                Object url = plugin;
                if (url == null) {
                    url = null;
                } else {
                    url = data.get("url");
                }
                if (url instanceof String) {
                    long startTs = System.currentTimeMillis();
                    if (plugin.onJsCall(view, (String) url, 11, data)) {
                        long cost = (System.currentTimeMillis() - startTs);
                        if (cost > 500) {
                            logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleBeforeLoad too long: "
                                    + cost + "ms");
                        }
                        return true;
                    }
                    long cost = (System.currentTimeMillis() - startTs);
                    if (cost > 50) {
                        if (cost > 500) {
                            logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleBeforeLoad too long: "
                                    + cost + "ms");
                        }
                    }
                }
            }
        }
        return false;
    }

    public WebPlugin findPluginByClass(Class clz) {
        for (WebPlugin plugin : plugins.values()) {
            // Compares classes exactly, so a subclass instance does not match clz. It returns the
            // first match in map order, or null.
            if (plugin.getClass() == clz) {
                return plugin;
            }
        }
        return null;
    }

    public WebPlugin getPluginByName(String name) {
        return plugins.get(name);
    }

    public ConcurrentHashMap<String, WebPlugin> getPlugins() {
        return plugins;
    }


    /**
     * Keeps the first activity it is given and ignores later ones. Every call still resumes every
     * plugin, undoing the onPause applied when the plugins were loaded.
     */
    public void setActivity(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }

        // 恢复后，激活相关插件
        for (final WebPlugin plugin : plugins.values()) {
            plugin.onResume();
        }

    }

    public void initPlugins(Activity activity, final List<WebPlugin> customizedPlugins) {
    }

    /**
     * 总退出
     */
    public void onDestroy(final CustomWebView view) {
        // Each plugin's onDetach runs inside its own try block, so one plugin throwing does not
        // stop the rest from detaching. A plugin taking longer than 1000 ms is logged.
        if (plugins != null) {
            for (final WebPlugin plugin : plugins.values()) {
                long startTs = System.currentTimeMillis();
                try {
                    plugin.onDetach(view);
                } catch (Exception e) {
                    logger.logDebug(TAG, e.getMessage() == null ? "" : e.getMessage());
                    e.printStackTrace();
                }
                long cost = (System.currentTimeMillis() - startTs);
                if (cost > 1000) {
                    logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] onDestroy too long: "
                            + cost + "ms");
                }
            }
        }
    }

    /**
     * 分发activity回调
     */
    public void onActivityResult(final CustomWebView view, final int requestCode, final int resultCode,
                                 final Intent data) {
        if (plugins != null) {
            for (final WebPlugin plugin : plugins.values()) {
                // Every plugin receives the result with no early exit. Note the argument order:
                // data comes before requestCode and resultCode.
                plugin.onActivityResult(view, data, requestCode, resultCode);
            }
        }
    }

    /**
     * 解析jsbridge 交予plugin处理，plugin对response进行回包
     */
    public boolean handleJs(final CustomWebView webView, final WebPlugin plugin, final JsBridgeResult result) {

        // Sends the parsed bridge request to this one plugin only. An exception from onRequest is
        // logged and reported as false, the same as the plugin declining.
        try {
            long startTs = System.currentTimeMillis();
            if (plugin.onRequest(webView, result)) {
                long cost = (System.currentTimeMillis() - startTs);
                if (cost > 500) {
                    logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleJs too long: "
                            + cost + "ms");
                }
                return true;
            }
            long cost = (System.currentTimeMillis() - startTs);
            if (cost > 50) {
                logger.logVerbose(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] ignore handleJs too long: "
                        + cost + "ms");
            }
        } catch (Exception e) {
            logger.logDebug(TAG, "Exception in " + plugin.getClass().getSimpleName() + " : " + e.getMessage());
        }
        return false;
    }

    /**
     * Picks the parser by the "://" scheme of the URL and lets it decide. An unknown scheme, a
     * null view or an empty url yields false.
     */
    public boolean canHandleJsRequest(CustomWebView webView, String url) {

        if (webView != null && !TextUtils.isEmpty(url)) {
            // 获取scheme 区分用哪种的通信协议
            String scheme = getScheme(url);
            // 获取对应的协议解析器
            ProtocolParser protocolParser = pluginParsers.get(scheme);
            if (protocolParser != null) {
                return protocolParser.handle(webView, url);
            } else {
                logger.logVerbose(TAG, "canHandleJsRequest wrong scheme");
                return false;
            }
        } else {
            logger.logDebug(TAG, "canHandleJsRequest error, webview or url null");
        }

        return false;
    }

    /**
     * Only checks that a parser is registered for the URL's scheme, without asking the parser to
     * handle anything.
     */
    public boolean judgeSchemeAvailable(CustomWebView webView, String url) {

        if (webView != null && !TextUtils.isEmpty(url)) {
            // 获取scheme 区分用哪种的通信协议
            String scheme = getScheme(url);
            // 获取对应的协议解析器
            ProtocolParser protocolParser = pluginParsers.get(scheme);
            return null != protocolParser;
        } else {
            logger.logDebug(TAG, "judgeSchemeAvailable error, webview or url null");
        }

        return false;
    }

    public void onPageStarted(CustomWebView webView) {
        // Skipped when the view is null. Otherwise every plugin is notified.
        if (webView != null && null != plugins && plugins.size() > 0) {
            for (WebPlugin plugin : plugins.values()) {
                plugin.onPageStarted(webView);
            }
        }
    }

    /**
     * 获取地址scheme
     */
    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int schemePos = url.indexOf("://");
        if (schemePos > 0 && schemePos < url.length()) {
            return url.substring(0, schemePos);
        } else {
            return "";
        }
    }

    /**
     * 载入配置插件
     */
    private void loadPlugins(final WebAccelerateHelper.PluginListProvider pluginProvider, final List<WebPlugin> customizedPlugins) {
        if (plugins == null) {
            plugins = new ConcurrentHashMap<>();
        }

        // Without a provider, a default PluginListProvider supplies the built-in plugins.
        // Customized plugins are added afterwards, so one that shares a name with a default plugin
        // replaces it.
        List<WebPlugin> defaultPlugins = (pluginProvider == null
                ? new WebAccelerateHelper.PluginListProvider() : pluginProvider).createDefaultPlugins();
        if (defaultPlugins != null && defaultPlugins.size() > 0) {
            for (WebPlugin plugin : defaultPlugins) {
                plugins.put(plugin.getName(), plugin);
            }
        }

        if (customizedPlugins != null && customizedPlugins.size() > 0) {
            for (WebPlugin plugin : customizedPlugins) {
                plugins.put(plugin.getName(), plugin);
            }
        }

        // Each plugin is paused before it is initialised, so it starts inactive until setActivity
        // calls onResume.
        for (WebPlugin plugin : plugins.values()) {
            plugin.onPause();
            plugin.onInit();
        }

    }

}
