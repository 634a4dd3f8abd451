/*
 * Creates and drives a CustomWebView for a host Activity. A static createBuilder wraps the
 * Activity and its launch Intent, and build hands the builder to a WebViewDirector whose construct
 * call receives that Intent and a level. The step methods create the view, set up the plugin
 * engine with the optional parser and plugin factories, and load the "url" extra. Lifecycle,
 * back-key and activity-result calls go to the inherited handlers or to the view's plugin engine,
 * and login and logout results reach the plugin engine as events 14 and 15.
 */
package com.tencent.qgame.component.webview.build;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.cookie.ILogin;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Webview构建的基类
 */
public class WebViewBaseBuilder extends AbsWebView implements IWebViewBuilder, WebUiUtils.WebUiMethodInterface, ILogin {

    public static final String TAG = "WebViewBaseBuilder";
    private WebViewDirector mDirector;
    /**
     * Taken from the application context so that it stays valid after the Activity is released.
     */
    protected Context mContext; // Application Context
    /**
     * Cleared in onDestroy, after which initWebView creates nothing and onReceivedTitle forwards
     * nothing.
     */
    protected Activity mInActivity;
    /**
     * Shared launch Intent: setUrl writes its "url" extra, loadUrl reads it, and build passes it
     * to the director.
     */
    private Intent mIntent;
    /**
     * Optional. The public two-argument constructor leaves both factories null, and they are
     * passed on unchanged to the inherited plugin-engine setup.
     */
    private WebAccelerateHelper.CommonJsPluginFactory factory;
    private JsApiParserFactory mParserFactory;

    protected WebViewBaseBuilder(Activity activity, Intent intent, JsApiParserFactory parserFactory, WebAccelerateHelper.CommonJsPluginFactory factory) {
        super(activity);
        mContext = activity.getApplicationContext();
        mInActivity = activity;
        mIntent = intent;
        mParserFactory = parserFactory;
        this.factory = factory;
        // The tracer keeps only the first time for each key. createBuilderTime takes the uptime
        // clock through traceState, while webCreateBuilderTime gets the wall-clock time passed
        // here.
        mTracer.traceState("createBuilderTime");
        mTracer.trace("webCreateBuilderTime", System.currentTimeMillis());
    }

    public WebViewBaseBuilder(Activity activity, Intent intent) {
        super(activity);
        mContext = activity.getApplicationContext();
        mInActivity = activity;
        mIntent = intent;
        mTracer.traceState("createBuilderTime");
        mTracer.trace("webCreateBuilderTime", System.currentTimeMillis());
    }

    /**
     * 初始化指令解析引擎
     */
    @Override
    public final void preInitWebViewPlugin() {
        // Uses the factories given to the constructor; both are null when the two-argument
        // constructor was used.
        super.preInitPluginEngine(mParserFactory,factory);
    }

    /**
     * 初始化WebView
     */
    @Override
    public void initWebView() {
        // Skipped once onDestroy has cleared the Activity.
        if (mInActivity != null) {
            client.mLog.d(TAG, "initWebView");
            webView = new CustomWebView(mInActivity);
            // The view shares this builder's tracer, so its timings go into the same report.
            webView.setTracer(this.mTracer);
        }
    }

    @Override
    public void buildLayout() {
        // layout init
        client.mLog.d(TAG, "initLayout");
    }

    @Override
    public void composeView() {
        // layout compose
        client.mLog.d(TAG, "composeView");
    }

    @Override
    public void buildWebView() {
        super.buildBaseWebView(mParserFactory,factory);
    }

