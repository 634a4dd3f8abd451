/*
 * Tests the JavaHelper static entry points against a started AppActivity. Each test begins logged
 * out, with no notices, a fresh activity and an empty log. Results are read back as log messages
 * under the cocos2dx-lua tag, one per native callback, through callbacks(). install registers a
 * package with the PackageManager. QQ is installed where a test needs login or sharing to go
 * through; WeChat never is, and its login answers -1 and its share NOT_INSTALL. The live tests
 * start LiveService and wait with idleUntil for a state or callback; tearDown releases the
 * service.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.game.platform.AccountPlatform;
import com.game.platform.ShareResult;
import com.game.platform.ShareType;
import com.platform.sdk.PayChannel;
import com.platform.sdk.PayResult;
import com.tencent.cardmonster.MsdkDelegate;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.e;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.ipc.LiveService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's jobs as the Lua side reaches them: JavaHelper calls on a started AppActivity, with
 * results read from what the engine's native stand-in printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final int QQ = AccountPlatform.QQ.getValue();
    private static final int WECHAT = AccountPlatform.WECHAT.getValue();

    private AppActivity activity;

    @Before
    public void setUp() {
        // WGPlatform's login and its notices list are static, so both are reset before the
        // activity is built.
        WGPlatform.WGLogout();
        WGPlatform.notices.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clears the log after startup so only callbacks caused by the test are read.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        LiveService.release();
    }

    /** The calls the engine's native side received, e.g. "onPayResult(2, 0, \"\")". */
    private static List<String> callbacks() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dx-lua")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private String signInQQ() {
        install("com.tencent.mobileqq");
        // The API's own spelling, singIn, is used. QQ is installed first, so the first logged
        // callback is the login result.
        JavaHelper.singIn(QQ);
        return callbacks().get(0);
    }

    @Test
    public void startRegistersTheObservers() {
        assertSame(activity, AppActivity.instance);
        // the login observer answers the SDK's login result through the natives
        JavaHelper.singIn(WECHAT);
        // WeChat is not installed, so the login answers -1 with empty fields.
        assertEquals("[onSignInResultWithPlatform(-1, \"\", \"\", \"\", \"\", \"\", 1)]", callbacks().toString());
    }

    @Test
    public void loginCallsBackWithTheAccountAndStartsThePayment() {
        String call = signInQQ();
        // Success is code 0, followed by four word-character fields, the fixed value "qq_m_qq" and
        // a trailing 2.
        assertTrue(call, call.matches("onSignInResultWithPlatform\\(0, \"\\w+\", \"\\w+\", \"\\w+\", \"qq_m_qq\", \"\\w+\", 2\\)"));
        assertTrue(MsdkDelegate.getInstance().sessionValid);
        assertTrue(PlatformSDK.isSessionValid());
    }

    @Test
    public void loginRecordIsTheSignedInAccount() {
        String login = signInQQ();
        ShadowLog.clear();
        // getLoginRecord returns 0 and also logs the login callback's arguments unchanged under
        // the onQueryLoginRecordResult name.
        assertEquals(0, JavaHelper.getLoginRecord());
        assertEquals(login.replace("onSignInResultWithPlatform", "onQueryLoginRecordResult"), callbacks().get(0));

        JavaHelper.singOut(QQ);
        ShadowLog.clear();
        // After singOut the record is -1, with empty fields and -1 as the last argument.
        assertEquals(-1, JavaHelper.getLoginRecord());
        assertEquals("[onQueryLoginRecordResult(-1, \"\", \"\", \"\", \"\", \"\", -1)]", callbacks().toString());
    }

    @Test
    public void shareReportsItsResult() {
        install("com.tencent.mobileqq");
        // A scene-1 share through the installed QQ succeeds. The WeChat share below fails as not
        // installed even though scene 0 is valid.
        JavaHelper.startTencentShare(QQ, ShareType.STRUCT.getValue(), 1, "title", "desc", "http://example.com", "summary",
                "", "", "", "");
        assertEquals("[onSharePlatformResult(" + ShareResult.SUCCESS.getValue() + ", 2)]", callbacks().toString());

        ShadowLog.clear();
        JavaHelper.startTencentShare(WECHAT, ShareType.BACK.getValue(), 0, "title", "desc", "url", "summary", "", "", "", "");
        assertEquals("[onSharePlatformResult(" + ShareResult.NOT_INSTALL.getValue() + ", 1)]", callbacks().toString());
    }

    @Test
    public void shareWithAnUnknownSceneFails() {
        install("com.tencent.mobileqq");
        // Scene 7 fails even though QQ is installed.
        JavaHelper.startTencentShare(QQ, ShareType.STRUCT.getValue(), 7, "title", "desc", "url", "summary", "", "", "", "");
        assertEquals("[onSharePlatformResult(" + ShareResult.FAILURE.getValue() + ", 2)]", callbacks().toString());
    }

    @Test
    public void noticesAreHandedOnAsJson() throws Exception {
        // With no notices the result is the empty string, not an empty JSON object.
        assertEquals("", JavaHelper.getNoticeData("en"));
        for (String id : new String[] {"7", "8"}) {
            NoticeInfo notice = new NoticeInfo();
            notice.a = id;
            notice.l_2 = "title " + id;
            notice.e = NoticeInfo.MsgType.SCROLL;
            e pic = new e();
            pic.b = "/pic" + id + ".png";
            notice.r.add(pic);
            WGPlatform.notices.add(notice);
        }
        // Notices are keyed "1", "2" and so on in list order, so the second one added sits under
        // "2". Their pictures are numbered the same way inside picsDict.
        JSONObject json = new JSONObject(JavaHelper.getNoticeData("en"));
        assertEquals(2, json.length());
        assertEquals("8", json.getJSONObject("2").getString("msg_id"));
        assertEquals("title 7", json.getJSONObject("1").getString("msg_title"));
        assertEquals("1", json.getJSONObject("1").getString("msg_type"));
        assertEquals("/pic8.png", json.getJSONObject("2").getJSONObject("picsDict").getJSONObject("1").getString("picPath"));
    }

    @Test
    public void noticeWithTwoPicturesAndAQuotedTitleIsValidJson() throws Exception {
        NoticeInfo notice = new NoticeInfo();
        // The quotes in the title must come through escaped so the whole string still parses as
        // JSON.
        notice.l_2 = "say \"hi\"";
        notice.e = NoticeInfo.MsgType.SCROLL;
        for (String path : new String[] {"/a.png", "/b.png"}) {
            e pic = new e();
            pic.b = path;
            notice.r.add(pic);
        }
        WGPlatform.notices.add(notice);
        JSONObject json = new JSONObject(JavaHelper.getNoticeData("en")).getJSONObject("1");
        assertEquals("say \"hi\"", json.getString("msg_title"));
        assertEquals("/b.png", json.getJSONObject("picsDict").getJSONObject("2").getString("picPath"));
    }

    @Test
    public void payIsAnsweredUnpaid() {
        signInQQ();
        ShadowLog.clear();
        // Both purchase paths answer PURCHASE_ERROR, each with its own channel and an empty
        // string. The idle lets any answer queued on the main looper arrive.
        JavaHelper.payTencent("1", "60", "common", false);
        JavaHelper.payTencentItem("1", "token", 1, 2, "http://token", false);
        shadowOf(Looper.getMainLooper()).idle();
        String error = "onPayResult(" + PayResult.PURCHASE_ERROR.getValue() + ", ";
        assertEquals("[" + error + PayChannel.MIDAS.getValue() + ", \"\"), " + error + PayChannel.MIDASITEM.getValue() + ", \"\")]",
                callbacks().toString());
    }

    @Test
    public void qqGroupIsBoundAndQueried() {
        signInQQ();
        ShadowLog.clear();
        // Querying the union that was just bound succeeds with a group open id and key. An unbound
        // union answers -1 with empty strings.
        JavaHelper.bindGroup(QQ, "openid", "union1", "Guild", "zone1");
        JavaHelper.queryGroupInfo(QQ, "union1", "zone1");
        JavaHelper.queryGroupInfo(QQ, "union2", "zone1");
        List<String> calls = callbacks();
        assertEquals("onBindGroupNotify(0, 2)", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).matches("onQueryGroupInfo\\(0, 2, \"groupOpenId:[-\\w]+,groupKey:[-\\w]+\", \"\"\\)"));
        assertEquals("onQueryGroupInfo(-1, 2, \"\", \"\")", calls.get(2));
    }

    @Test
    public void relationsAnswerTheSignedInAccount() {
        String login = signInQQ();
        // Splitting on quotes puts the first quoted field at index 1. For
        // onSignInResultWithPlatform(0, "abc", ..., index 1 is "abc".
        String openId = login.split("\"")[1];
        ShadowLog.clear();
        JavaHelper.queryUserInfo(QQ);
        // WeChat relations answer -1 with an empty string, since only QQ is signed in.
        JavaHelper.getRelationShipInfo(WECHAT);
        assertEquals("[onQueryUserInfoResult(2, 0, \"" + openId + "\"), onGetRelationShipInfo(1, -1, \"\")]",
                callbacks().toString());
    }

    @Test
    public void wakeUpByAnotherAccountAsksToSwitch() {
        signInQQ();
        ShadowLog.clear();
        // A wake-up intent carrying a different open id raises diffAccount(). switchUser(true)
        // then signs in as that account, OTHER.
        Intent launch = new Intent().putExtra("platform", 2).putExtra("openid", "OTHER");
        activity.onNewIntent(launch);
        assertEquals("[diffAccount()]", callbacks().toString());
        assertTrue(JavaHelper.isDiffAccountIn());
        assertEquals(QQ, JavaHelper.getWakeUpFromPlat());
        assertTrue(JavaHelper.switchUser(true));
        assertTrue(callbacks().get(1), callbacks().get(1).startsWith("onSignInResultWithPlatform(0, \"OTHER\", "));
    }

    @Test
    public void liveStartedOnTheHallPageReachesTheGameAndEnds() throws Exception {
        LiveService.start(RuntimeEnvironment.getApplication());
        JavaHelper.initQQVideo("game1", "appid", "openid", 720, 1280, 0, 1, 1, "qq", "token");
        assertEquals("1.6.0", JavaHelper.getQQVideoVersion());
        // Waits until the live manager reports state 2, which this test needs before starting a
        // live broadcast.
        LiveService.idleUntil(() -> LiveManager.getInstance().getLiveState() == 2);
        JavaHelper.startQQVideoLive();
        // The Intent that startQQVideoLive launched is opened as a page, which asks to open the
        // live with callback onOpen.
        CustomWebView page = LiveService.openLiveOnPage(shadowOf(activity).getNextStartedActivity(),
                "{\"title\":\"t\",\"callback\":\"onOpen\"}");
        // Once status 4 reaches the game, the page's onOpen has been answered with result 0, error
        // 0 and an empty msg.
        LiveService.idleUntil(() -> callbacks().contains("onLiveStatusResult(4)"));
        assertEquals("onOpen({\"result\":0,\"error\":0,\"msg\":\"\"})", shadowOf(page).getLastEvaluatedJavascript());

        JavaHelper.stopLiveBroadcast();
        // Stopping is confirmed by both the status-8 callback and getLiveBroadcastStatus.
        LiveService.idleUntil(() -> callbacks().contains("onLiveStatusResult(8)"));
        assertEquals(8, JavaHelper.getLiveBroadcastStatus());
    }

    @Test
    public void liveAccountCarriesTheOpenId() throws Exception {
        LiveService.start(RuntimeEnvironment.getApplication());
        JavaHelper.initQQVideo("game1", "appid", "openid", 720, 1280, 0, 1, 1, "qq", "token");
        // The openid passed to initQQVideo is expected to be the open id of the live SDK's
        // account.
        assertEquals("openid", com.tencent.qgame.livesdk.webview.AccountManager.getInstance().getAccount().openId);
    }

    @Test
    public void deviceIdFallsBackToTheAndroidId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", JavaHelper.getDeviceId());
        // For this second id value, getDeviceId is expected to return null rather than the id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(null, JavaHelper.getDeviceId());
    }

    @Test
    public void unknownPlatformCodesDoNothing() {
        install("com.tencent.mobileqq");
        // Platform code 9 matches no platform. Login, share and user info produce no callback, and
        // isPlatformInstall reports false even with QQ installed.
        JavaHelper.singIn(9);
        JavaHelper.startTencentShare(9, ShareType.STRUCT.getValue(), 0, "t", "d", "u", "s", "", "", "", "");
        JavaHelper.queryUserInfo(9);
        assertFalse(JavaHelper.isPlatformInstall(9));
        assertEquals("[]", callbacks().toString());
    }
}
