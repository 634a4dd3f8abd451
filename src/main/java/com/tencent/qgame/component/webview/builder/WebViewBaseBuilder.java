/*
 * Builds and drives one CustomWebView for an Activity. The factory methods capture the activity
 * and its launch Intent. runBuildStages or runAllBuildStages then hand control to a
 * WebViewDirector, which calls the WebViewBuildStep methods in order. After that, the Activity
 * forwards lifecycle callbacks to the base class handlers. The Intent is the shared channel:
 * setUrl writes its "url" extra and onWebViewReady reads it to load the page. Progress and
 * page-start callbacks become plugin-engine events, hopping to the view's thread when they arrive
 * on another thread.
 */
package com.tencent.qgame.component.webview.builder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.callback.ProgressListener;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.plugin2.PluginEngine;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewBaseBuilder extends WebViewBuilderBase implements WebViewBuildStep, ProgressListener, WebViewListeners.ViewCallback {

    public static final String TAG = "WebViewBaseBuilder";

    protected Activity activity;
    protected Context appContext;

    /**
     * Null when built through create or the two-argument constructor; it is passed as-is to the
     * base plugin setup.
     */
    private ParserRegistry buildOptions;

    /**
     * Comes from the Activity's getIntent in the factories, so extras added by setUrl are read
     * back in onWebViewReady.
     */
    private Intent intent;

    private WebAccelerateHelper.PluginListProvider initParams;

    /**
     * Created on first run and kept, so its stage counter lets later runs resume where earlier
     * ones stopped.
     */
    private WebViewDirector director;

    protected WebViewBaseBuilder(Activity activity, Intent intent, ParserRegistry options, WebAccelerateHelper.PluginListProvider params) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.intent = intent;
        this.buildOptions = options;
        this.initParams = params;
        // Marks and records the builder creation moment on the inherited tracer; the public
        // constructor makes the same two calls.
        tracer.mark("createBuilderTime");
        tracer.recordTime("webCreateBuilderTime",System.currentTimeMillis());
    }

    /**
     * Throws NullPointerException for a null activity. This path sets no parser registry or plugin
     * list provider.
     */
    public static WebViewBaseBuilder create(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("create WebViewBaseBuilder Error, activity Context is null");
        }

        return new WebViewBaseBuilder(activity, activity.getIntent());
    }

    public static WebViewBaseBuilder createWithConfig(Activity activity, ParserRegistry options, WebAccelerateHelper.PluginListProvider params) {
        if (activity == null) {
            throw new NullPointerException("create WebViewBaseBuilder Error, activity Context is null");
        }

        return new WebViewBaseBuilder(activity, activity.getIntent(), options, params);
    }

    public WebViewBaseBuilder setUrl(String url) {
        // A null or empty URL leaves any existing "url" extra untouched. It has to run before the
        // ready stage, because onWebViewReady reads the extra only then.
        if (intent != null && !TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        return this;
    }

    /**
     * buildStage is the last WebViewBuildStep stage constant to run, and stages already done are
     * skipped. Example: runBuildStages(STAGE_LAYOUT) runs pre-init and layout; a later
     * runAllBuildStages() then runs init, compose, build and ready.
     */
    public WebViewBaseBuilder runBuildStages(int buildStage) {
        if (director == null) {
            director = new WebViewDirector(this);
        }
        director.runStages(intent, buildStage);
        return this;
    }

    @Override
    public WebViewBuildStep recordTiming(String key, long duration) {
        return recordTimingEntry(key, duration);
    }

    public WebViewBaseBuilder recordTimingEntry(String key, long duration) {
        tracer.recordTime(key,duration);
        return this;
    }

    public WebViewBaseBuilder runAllBuildStages() {
        if (director == null) {
            director = new WebViewDirector(this);
        }
        director.runStages(intent, WebViewBuildStep.STAGE_READY);
        return this;
    }

    public WebViewBaseBuilder(Activity activity, Intent intent) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.intent = intent;
        tracer.mark("createBuilderTime");
        tracer.recordTime("webCreateBuilderTime",System.currentTimeMillis());
    }

    @Override
    public final void preInitPlugin() {
        // final so subclasses can't change how the pre-init stage passes the options and params to
        // the base class.
        super.preInitPlugins(buildOptions,initParams);
    }

    @Override
    public void initWebView() {
        // After onDestroy the activity is null and no view is created.
        if (activity == null) {
            return;
        }
        handlers.logger.logVerbose(TAG,"initWebView");
        webView = new CustomWebView(activity);
        // Gives the view the builder's tracer, so its timings land in the same record.
        webView.setTracer(this.tracer);
    }

    @Override
    public void buildLayout(){
        handlers.logger.logVerbose(TAG,"initLayout");
    }

    @Override
    public void composeView() {
        handlers.logger.logVerbose(TAG,"composeView");
    }

    @Override
    public void buildWebView(){
        // Plugins are set up here, after initWebView has created the view in an earlier stage.
        super.initPlugins(buildOptions,initParams);
    }

    @Override
    public void onWebViewReady(){
        handlers.logger.logVerbose(TAG,"onWebViewReady");
        // Nothing loads when the Intent has no "url" extra. Otherwise onBeforeLoadUrl runs before
        // loadUrl, so the base class sees the URL first.
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            onBeforeLoadUrl(url);
            webView.loadUrl(url);
        }
    }

    public boolean handleMessage(Message msg) {
    	return false;
    }

    public void onCreate() {
        handlers.logger.logVerbose(TAG,"onCreate");
        super.handleCreate(intent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onResume() {
        handlers.logger.logVerbose(TAG,"onResume");
        super.handleResume();
    }

    public void onStart() {
        super.handleStart();
    }

    public void restoreState(Bundle extra) {
    }

    public void onReady2() {
    }

    public void onDestroy() {
        // Base cleanup runs first, while activity is still set; clearing it afterwards stops this
        // builder from holding the Activity.
        super.handleDestroy();
        activity = null;
    }

    public void onPause() {
        super.handlePause();
    }

    public void onIdle() {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 回调给webview插件
        if (webView != null && webView.getPluginEngine() != null) {
            webView.getPluginEngine().onActivityResult(webView,requestCode, resultCode, intent);
        }
    }

    public boolean handleBackPressed() {
        // Sends the view a one-entry event map with "target" set to 3 and returns the view's
        // answer on whether it handled it.
        Map<String, Object> map = new HashMap<>(1);
        map.put("target", 3);
        return webView.onWebEvent(map);
    }

    public void onMultiWindowChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onReport(int type, String url, int code, String msg, String extra){

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Only activities that implement ToolbarCallback get a title, and what they receive is the
        // page URL.
        if (activity instanceof WebViewListeners.ToolbarCallback) {
            ((WebViewListeners.ToolbarCallback) activity).setTitle2(url);
        }

    }

    @Override
    public void onProgressChanged(CustomWebView webView, int progress) {
        // Off the main thread the event is posted to the view rather than sent directly. The
        // WeakReference lets a view that goes away before the runnable runs be skipped, and keeps
        // the queue from holding it alive.
        if (Looper.getMainLooper()!= Looper.myLooper()){
            if (webView != null){
                final WeakReference<CustomWebView> view = new WeakReference<>(webView);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.get() != null){
                            CustomWebView webView = view.get();
                            PluginEngine engine = webView.getPluginEngine();
                            if (engine != null){
                                Map<String, Object> map = new HashMap<>();
                                // On both the posted and the direct path, progress goes to the
                                // engine as event 14 with the value under "result".
                                map.put("result", progress);
                                engine.handleEvent(webView,webView.getUrl(), 14, map);
                            }
                        }
                    }
                });
            }
        }else {
            if (webView != null) {
                PluginEngine engine = webView.getPluginEngine();
                if (engine != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", progress);
                    engine.handleEvent(webView,webView.getUrl(), 14, map);
                }
            }
        }
    }

    @Override
    public void onPageStarted2(CustomWebView webView) {
        // Same thread handling as onProgressChanged, but it sends event 15 with no data map.
        if (Looper.getMainLooper() != Looper.myLooper()){
            if (webView != null) {
                final WeakReference<CustomWebView> view = new WeakReference<>(webView);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.get() != null){
                            CustomWebView webView = view.get();
                            PluginEngine engine = webView.getPluginEngine();
                            if (engine != null){
                                engine.handleEvent(webView,webView.getUrl(), 15,null);
                            }
                        }
                    }
                });
            }
        }else {
            if (webView != null) {
                PluginEngine engine = webView.getPluginEngine();
                if (engine != null) {
                    engine.handleEvent(webView,webView.getUrl(), 15,null);
                }
            }
        }

    }

}
