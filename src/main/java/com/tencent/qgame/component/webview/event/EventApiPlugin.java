/*
 * Acts as the web-view plugin named "event". It turns JS bridge calls into events on the page, and
 * native commands into JS events or touch callbacks. In handleRequest, JsBridgeRequest results go
 * through handleJsBridgeCall, which calls dispatchEvent on the web view with a parsed JSON object.
 * onJsCall maps command 12 (title bar click), 13 (options button) and 4 (touch). The logger field
 * is set only in onInit, so onJsCall's catch branches depend on onInit having run first.
 */
package com.tencent.qgame.component.webview.event;

import android.app.Activity;
import android.view.MotionEvent;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.TouchCallback;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventApiPlugin extends BasePlugin {
    private static final String TAG = "EventApiPlugin";

    /**
     * Serves both as the plugin name and as the businessName that handleJsBridgeCall accepts.
     */
    static final String EVENT_NAME = "event";

    private Logger logger;

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    protected void onInit() {
        super.onInit();
        logger = WebViewManager.getInstance().getHandlers().logger;
    }

    @Override
    public void onResume(){
    }

    @Override
    protected void onPageStarted(CustomWebView webView) {
        super.onPageStarted(webView);
    }

    @Override
    protected void onDetach(CustomWebView webView) {
        super.onDetach(webView);
    }

    /**
     * 处理事件回调
     * @param webview
     * @param requestResult
     */
    @Override
    protected void handleRequest(CustomWebView webview, JsBridgeResult requestResult) {
        Logger logger = WebViewManager.getInstance().getHandlers().logger;

        if (webview == null) {
            logger.logError(TAG, "handleJsRequest error, webView is null");
            return;
        }

        // Results that are not JsBridgeRequest instances are ignored without logging.
        if (requestResult instanceof JsBridgeRequest) {
            handleJsBridgeCall(webview, (JsBridgeRequest) requestResult);
        }
    }

    private boolean handleJsBridgeCall(CustomWebView webview, JsBridgeRequest jsRequestResult) {
        boolean retVal = false;

        String businessName = jsRequestResult.businessName;
        String methodName = jsRequestResult.methodName;
        String url = jsRequestResult.rawUrl;
        String[] params = jsRequestResult.args;

        // Any call addressed to "event" returns true, even for an unknown method or a wrong
        // argument count.
        if (getName().equals(businessName)) {
            Logger logger = WebViewManager.getInstance().getHandlers().logger;
            logger.logVerbose(TAG, businessName + "." + methodName + ", url=" + url);
            // The cast assumes the web view's context is an Activity.
            Activity activity = (Activity) webview.getContext();
            // A missing or finishing activity still counts as handled (true), but nothing is
            // dispatched.
            if (null == activity || activity.isFinishing()) {
                logger.logError(TAG, "handleJsBridgeResult error, activity is illegal");
                retVal = true;
                return retVal;
            }

            // Only dispatchEvent with exactly one argument is acted on; that argument must be a
            // JSON object string.
            if ("dispatchEvent".equals(methodName) && params.length == 1) {
                // dispatchEvent
                JSONObject data = null;
                // On a parse failure the stack trace is printed, no event is dispatched, and the
                // call still returns true.
                try {
                    data = new JSONObject(params[0]);
                    logger.logVerbose(TAG, businessName + "." + methodName + ", json=" + url);
                    webview.dispatchEvent(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            retVal = true;
        }

        return retVal;
    }


    @Override
    protected boolean onJsCall(CustomWebView webview, String scheme, int cmd, Map<String, Object> extraInfo) {
        // Ends as true only for commands 12 and 13; a null web view, command 4 and every other
        // command give false.
        boolean retVal = true;

        if (null == webview) {
            retVal = false;
        } else {
            if (cmd == 12) { // 标题栏点击
                JSONObject data = new JSONObject();
                try {
                    // With null extraInfo an empty object is dispatched; otherwise "X" and "Y" are
                    // copied as "x" and "y".
                    if (null != extraInfo) {
                        data.put("x", extraInfo.get("X"));
                        data.put("y", extraInfo.get("Y"));
                    }
                } catch (ClassCastException e) {
                    logger.logDebug(TAG, "ClassCastException, " + extraInfo.get("X") + ", " + extraInfo.get("Y") + " error:" + e.getMessage());
                } catch (JSONException e) {
                    logger.logDebug(TAG, "JSONException, " + extraInfo.get("X") + ", " + extraInfo.get("Y") + " error:" + e.getMessage());
                }
                webview.dispatchJsEvent("qbrowserTitleBarClick", data, null);
            } else if (cmd == 13) { // 菜单按钮点击
                webview.dispatchJsEvent("qbrowserOptionsButtonClick", null, null);
            } else if (cmd == 4) { // 触摸事件
                if (null != extraInfo) {
                    MotionEvent event = (MotionEvent) extraInfo.get("event");
                    if (webview.getContext() instanceof TouchCallback) {
                        ((TouchCallback)webview.getContext()).onTouch(event);
                    }
                }
                // Reports false even after forwarding the touch to a TouchCallback context.
                retVal = false;
            } else {
                retVal = false;
            }
        }

        return retVal;
    }

}
