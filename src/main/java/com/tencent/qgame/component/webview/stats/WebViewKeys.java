/*
 * Shared string keys and numeric constants for the WebView component. It holds timing and option
 * key names, page load states numbered 0 to 5 (the same numbers PluginInfo uses for init through
 * cancelled), and single-bit feature flags. Each key is a plain string, so code that writes and
 * code that reads an entry must use the same constant.
 */
package com.tencent.qgame.component.webview.stats;

/**
 * Keys and constants shared by the WebView component.
 */
public class WebViewKeys {
    /**
     * Several timing keys have a twin with a web prefix, such as START_LOAD_URL_TIME and
     * WEB_START_LOAD_URL_TIME. These are different strings and so name different entries.
     */
    public static final String BIND_WEB_VIEW_CLIENT_TIME = "bindWebViewClientTime";
    public static final String BIND_WEB_CHROME_CLIENT_TIME = "bindWebChromeClientTime";
    public static final String WEB_VIEW_GET_KEY_TIME = "webViewGetKeyTime";
    public static final String WEB_VIEW_PRE_INIT_TIME = "webViewPreInitTime";
    /**
     * These option keys use lowercase snake_case values, unlike the camelCase timing keys, so
     * lookups must use the exact constant rather than a rebuilt name.
     */
    public static final String WINDOW_NO_TITLE = "window_no_title";
    public static final String URL = "url";
    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String WEBVIEW_LEFT_NAME = "webview_left_name";
    public static final String WEBVIEW_HIDE_PROGRESS = "webview_hide_progress";
    public static final String WEBVIEW_IMMERSIVE = "webview_immersive";
    public static final String WEBVIEW_SHOW_LOADING = "webview_show_loading";
    public static final String PRE_INIT_WEBVIEW_PLUGIN = "pre_init_webview_plugin";
    public static final String PRE_GET_KEY = "pre_get_key";
    public static final String START_LOAD_URL_TIME = "startLoadUrlTime";
    public static final String WEB_START_LOAD_URL_TIME = "webStartLoadUrlTime";
    public static final String PAGE_CLICK_TIME = "pageClickTime";
    public static final String WEB_PAGE_CLICK_TIME = "webPageClickTime";
    public static final String CREATE_BUILDER_TIME = "createBuilderTime";
    public static final String WEB_CREATE_BUILDER_TIME = "webCreateBuilderTime";
    public static final String WEB_VIEW_ACTIVITY_ON_CREATE_TIME = "webViewActivityOnCreateTime";
    public static final String PAGE_START_TIME = "pageStartTime";
    public static final String WEB_PAGE_START_TIME = "webPageStartTime";
    public static final String PAGE_END_TIME = "pageEndTime";
    public static final String PAGE_FINISH_TIME = "pageFinishTime";
    public static final String WEB_PAGE_END_TIME = "webPageEndTime";
    public static final String COMPOSE_VIEW_TIME = "composeViewTime";
    public static final String INIT_WEB_VIEW_TIME = "initWebViewTime";
    public static final String BUILD_LAYOUT_TIME = "buildLayoutTime";
    public static final String INIT_PLUGIN_ENGINE_TIME = "initPluginEngineTime";
    public static final String BUILD_WEB_VIEW_TIME = "buildWebViewTime";
    /**
     * 空闲
     */
    public static int LOAD_STATE_IDLE = 0;
    /**
     * 加载中
     */
    public static int LOAD_STATE_LOADING = 1;
    /**
     * 加载完成
     */
    public static int LOAD_STATE_LOADED = 2;
    /**
     * 加载错误
     */
    public static int LOAD_STATE_ERROR = 3;
    /**
     * 加载超时
     */
    public static int LOAD_STATE_TIMEOUT = 4;
    /**
     * 取消加载
     */
    public static int LOAD_STATE_CANCELLED = 5;

    /***
     * 长整型 feature flags 的各个位
     */
    public interface FeatureFlags {

        /**
         * Each flag is one bit, and the name gives its numeric value: 1 << 4 is 16. The shifts are
         * done in int and then widened to long, so a flag at bit 31 or higher would need a long
         * shift such as 1L << 31, because 1 << 31 as an int is negative.
         */
        long FLAG_BIT_1 = 1 << 0;

        long FLAG_BIT_2 = 1 << 1;

        long FLAG_BIT_4 = 1 << 2;

        long FLAG_BIT_8 = 1 << 3;

        long FLAG_BIT_16 = 1 << 4;

        long FLAG_BIT_32 = 1 << 5;

        long FLAG_BIT_64 = 1 << 6;

        long FLAG_BIT_128 = 1 << 7;

        long FLAG_BIT_256 = 1 << 8;

        /**
         * No constant covers bit 9 (512), so 1024 comes straight after 256.
         */
        long FLAG_BIT_1024 = 1 << 10;
    }
}
