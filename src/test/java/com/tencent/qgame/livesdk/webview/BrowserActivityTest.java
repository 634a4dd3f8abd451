/*
 * Drives BrowserActivity through Robolectric. A plain Activity stands in for the game and calls
 * BrowserActivity.start, the Intent it launched is captured and used to build the browser, and the
 * main looper is drained before any assertion. The tests cover the loaded url, the title bar and
 * its Back button, the _pggwv query flag, handing downloads to a viewer, account extras turned
 * into cookies and the keyboard height. PAGE and open are package-visible statics because
 * PageApiTest reuses them to get a browser of its own.
 */
package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen browser: BrowserActivity.start opens the page under its title bar, and the
 * page's _pggwv flags shape that bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Used both as the url to load and as the cookie domain looked up in the account test.
     */
    static final String PAGE = "https://live.example/hall.html";

    @Before
    public void setUp() throws Exception {
        // As the live process's LiveApplication does.
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), false);
        // Every test starts from a fresh live process, and tearDown resets it again so nothing
        // carries over into the next test.
        LiveService.newLiveProcess();
    }

    @After
    public void tearDown() throws Exception {
        LiveService.newLiveProcess();
    }

    /** Starts the page the way the game does, from an Activity, and opens the screen it asked for. */
    static BrowserActivity open(String url, Intent extras) {
        // start is given an Activity as its caller; setup() takes that Activity through create,
        // start and resume first.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(game, url, extras);
        // Under Robolectric, start only records the launch. The Intent is taken back here so the
        // browser is built with exactly the extras start put on it.
        Intent started = shadowOf(game).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // Lets queued work, such as the initial page load, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    @Test
    public void startOpensThePageUnderItsTitleBar() {
        BrowserActivity browser = open(PAGE, null);
        CustomWebView page = browser.findViewById(R.id.live_webview);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.common_title).getVisibility());
        assertEquals("Back", ((TextView) browser.findViewById(R.id.ivTitleBtnLeft)).getText().toString());
        // The left button reads "Back" and is expected to finish the browser outright.
        browser.findViewById(R.id.ivTitleBtnLeft).performClick();
        assertEquals(true, browser.isFinishing());
    }

    @Test
    public void theTitleAndTheRightTextReadBackWhatWasSet() {
        BrowserActivity browser = open(PAGE, null);
        browser.setTitle("Hall");
        browser.setRightText("Share");
        assertEquals("Hall", browser.getTitleText().toString());
        assertEquals("Share", browser.getRightText().toString());
        assertEquals(browser.findViewById(R.id.ivTitleName), browser.getTitleTextView());
    }

    @Test
    public void pageFlagsHideTheTitleBarAndItsRightButton() {
        // A _pggwv value of 17 in the page's own query is expected to hide both the title bar and
        // its right-hand container.
        BrowserActivity browser = open(PAGE + "?_pggwv=17", null);
        assertEquals(View.GONE, browser.findViewById(R.id.common_title).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.container_right).getVisibility());
    }

    @Test
    public void aPageDownloadOpensInItsViewer() {
        BrowserActivity browser = open(PAGE, null);
        CustomWebView page = browser.findViewById(R.id.live_webview);
        // Simulates the page starting an apk download. The browser is expected to pass the url on
        // to another app through an ACTION_VIEW intent, with the url as its data.
        shadowOf(page).getDownloadListener().onDownloadStart("https://live.example/game.apk", "UA", "attachment",
                "application/vnd.android.package-archive", 10);
        Intent viewer = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://live.example/game.apk", viewer.getDataString());
    }

    @Test
    public void theAccountInTheIntentIsTheOneThePageGets() {
        // The account travels as the extras loginType, appId, openId and accessToken. It must
        // surface on PAGE as the pgg_openid and pgg_access_token cookies.
        Intent account = new Intent().putExtra("loginType", AccountInfo.TYPE_QQ).putExtra("appId", "1001")
                .putExtra("openId", "OPEN").putExtra("accessToken", "TOKEN");
        open(PAGE, account);
        String cookies = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(PAGE);
        assertEquals(true, cookies.contains("pgg_openid=OPEN") && cookies.contains("pgg_access_token=TOKEN"));
    }

    @Test
    public void theFullScreenPageHasNoKeyboardHeight() {
        // The full-screen browser is expected to report a keyboard height of 0.
        assertEquals(0, open(PAGE, null).getKeyboardHeight());
    }

    @Test
    public void aDownloadNoAppOpensIsOnlyLogged() {
        // No viewer resolves the uri: startActivity throws, which must not reach the page.
        BrowserActivity browser = open(PAGE, null);
        // With activity checking on, Robolectric throws ActivityNotFoundException from
        // startActivity when nothing resolves the intent. The test passes only if onDownloadStart
        // catches that exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CustomWebView page = browser.findViewById(R.id.live_webview);
        shadowOf(page).getDownloadListener().onDownloadStart("nothing://game.apk", "UA", "attachment",
                "application/vnd.android.package-archive", 10);
    }
}