    @Override
    public void loadUrl() {
        client.mLog.d(TAG, "onWebViewReady");
        // Nothing loads when the extra is missing or empty. webView must already exist, so
        // initWebView has to run before this step.
        String url = mIntent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            setWebUrl(url);
            webView.loadUrl(url);
        }
    }

    /**
     * Not final, so a subclass can override it to claim a message; this base class returns false
     * for every message.
     */
    public boolean handleMessageImp(Message msg) {
        return false;
    }

    /**
     * Uses the Activity's own Intent, so a url set later with setUrl is written into that Intent.
     * A null Activity fails here with a message, before the constructor dereferences it.
     */
    public static WebViewBaseBuilder createBuilder(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("create WebViewBaseBuilder Error, activity Context is null");
        }
        return new WebViewBaseBuilder(activity, activity.getIntent());
    }

    /**
     * Same as the one-argument version, but also keeps the parser and plugin factories for the
     * plugin-engine setup.
     */
    public static WebViewBaseBuilder createBuilder(Activity activity,JsApiParserFactory factory, WebAccelerateHelper.CommonJsPluginFactory pluginFactory) {
        if (activity == null) {
            throw new NullPointerException("create WebViewBaseBuilder Error, activity Context is null");
        }
        return new WebViewBaseBuilder(activity, activity.getIntent(),factory,pluginFactory);
    }

    /**
     * Writes into the shared Intent, so it takes effect only if it is called before loadUrl runs.
     * A null Intent or an empty url is ignored, and the builder is returned for chaining.
     */
    public WebViewBaseBuilder setUrl(String url) {
        if (mIntent != null && !TextUtils.isEmpty(url)) {
            mIntent.putExtra("url", url);
        }
        return this;
    }

    /**
     * The director is created once and then reused; each call runs construct again with the
     * current Intent and the given level.
     */
    public WebViewBaseBuilder build(int level) {
        if (mDirector == null) {
            mDirector = new WebViewDirector(this);
        }
        mDirector.construct(mIntent,level);
        return this;
    }

    @Override
    public WebViewBaseBuilder trace(String key,long ts){
        mTracer.trace(key,ts);
        return this;
    }

    /**
     * Same as build(int) with level 5.
     */
    public WebViewBaseBuilder build() {
        if (mDirector == null) {
            mDirector = new WebViewDirector(this);
        }
        mDirector.construct(mIntent,5);
        return this;
    }
    ////////////////////// About View method ////////////

    public void onCreate() {
        client.mLog.d(TAG, "onCreate");
        super.doOnCreate(mIntent);
    }

    @TargetApi(14)
    public void onResume() {
        client.mLog.d(TAG, "onResume");
        super.doOnResume();
    }

    public void onPause() {
        super.doOnPause();
    }

    /**
     * The Activity reference is dropped after the inherited teardown, so the builder no longer
     * holds the Activity.
     */
    public void onDestroy() {
        super.doOnDestroy();
        mInActivity = null;
    }

    public void onBackPressed() {
        super.doOnBackPressed();
    }

    /**
     * Requires webView to have been created by initWebView. It passes target 3 in the event map
     * and returns whatever handleBackEvent reports.
     */
    public boolean onBackKey() {
        Map<String, Object> info = new HashMap<>(1);
        info.put("target", 3);
        return webView.handleBackEvent(info);
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onStop() {

    }

    public void finish() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Forwarded only when both the view and its plugin engine exist; otherwise the result is
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null && webView.getPluginEngine() != null) {
            webView.getPluginEngine().onActivityResult(webView, requestCode, resultCode, data);
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void setBottomBarVisible(boolean visible) {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void pullInput(int maxLines, String hint, int orientation, String commentNum, String key) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Only an Activity that implements the title-bar interface gets the title. After onDestroy
        // the null Activity fails this check.
        if (mInActivity instanceof WebUiUtils.WebTitleBarInterface) {
            ((WebUiUtils.WebTitleBarInterface) mInActivity).setWebTitle(title);
        }
    }

    /**
     * Sends the login state to the plugin engine as event 14, with the state stored under
     * "result". The parameter hides the webView field, so the event goes to the view passed in.
     */
    @Override
    public void onLoginFinished(CustomWebView webView, final int state) {
        // Off the main thread the work is handed to webView.post. The posted task holds only a
        // weak reference and sends nothing if the view is gone by the time it runs.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (webView != null) {
                final WeakReference<CustomWebView> webViewPtr = new WeakReference<>(webView);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewPtr.get() != null) {
                            CustomWebView wv = webViewPtr.get();
                            WebViewPluginEngine engine = wv.getPluginEngine();
                            if (engine != null) {
                                Map<String, Object> info = new HashMap<String, Object>();
                                info.put("result", state);
                                engine.handleEvent(wv, wv.getUrl(), 14, info);
                            }
                        }
                    }
                });
            }
        } else {
            // On the main thread the event is sent at once.
            if (webView != null) {
                WebViewPluginEngine engine = webView.getPluginEngine();
                if (engine != null) {
                    Map<String, Object> info = new HashMap<String, Object>();
                    info.put("result", state);
                    engine.handleEvent(webView, webView.getUrl(), 14, info);
                }
            }
        }

    }

    /**
     * Uses the same thread handling as onLoginFinished, but sends event 15 with no data.
     */
    @Override
    public void onLogout(CustomWebView webView) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (webView != null) {
                final WeakReference<CustomWebView> webViewPtr = new WeakReference<>(webView);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewPtr.get() != null) {
                            CustomWebView wv = webViewPtr.get();
                            WebViewPluginEngine engine = wv.getPluginEngine();
                            if (engine !=null) {
                                engine.handleEvent(wv, wv.getUrl(), 15, null);
                            }
                        }
                    }
                });
            }
        } else {
            if (webView != null) {
                WebViewPluginEngine engine = webView.getPluginEngine();
                if (engine !=null) {
                    engine.handleEvent(webView, webView.getUrl(), 15, null);
                }
            }
        }
    }
}
