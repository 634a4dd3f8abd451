/*
 * Runs one builder's WebViewBuildStep stages in a fixed order up to a requested end stage:
 * pre-init, layout, init web view, compose, build web view, ready. Each stage except ready is
 * timed with uptimeMillis and reported through recordTiming. The stage field persists between
 * calls, so a first run can stop early and a later run picks up at the next stage. Once every
 * stage has run, each call logs the collected times as a warning.
 */
package com.tencent.qgame.component.webview.builder;

import android.content.Intent;
import android.os.SystemClock;

import com.tencent.e.a.i;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;

class WebViewDirector {

    private static final String TAG = "WebViewDirector";
    private WebViewBuildStep builder;
    private long mBuildWebViewTime = 0;
    private long mBuildLayoutTime = 0;
    private long mComposeViewTime = 0;
    private long mInitWebViewTime = 0;
    private long mPreInitTime = 0;

    /**
     * Index of the next stage to run. It rises by one per finished stage and reaches 6 after
     * ready, after which every block is skipped.
     */
    private int stage = WebViewBuildStep.STAGE_PRE_INIT;

    WebViewDirector(WebViewBuildStep builder) {
        this.builder = builder;
        this.stage = WebViewBuildStep.STAGE_PRE_INIT;
    }

    /**
     * A block runs when stage has reached it and ends the call once stage is past endStage.
     * Example: on a new director, runStages(intent, 1) runs pre-init and layout and leaves stage
     * at 2; a later runStages(intent, 5) runs init, compose, build and ready. Early returns skip
     * the summary log.
     */
    void runStages(final Intent intent, final int endStage) {
        if (builder == null) {
            return;
        }

        if (stage <= WebViewBuildStep.STAGE_PRE_INIT) {
            if (stage > endStage) {
                return;
            }
            final long preInitstart = SystemClock.uptimeMillis();
            // PreInit webview plugin should be choose by config.
            if (intent != null && intent.getBooleanExtra("pre_init_webview_plugin", false)) {
                builder.preInitPlugin();
            }

            if (intent != null && intent.getBooleanExtra("pre_get_key", false)) {
                WebAccelerateHelper.getInstance().preGetKey(intent);
            }
            // 在创建WebView之前初始化sonic引擎
            if (intent != null) {
                // Sonic gets the Intent's URL before the view exists. With a null Intent, this
                // step and both flag checks are skipped.
                String url = intent.getStringExtra("url");
                WebViewManager.getInstance().getSonic().a(url, new i());
            }

            mPreInitTime = SystemClock.uptimeMillis() - preInitstart;
            builder.recordTiming("webViewPreInitTime", mPreInitTime);
            stage += 1;
        }

        if (stage <= WebViewBuildStep.STAGE_LAYOUT) {
            if (stage > endStage) {
                return;
            }
            final long layoutStart = SystemClock.uptimeMillis();
            builder.buildLayout();
            mBuildLayoutTime = SystemClock.uptimeMillis() - layoutStart;
            builder.recordTiming("buildLayoutTime", mBuildLayoutTime);
            stage += 1;
        }

        if (stage <= WebViewBuildStep.STAGE_INIT_WEBVIEW) {
            if (stage > endStage) {
                return;
            }
            final long initWebViewStart = SystemClock.uptimeMillis();
            builder.initWebView();
            mInitWebViewTime = SystemClock.uptimeMillis() - initWebViewStart;
            builder.recordTiming("initWebViewTime", mInitWebViewTime);
            stage += 1;
        }

        if (stage <= WebViewBuildStep.STAGE_COMPOSE) {
            if (stage > endStage) {
                return;
            }
            final long composeViewStart = SystemClock.uptimeMillis();
            builder.composeView();
            mComposeViewTime = SystemClock.uptimeMillis() - composeViewStart;
            builder.recordTiming("composeViewTime", mComposeViewTime);
            stage += 1;
        }

        if (stage <= WebViewBuildStep.STAGE_BUILD_WEBVIEW) {
            if (stage > endStage) {
                return;
            }
            final long buildWebViewStart = SystemClock.uptimeMillis();
            builder.buildWebView();
            mBuildWebViewTime = SystemClock.uptimeMillis() - buildWebViewStart;
            builder.recordTiming("buildWebViewTime", mBuildWebViewTime);
            stage += 1;
        }

        if (stage <= WebViewBuildStep.STAGE_READY) {
            if (stage > endStage) {
                return;
            }
            // Ready is not timed; it only advances the stage.
            builder.onWebViewReady();
            stage += 1;
        }

        // This local shadows the builder field from here to the end of the method.
        StringBuilder builder = new StringBuilder();

        builder.append("mPreInitTime : ").append(mPreInitTime).append(", ");
        builder.append("mBuildLayoutTime : ").append(mBuildLayoutTime).append(", ");
        builder.append("mInitWebViewTime ").append(mInitWebViewTime).append(", ");
        builder.append("mComposeViewTime ").append(mComposeViewTime).append(", ");
        builder.append("mBuildWebViewTime ").append(mBuildWebViewTime);
        WebViewManager.getInstance().getHandlers().logger.logWarn(TAG, builder.toString());
    }

}
