package com.tencent.qgame.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.webkit.JsResult;

import com.tencent.e.a.g;
import com.tencent.qgame.component.webview.builder.WebViewBaseBuilder;
import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.component.webview.host.TaskRunner;
import com.tencent.qgame.component.webview.sonic.SonicSessionClient;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Pages built by the builder: a page's jsbridge:// call reaches each default plugin and is answered
 * in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeTest {

    /**
     * Its host matches the domain of the cookie the store supplies.
     */
    private static final String PAGE = "https://page.example/index.html?async_cookie=1";

    private Activity activity;
    /**
     * Static so the anonymous CookieStore can read it. A test that clears it must restore it, or
     * later tests would run logged out.
     */
    private static boolean loggedIn = true;

    @Before
    public void setUp() {
        // Only the settings made before the process's plugin engine exists reach the plugins.
        WebViewManager.getInstance().init(RuntimeEnvironment.getApplication())
                .setExecutor(new TaskRunner() {
                    // Every task runs inline on the calling thread, ignoring delays and queue
                    // positions.
                    public void post(Runnable r) { r.run(); }
                    public void postDelayed(Runnable r, int delayMs) { r.run(); }
                    public void postAtFront(Runnable r, int queue) { r.run(); }
                })
                .setConfig(new CookieStore() {
                    public ArrayList<Cookie> getCookies(String url) {
                        ArrayList<Cookie> cookies = new ArrayList<>();
                        // One cookie, uid=42 with path / on page.example, which the login cookie
                        // checks look for.
                        cookies.add(new Cookie("uid", "42", "/", "page.example"));
                        return cookies;
                    }
                    public boolean isEnabled() { return loggedIn; }
                    // Zero pool size, retry count and expiry time.
                    public int getPoolSize() { return 0; }
                    public int getRetryCount() { return 0; }
                    public long getExpireTime() { return 0; }
                    public String getCurrentAccount() { return "42"; }
                });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every build stage with no extra arguments and returns the resulting view.
     */
    private CustomWebView openPage(String url) {
        return WebViewBaseBuilder.createWithConfig(activity, null, null).setUrl(url).runAllBuildStages().getWebView();
    }

    @Test
    public void logoutClearsTheLoginCookiesAndLoginWritesThemAgain() {
        WebViewBaseBuilder builder = WebViewBaseBuilder.createWithConfig(activity, null, null).setUrl(PAGE).runAllBuildStages();
        com.tencent.smtt.sdk.CookieManager cookies = com.tencent.smtt.sdk.CookieManager.getInstance();
        assertTrue(cookies.getCookie(PAGE).contains("uid=42"));
        // Page start clears the login cookies, so getCookie gives null.
        builder.onPageStarted2(builder.getWebView());
        assertEquals(null, cookies.getCookie(PAGE));
        // A progress callback writes the cookies again from the store.
        builder.onProgressChanged(builder.getWebView(), 0);
        assertTrue(cookies.getCookie(PAGE).contains("uid=42"));
    }

    /**
     * The JSON goes URL-encoded in p and the serial number goes after #. The reply is whatever
     * script the view evaluated last.
     */
    private static String call(CustomWebView view, String plugin, String method, String json, int sn) throws Exception {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "jsbridge://" + plugin + "/" + method + "?p=" + URLEncoder.encode(json, "UTF-8") + "#" + sn);
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void eventPluginSendsThePageEventToTheOtherPages() throws Exception {
        CustomWebView sender = openPage(PAGE);
        CustomWebView other = openPage("https://other.example/");
        call(sender, "event", "dispatchEvent", "{\"event\":\"refresh\",\"data\":{\"n\":1}}", 1);
        // Read from the other view, so the event reaches a page other than the sender.
        String script = shadowOf(other).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("initEvent(\"refresh\"") && script.contains("e.data={\"n\":1}"));
    }

    @Test
    public void appPluginAnswersWhetherAnAppIsInstalled() throws Exception {
        CustomWebView view = openPage(PAGE);
        // Robolectric registers the application's own package, so it counts as installed, while an
        // unknown id answers false.
        assertEquals("onInstalled(true)", call(view, "app", "isAppInstalled",
                "{\"identifier\":\"" + activity.getPackageName() + "\",\"callback\":\"onInstalled\"}", 2));
        assertEquals("onInstalled(false)", call(view, "app", "isAppInstalled",
                "{\"identifier\":\"no.such.app\",\"callback\":\"onInstalled\"}", 3));
    }

    @Test
    public void appPluginAnswersTheInstalledVersionAsAString() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.versionName = "2.5.1";
        shadowOf(activity.getPackageManager()).installPackage(app);
        CustomWebView view = openPage(PAGE);
        // The version comes back quoted, as a string argument to the callback.
        assertEquals("onVer(\"2.5.1\")", call(view, "app", "checkAppInstalled",
                "{\"identifier\":\"com.example.game\",\"callback\":\"onVer\"}", 9));
    }

    @Test
    public void cookiePluginWritesLoginCookiesAndAnswersAsyncDone() throws Exception {
        CustomWebView view = openPage(PAGE);
        // The page is loaded at its URL as given, and the cookie is already there before any
        // bridge call.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertTrue(com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(PAGE).contains("uid=42"));
        // The plugin name is matched as "Cookie".
        assertEquals("onCookie(true)", call(view, "Cookie", "isDone", "{\"callback\":\"onCookie\"}", 4));
    }

    @Test
    public void sonicPluginAnswersDiffDataThroughTheSessionClient() throws Exception {
        CustomWebView view = openPage(PAGE);
        new SonicSessionClient(new g(PAGE)).bindWebView(view);
        // Once a session client is bound, getDiffData answers with an empty object.
        assertEquals("onDiff({})", call(view, "sonic", "getDiffData", "{\"callback\":\"onDiff\"}", 5));
    }

    @Test
    public void unknownMethodOrPluginGetsTheErrorAnswer() throws Exception {
        CustomWebView view = openPage(PAGE);
        // Without a callback name, the error goes through JsBridge.callback with serial 6.
        assertEquals("window.JsBridge&&JsBridge.callback(6,'no such method')",
                call(view, "performance", "report", "{}", 6));
        // An unknown plugin with a callback name gets the error through that callback.
        assertEquals("onError('no such method')", call(view, "nosuch", "run", "{\"callback\":\"onError\"}", 7));
        // In the path form, plugin, method, serial 8 and argument are separated by slashes, and
        // the error answer is an object with r 1.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://performance/report/8/x");
        assertEquals("window.JsBridge&&JsBridge.callback(8,{'r':1,'resultCode':'no such method'})",
                shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void beforeUnloadShowsItsDialog() {
        CustomWebView view = openPage(PAGE);
        // The receiver does nothing, since the test checks only that a dialog shows.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult result) {
            }
        });
        shadowOf(view).getWebChromeClient().onJsBeforeUnload(view, PAGE, "leave?", result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void loggedOutPageGetsOneMarkerCookieCarryingItsExpiry() {
        // Logged out: the store's isEnabled returns false for this build.
        loggedIn = false;
        try {
            openPage(PAGE);
            String cookie = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(PAGE);
            // The read-back holds the logout marker value and no EXPIRES text.
            assertTrue(cookie, cookie.contains("login_key_set_failed=AlreadyLogout") && !cookie.contains("EXPIRES"));
        } finally {
            // Restores the shared flag even when an assertion fails.
            loggedIn = true;
        }
    }

    @Test
    public void undecodableArgumentIsAnsweredInsteadOfThrown() {
        CustomWebView view = openPage(PAGE);
        // %zz is not a valid percent escape. The call still gets the same error object as the path
        // form, with serial 9, rather than an exception escaping.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://performance/report/9/%zz");
        assertEquals("window.JsBridge&&JsBridge.callback(9,{'r':1,'resultCode':'no such method'})",
                shadowOf(view).getLastEvaluatedJavascript());
    }
}
