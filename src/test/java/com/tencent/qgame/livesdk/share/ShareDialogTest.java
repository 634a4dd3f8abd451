/*
 * Drives ShareDialog under Robolectric with installed packages set by hand. Each click opens a
 * fresh dialog, presses one target and checks that the dialog has closed. For the open-SDK targets
 * the test reads the started-for-result intent and feeds a result back to QqShareManager. For the
 * chat-app targets it reads the started intent and passes a response to WXManager's handler. Each
 * answer is checked by its toast. Without the packages each target fails at once and starts
 * nothing.
 */
package com.tencent.qgame.livesdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet's four targets: QQ friend and Qzone through the open SDK, chat and timeline
 * through the chat app's SDK, each answered back into the sheet's toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private Application app;
    private Activity activity;
    private final List<String> channels = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The chat-app manager keeps the first application for the process; each test has its own.
        Field manager = WXManager.class.getDeclaredField("instance");
        // Setting the static field to null makes the next getInstance build the manager with this
        // test's application.
        manager.setAccessible(true);
        manager.set(null, null);
        app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().setApplication(app);
        LiveBroadcastManager.getInstance().setGameId("1000");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A PackageInfo registered with the shadow package manager is what lets the dialog find the
     * app; the second test registers none.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void click(int id) {
        // A new dialog for each click, with the same listener, so channels gets one entry per
        // target.
        ShareDialog dialog = ShareDialog.newInstance(activity);
        dialog.setShareListener(channels::add);
        dialog.showShare("title", "summary", "http://live.example/1", "");
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every target closes the dialog, whether it succeeds or fails.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachTargetHandsTheShareToItsAppAndToastsItsResult() {
        install("com.tencent.mobileqq");
        install("com.tencent.mm");

        click(R.id.share_qq_friend);
        ShadowActivity.IntentForResult qq = shadowOf(activity).getNextStartedActivityForResult();
        // 10103 for the friend target, and 10104 for Qzone below, are the request codes that the
        // result is fed back with.
        assertEquals(10103, qq.requestCode);
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals(1, qq.intent.getIntExtra("req_type", 0));
        assertEquals("http://live.example/1", qq.intent.getStringExtra("targetUrl"));
        // RESULT_OK under 10103 gives the success toast.
        QqShareManager.getInstance(activity, "1000").onActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(R.id.share_qzone);
        ShadowActivity.IntentForResult qzone = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10104, qzone.requestCode);
        assertEquals("summary", qzone.intent.getStringExtra("summary"));
        // Result 3 under 10104 gives the failure toast.
        QqShareManager.getInstance(activity, "1000").onActivityResult(10104, 3, new Intent());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Clears the application's started intents, so the next read returns only the intent from
        // the chat target.
        shadowOf(app).clearNextStartedActivities();
        click(R.id.share_wechat_friend);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", chat.getPackage());
        // The scene extra tells a chat share (SCENE_SESSION) from a timeline share
        // (SCENE_TIMELINE).
        assertEquals(WxShareStruct.SCENE_SESSION, chat.getIntExtra("scene", -1));
        assertEquals("title", chat.getStringExtra("title"));
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        // A response with errCode left at its default of 0 gives success, while errCode -1 below
        // gives failure.
        WXManager.getInstance(app).getHandler().onResp(ok);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(R.id.share_wechat_circle);
        Intent timeline = shadowOf(app).getNextStartedActivity();
        assertEquals(WxShareStruct.SCENE_TIMELINE, timeline.getIntExtra("scene", -1));
        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = -1;
        WXManager.getInstance(app).getHandler().onResp(failed);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Four clicks give four channels, one listener call per target, and the last is the
        // timeline.
        assertEquals(4, channels.size());
        assertEquals(ShareDialog.CHANNEL_WECHAT_CIRCLE, channels.get(3));
    }

    @Test
    public void withoutTheAppsEachShareFailsAtOnce() {
        click(R.id.share_qq_friend);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        click(R.id.share_wechat_friend);
        // The chat target names the missing app in its toast, while the friend target gives the
        // plain failure toast.
        assertEquals("分享失败:微信未安装", ShadowToast.getTextOfLatestToast());
        // Nothing was started, since neither app is installed.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
