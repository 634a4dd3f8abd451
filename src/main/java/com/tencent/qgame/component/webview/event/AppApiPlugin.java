/*
 * Serves web page calls under the "app" bridge namespace: checking, launching, downloading and
 * restarting apps, and sending download state back to the page. handleRequest passes bridge
 * requests to handleJsBridgeResult, which picks a branch by method name. The download branches
 * hand the work to the pluginClient handler, register this plugin as its listener and record one
 * PluginInfo per task. The handler then calls the NavigationListener methods, which find the task
 * by key and send JSON state objects to the function saved by registerDownloadCallBackListener.
 * onInit must run before any request, and onPageStarted must run before any download call, because
 * they set the logger, the task list and downloadManager.
 */
package com.tencent.qgame.component.webview.event;

import android.app.Activity;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.host.WebViewController;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.util.AppInstallChecker;
import com.tencent.qgame.component.webview.plugin.NavigationListener;
import com.tencent.qgame.component.webview.plugin.PluginInfo;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApiPlugin extends BasePlugin implements NavigationListener {

    public static final String TAG = "AppApiPlugin";

    /**
     * Returned by findTaskIndex when the task list is empty or no task matches the key.
     */
    public static final int NOT_FOUND = -1;

    /**
     * Minimum gap in milliseconds between the batched progress reports sent by onLoadSize.
     */
    public static final long PROGRESS_INTERVAL_MS = 1500;

    private static final String NAMESPACE = "app";

    /**
     * Tasks started by downloadApp or restartApp; only onReceivedError removes them.
     */
    private List<PluginInfo> downloadTasks = null;

    /**
     * Name of the page function that gets every state report; it stays empty until
     * registerDownloadCallBackListener sets it.
     */
    private String callbackName = "";

    /**
     * Null until onPageStarted runs; while it is null, downloadApp and restartAppBatch requests do
     * nothing but still count as handled.
     */
    private WebViewController downloadManager = null;

    private Logger logger = null;

    /**
     * Time of the last batched progress report; 0 makes the next size update report at once.
     */
    private long lastProgressTime = 0L;

    @Override
    protected void onInit() {
        super.onInit();

        // Each single add, remove, contains and indexOf call on this wrapper is synchronized.
        downloadTasks = Collections.synchronizedList(new ArrayList<PluginInfo>());

        logger = WebViewManager.getInstance().getHandlers().logger;
    }

    @Override
    protected void onPageStarted(CustomWebView webView) {
        super.onPageStarted(webView);

        com.tencent.qgame.component.webview.builder.WebViewHandlers handles = WebViewManager.getInstance().getHandlers();
        downloadManager = handles.pluginClient;

        // Reset so the first size update after a page start is reported without waiting out the
        // interval.
        lastProgressTime = 0L;
    }

    @Override
    protected void onDetach(CustomWebView webView) {
        super.onDetach(webView);

        downloadManager.onViewAttached(webView);
    }

    @Override
    protected void handleRequest(CustomWebView webView, JsBridgeResult request) {
        if (webView == null) {
            logger.logError(TAG, "handleJsRequest error, webView is null");
            return;
        }
        // Only JsBridgeRequest instances are handled; any other result type is ignored without
        // logging.
        if (request instanceof JsBridgeRequest) {
            handleJsBridgeResult(webView, (JsBridgeRequest) request);
        }
    }

    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeRequest request) {
        if (webView == null) {
            logger.logError(TAG, "handleJsBridgeResult error, webView is null");
            return false;
        }
        String businessName = request.businessName;
        String methodName = request.methodName;
        String url = request.rawUrl;
        String[] args = request.args;

        // False means the request is not handled here: either it belongs to another namespace or
        // it has no arguments.
        if (!NAMESPACE.equals(businessName) || args == null) {
            return false;
        }
        int argsLen = args.length;

        // Assumes the view's context is an Activity; a finishing activity still counts the request
        // as handled, so true is returned.
        Activity activity = (Activity) webView.getContext();
        if (null == activity || activity.isFinishing()) {
            logger.logError(TAG, "handleJsBridgeResult error, activity is illegal");
            return true;
        }

        logger.logVerbose(TAG, businessName + "." + methodName + ", url=" + url);

        try {
            // The first argument must be JSON object text. An empty args array or bad JSON throws,
            // and the catch below makes the method return false.
            JSONObject json = new JSONObject(args[0]);

            logger.logVerbose(TAG, "app." + methodName + ", json=" + json);

            String callback = json.optString("callback");

            // The three branches that follow never answer the callback; any result reaches the
            // page only through the listener methods.
            if ("downloadApp".equals(methodName)) {
                if (null != downloadManager) {
                    downloadApp(webView, json);
                }
                return true;
            } else if ("registerDownloadCallBackListener".equals(methodName)) {
                this.callbackName = callback;
                return true;
            } else if ("restartAppBatch".equals(methodName)) {
                if (null != downloadManager) {
                    // A missing "list" key makes getJSONArray throw, which ends the request with
                    // false. Each entry goes through restartApp in order.
                    JSONArray list = json.getJSONArray("list");
                    if (list == null) {
                        return true;
                    }
                    for (int i = 0; i < list.length(); i++) {
                        restartApp(webView, list.getJSONObject(i));
                    }
                }
                return true;
            }

            // Each query method needs exactly one argument. An unknown name, or a known name with
            // extra arguments, sends "Wrong MethodName" to the callback.
            Object result = null;
            if ("isAppInstalled".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.isAppInstalled(activity, json.optString("identifier"));
            } else if ("checkAppInstalled".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.checkAppInstalled(activity, json.optString("identifier"));
            } else if ("checkAppInstalledBatch".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.checkAppInstalledBatch(activity, json.optString("identifier"));
            } else if ("isAppInstalledBatch".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.isAppInstalledBatch(activity, json.optString("identifier"));
            } else if ("launchApp".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.launchApp(activity, json.optString("identifier"), null);
            } else if ("getAppsVerionCodeBatch".equals(methodName) && argsLen == 1) {
                result = AppInstallChecker.getAppsVersionCodeBatch(activity, json.optString("identifier"));
            } else {
                result = "Wrong MethodName";
            }

            if (result != null) {
                String[] res = new String[1];
                // A String result is sent as a quoted JSON string, so abc becomes "abc"; any other
                // result is sent as its toString text. A null result sends nothing.
                res[0] = result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result.toString());
                callJs(webView, callback, res);
            }
            return true;
        } catch (Exception e) {
            // Any failure is only logged at verbose level and reported to the bridge as not
            // handled.
            logger.logVerbose(TAG, "error in QQApi." + methodName + ": " + e.getMessage());
        }

        return false;
    }

    /**
     * Starts a download through downloadManager and tracks it. It differs from restartApp only in
     * calling onPluginCallFull instead of onPluginCallResult, and both expect downloadManager to
     * be set.
     */
    public void downloadApp(CustomWebView webView, JSONObject json) {
        // Init DownloadInfo for the download task.
        String appId = json.optString("appid");
        String urlStr = json.optString("urlStr");
        String packageName = json.optString("packageName");
        int actionCode = json.optInt("actionCode");
        String via = json.optString("via");
        String appName = json.optString("appName");

        // Init Download Listener and callback.
        downloadManager.bindListener(urlStr, webView, this);
        downloadManager.onPluginCallFull(webView, appId, urlStr, packageName, actionCode, via, appName);

        // Add Task
        PluginInfo p = new PluginInfo(urlStr, appId, packageName);
        // Requesting the same app twice keeps a single task entry, using PluginInfo equality.
        if (!downloadTasks.contains(p)) {
            downloadTasks.add(p);
        }

    }

    public void restartApp(CustomWebView webView, JSONObject json) {
        // Init DownloadInfo for the download task.
        String appId = json.optString("appid");
        String urlStr = json.optString("urlStr");
        String packageName = json.optString("packageName");
        int actionCode = json.optInt("actionCode");
        String via = json.optString("via");
        String appName = json.optString("appName");

        // Init Download Listener and callback.
        downloadManager.bindListener(urlStr, webView, this);
        // Same flow as downloadApp, but the handler is told through onPluginCallResult.
        downloadManager.onPluginCallResult(webView, appId, urlStr, packageName, actionCode, via, appName);

        // Add Task
        PluginInfo p = new PluginInfo(urlStr, appId, packageName);
        if (!downloadTasks.contains(p)) {
            downloadTasks.add(p);
        }
    }

    @Override
    public String getName() {
        return NAMESPACE;
    }

    @Override
    public void onLoadProgress(CustomWebView webView, String key, int progress, int resultCode) {
        if (key == null) {
            return;
        }
        // Only states 0 to 8 are forwarded; other values and unknown keys are dropped without
        // logging.
        if (progress < 0 || progress > 8) {
            return;
        }
        int index = findTaskIndex(key);
        if (NOT_FOUND != index) {
            PluginInfo pluginInfo = downloadTasks.get(index);
            try {
                JSONObject json = new JSONObject();
                // Each reported value is read from the PluginInfo fields stored when the task was
                // added, not from the key.
                json.put("appid", pluginInfo.url);
                json.put("state", progress);
                json.put("packagename", pluginInfo.version);
                json.put("url", pluginInfo.name);
                json.put("resultCode", resultCode);
                String[] result = new String[1];
                result[0] = json.toString();
                callJs(webView, callbackName, result);
            } catch (JSONException e) {
                logger.logDebug(TAG, "onDownloadStateChange error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onReceivedError(CustomWebView webView, String key, int errorCode, String errorMsg, int state) {
        if (key == null) {
            return;
        }
        // States outside 0 to 8 are dropped, and so are unknown keys; in both cases the task stays
        // in the list.
        if (state < 0 || state > 8) {
            return;
        }
        int index = findTaskIndex(key);
        if (NOT_FOUND != index) {
            PluginInfo pluginInfo = downloadTasks.get(index);
            try {
                JSONObject json = new JSONObject();
                json.put("appid", pluginInfo.url);
                json.put("errorState", state);
                // The page always sees state 6 for an error, and the state the handler reported
                // goes in errorState.
                json.put("state", 6);
                json.put("errorMsg", errorMsg != null ? errorMsg : "");
                json.put("errorCode", errorCode);
                json.put("packagename", pluginInfo.version);
                json.put("url", pluginInfo.name);
                String[] result = new String[1];
                result[0] = json.toString();
                callJs(webView, callbackName, result);
            } catch (JSONException e) {
                logger.logDebug(TAG, "onDownloadStateChange error:" + e.getMessage());
            }

            // The task is finished once an error is reported.
            downloadTasks.remove(pluginInfo);
        }
    }

    @Override
    public void onLoadSize(CustomWebView webView, String key, int progress) {
        // A null key or an unknown key is ignored, so the stored status and the report timer stay
        // unchanged.
        if (key == null) {
            return;
        }
        int index = findTaskIndex(key);
        if (NOT_FOUND != index) {
            PluginInfo pluginInfo = downloadTasks.get(index);
            // The status is stored even when no report goes out, so the next batch carries the
            // latest value.
            pluginInfo.setStatus(progress);
            // Report progress of all tasks at most once per interval.
            if (System.currentTimeMillis() - lastProgressTime > PROGRESS_INTERVAL_MS) {
                lastProgressTime = System.currentTimeMillis();
                try {
                    JSONArray array = new JSONArray();
                    // Each report holds every tracked task, not only the one that changed, and
                    // each entry has state 0 with its progress in "pro".
                    for (PluginInfo p : downloadTasks) {
                        JSONObject json = new JSONObject();
                        json.put("appid", p.url);
                        json.put("state", 0);
                        json.put("packagename", p.version);
                        json.put("url", p.name);
                        json.put("pro", p.status);
                        array.put(json);
                    }
                    String[] result = new String[1];
                    result[0] = array.toString();
                    callJs(webView, callbackName, result);
                } catch (JSONException e) {
                    logger.logDebug(TAG, "onDownloadStateChange error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onLoadStart(CustomWebView webView, String key) {

        // Sends state 9 with the key as the package name, without checking the task list; the task
        // stays tracked.
        try {
            JSONObject json = new JSONObject();
            json.put("state", 9);
            json.put("packagename", key);
            String[] result = new String[1];
            result[0] = json.toString();
            callJs(webView, callbackName, result);
        } catch (JSONException e) {
            logger.logDebug(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onLoadFinish(CustomWebView webView, String key) {

        // Sends state 10 with the key as the package name; unlike the error path, it does not
        // remove a tracked task.
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", key);
            json.put("state", 10);
            String[] result = new String[1];
            result[0] = json.toString();
            callJs(webView, callbackName, result);
        } catch (JSONException e) {
            logger.logDebug(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onLoadCancel(CustomWebView webView, String key) {

        // Sends state 11 with the key as the package name; the matching task, if any, stays in the
        // list.
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", key);
            json.put("state", 11);
            String[] result = new String[1];
            result[0] = json.toString();
            callJs(webView, callbackName, result);
        } catch (JSONException e) {
            logger.logDebug(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    private int findTaskIndex(String key) {
        // A probe built from the key alone; a match depends on PluginInfo equality treating it as
        // equal to the stored task.
        PluginInfo info = new PluginInfo(key, null, null);
        // Guards against a list that onInit has not created yet, and against an empty list.
        return (downloadTasks != null && downloadTasks.size() > 0) ? downloadTasks.indexOf(info) : NOT_FOUND;
    }

}
