package com.tencent.qgame.component.webview.builder;

public interface WebViewBuildStep {

    /**
     * Stages run in this numeric order. The director finishes each stage at most once and stops
     * after the requested end stage.
     */
    int STAGE_PRE_INIT = 0;
    int STAGE_LAYOUT = 1;
    int STAGE_INIT_WEBVIEW = 2;
    int STAGE_COMPOSE = 3;
    int STAGE_BUILD_WEBVIEW = 4;
    int STAGE_READY = 5;

    void preInitPlugin();

    /**
     * third stage {@link WebViewDirector}
     */
    void initWebView();

    /**
     * second stage {@link WebViewDirector}
     */
    void buildLayout();

    /**
     * fourth stage {@link WebViewDirector}
     */
    void composeView();

    /**
     * fifth stage {@link WebViewDirector}
     */
    void buildWebView();

    /**
     * sixth stage {@link WebViewDirector}
     */
    void onWebViewReady();

    WebViewBuildStep recordTiming(String phase, long duration);
}
