package com.tencent.qgame.component.webview.ui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.callback.UrlChangeListener;
import com.tencent.qgame.component.webview.plugin2.PluginEngine;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.sonic.SonicSessionClient;
import com.tencent.qgame.component.webview.timing.PageLoadTimer;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The web view the builder makes: it carries the plugin engine, runs the JS answers of the plugins
 * and exchanges events with the other registered views.
 */
public class CustomWebView extends WebView {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public boolean isDestroyed = false;
    public boolean dialogDisabled = false;
    public boolean pageVisible = false;
    public String closeCallback;
    public String activityResultCallback;

    /**
     * Creation order, starting at 1; the web id is made from it, so both are unique.
     */
    private final int sequence = SEQUENCE.incrementAndGet();
    private PluginEngine pluginEngine;
    private PageLoadTimer tracer;
    private SonicSessionClient sonicSessionClient;
    private UrlChangeListener cookieChangedListener;

    /**
     * context is an Activity: the plugins and the event dispatcher read it as one.
     */
    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Downloads go to the host's plugin client.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                WebViewManager.getInstance().getHandlers().pluginClient.onPerformanceRecord(CustomWebView.this, url,
                        userAgent, contentDisposition, mimeType, contentLength);
            }
        });
        WebViewManager.getInstance().attachView(this);
    }

    public PluginEngine getPluginEngine() {
        return pluginEngine;
    }

    public void setPluginEngine(PluginEngine pluginEngine) {
        this.pluginEngine = pluginEngine;
    }

    public void setTracer(PageLoadTimer tracer) {
        this.tracer = tracer;
    }

    public String getWebId() {
        return "webview_" + sequence;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Evaluates script in the page, on the main thread; nothing after destroy().
     */
    public void callJs(final String script) {
        if (isDestroyed || TextUtils.isEmpty(script)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callJs(script);
                }
            });
            return;
        }
        evaluateJavascript(script, null);
    }

    /**
     * Calls function(arg1,arg2...); the arguments are JS text as given.
     */
    public void callJs(String function, String... args) {
        if (!TextUtils.isEmpty(function)) {
            callJs(function + "(" + TextUtils.join(",", args) + ")");
        }
    }

    public void callJsFunction(String function, String arg) {
        callJs(function, arg);
    }

    /**
     * A numeric id is a JsBridge call serial and is answered through JsBridge.callback; any other
     * id is the name of the page's callback function.
     */
    public void invokeCallback(String callbackId, String[] args) {
        if (TextUtils.isDigitsOnly(callbackId)) {
            String[] callbackArgs = new String[args.length + 1];
            callbackArgs[0] = callbackId;
            System.arraycopy(args, 0, callbackArgs, 1, args.length);
            callJs("window.JsBridge&&JsBridge.callback", callbackArgs);
        } else {
            callJs(callbackId, args);
        }
    }

    /**
     * Sends the page's event {"event", "data", "meta", "types"} to the other registered views.
     */
    public void dispatchEvent(JSONObject event) {
        ArrayList<String> types = new ArrayList<>();
        JSONArray array = event.optJSONArray("types");
        for (int i = 0; array != null && i < array.length(); i++) {
            types.add(array.optString(i));
        }
        WebViewManager.getInstance().dispatchEvent(getWebId(), event.optString("event"), event.optJSONObject("data"),
                event.optJSONObject("meta"), types);
    }

    /**
     * Fires a DOM event of that name on document, with data and meta as its fields.
     */
    public void dispatchJsEvent(String event, JSONObject data, JSONObject meta) {
        callJs("(function(){var e=document.createEvent('Events');e.initEvent(" + JSONObject.quote(event)
                + ",false,false);e.data=" + data + ";e.meta=" + meta + ";document.dispatchEvent(e);})()");
    }

    /**
     * Back: the plugins may take it (event 8), else the history goes back if it can.
     */
    public boolean onWebEvent(Map<String, Object> event) {
        if (Integer.valueOf(3).equals(event.get(WebPlugin.TARGET))) {
            if (pluginEngine != null && pluginEngine.handleEvent(this, getUrl(), WebPlugin.CODE_8, event)) {
                return true;
            }
            if (canGoBack()) {
                goBack();
                return true;
            }
        }
        return false;
    }

    public SonicSessionClient getSonicSessionClient() {
        return sonicSessionClient;
    }

    public void setSonicSessionClient(SonicSessionClient sonicSessionClient) {
        this.sonicSessionClient = sonicSessionClient;
    }

    /**
     * The page accelerator loads through this.
     */
    public void loadUrlDirectly(String url) {
        super.loadUrl(url);
    }

    public UrlChangeListener getCookieChangedListener() {
        return cookieChangedListener;
    }

    public void setCookieChangedListener(UrlChangeListener listener) {
        cookieChangedListener = listener;
    }

    /**
     * Registers the view with the event dispatcher again, e.g. after a login.
     */
    public void reattach() {
        WebViewManager.getInstance().attachView(this);
    }

    @Override
    public void destroy() {
        isDestroyed = true;
        if (pluginEngine != null) {
            pluginEngine.onDestroy(this);
        }
        WebViewManager.getInstance().detachView(this);
        if (sonicSessionClient != null) {
            sonicSessionClient.destroy();
        }
        super.destroy();
    }
}
