package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.component.utils.NetworkUtil;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.share.ShareDialog;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A page in the browser screen calls the ui, data and device APIs over the jsbridge and gets its
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PageApiTest {

    /**
     * Reassigned in every setUp to the web view of that test's own browser.
     */
    private CustomWebView page;

    @Before
    public void setUp() throws Exception {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), false);
        LiveService.newLiveProcess();
        // webviewType 1: the page runs in the process that holds the live SDK, as openBrowser starts it.
        BrowserActivity browser = BrowserActivityTest.open(BrowserActivityTest.PAGE, new Intent().putExtra("webviewType", 1));
        page = browser.findViewById(R.id.live_webview);
    }

    @After
    public void tearDown() throws Exception {
        LiveService.newLiveProcess();
    }

    private String call(String module, String method, String json) throws Exception {
        // The json is url-encoded so its braces, quotes and colons survive inside the query
        // parameter p.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://" + module + "/" + method + "?p=" + URLEncoder.encode(json, "UTF-8") + "#1");
        shadowOf(Looper.getMainLooper()).idle();
        // If the call answered nothing, this still returns whatever script the page evaluated
        // last, possibly from an earlier call.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void setTitleButtonsLeftCallbackAnswersTheBackKey() throws Exception {
        call("ui", "setTitleButtons", "{\"title\":\"Hall\",\"left\":{\"title\":\"Close\",\"callback\":\"onClose\"}}");
        Map<String, Object> back = new HashMap<>();
        // The test treats an event whose TARGET is 3 as the back key. onWebEvent returning true
        // means the page consumed it and ran the left button's callback.
        back.put(WebPlugin.TARGET, 3);
        assertTrue(page.onWebEvent(back));
        // The callback name from the setTitleButtons json is invoked with no arguments.
        assertEquals("onClose()", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void showToastShowsThePageText() throws Exception {
        call("ui", "showToast", "{\"toast\":\"saved\"}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setShareInfoOpensTheShareDialog() throws Exception {
        call("data", "setShareInfo", "{\"title\":\"My live\",\"desc\":\"come\",\"share_url\":\"https://live.example/r/1\","
                + "\"image_url\":\"https://live.example/c.png\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A share with both share_url and image_url is expected to show a ShareDialog immediately.
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
    }

    @Test
    public void setShareInfoWithoutItsLinkShowsNothing() throws Exception {
        // Leaving out share_url and image_url shows no dialog at all; getLatestDialog stays null.
        call("data", "setShareInfo", "{\"title\":\"My live\",\"desc\":\"come\"}");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setLoginAnswersAndRewritesThePageCookies() throws Exception {
        // The answer wraps {"result":true} in the named callback. The page's cookies are then
        // rewritten with the new uid and open id.
        assertEquals("onLogin({\"result\":true})", call("ui", "setLogin", "{\"pgg_uid\":7,\"pgg_openid\":\"NEW\","
                + "\"pgg_access_token\":\"T2\",\"pgg_type\":2,\"pgg_appid\":\"wx1\",\"callback\":\"onLogin\"}"));
        String cookies = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(BrowserActivityTest.PAGE);
        assertTrue(cookies, cookies.contains("pgg_openid=NEW") && cookies.contains("pgg_uid=7"));
    }

    @Test
    public void getNetworkTypeAnswersTheType() throws Exception {
        // The expected type is read from NetworkUtil, so the test holds whatever network the
        // Robolectric environment reports.
        int type = NetworkUtil.getNetworkInfo(page.getContext()).getInt("type");
        assertEquals("onNet({\"result\":" + type + "})", call("device", "getNetworkType", "{\"callback\":\"onNet\"}"));
    }
}
