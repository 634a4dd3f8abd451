/*
 * Opens JumpShareActivity with Intents built from an int "scene" extra plus String extra pairs,
 * and checks which shares reach the WGPlatform observer. setUp installs the two platform packages
 * on the shadow package manager and initialises WGPlatform. It also sets an observer that records
 * the platform of each successful share into shared. Each open only creates the Activity and
 * expects it to be finishing already, so every share or rejection must happen inside onCreate. The
 * tests then compare shared with the expected order of platform codes, or search the debug log for
 * a logged message.
 */
package com.tencent.msdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.notify.model.NotifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JumpShareActivityTest {
    /**
     * Platform codes as they come back in ShareRet.platform.
     */
    private static final int WEIXIN = 1;
    private static final int QQ = 2;

    /** the platform of each share the facade reported */
    private final List<Integer> shared = new ArrayList<Integer>();

    @Before
    public void setUp() {
        // Both packages are registered so the share paths find the apps installed.
        for (String pkg : new String[] { "com.tencent.mm", "com.tencent.mobileqq" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        WGPlatform.Initialized(Robolectric.buildActivity(Activity.class).setup().get(), new MsdkBaseInfo());
        // Only OnShareNotify records anything. The other callbacks do nothing, and the two crash
        // hooks return an empty string and null.
        WGPlatform.WGSetObserver(new WGPlatformObserver() {
            public void OnShareNotify(ShareRet ret) {
                // A share reported with a nonzero flag fails the test at once.
                assertEquals(0, ret.flag);
                shared.add(ret.platform);
            }
            public void OnWakeupNotify(WakeupRet ret) {}
            public void OnLoginNotify(LoginRet ret) {}
            public void OnAddWXCardNotify(CardRet ret) {}
            public void OnFeedbackNotify(int platform, String desc) {}
            public void OnRelationNotify(NotifyInfo info) {}
            public void OnLocationGotNotify(LocationRet ret) {}
            public void OnLocationNotify(NotifyInfo info) {}
            public String OnCrashExtMessageNotify() { return ""; }
            public byte[] OnCrashExtDataNotify() { return null; }
        });
    }

    /** Opens the screen with the given String extras (name, value, ...) and int extra "scene". */
    private void open(int scene, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpShareActivity.class);
        intent.putExtra("scene", scene);
        // Extras are read as name, value pairs. An odd count would throw
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Only create() runs, so the assertion checks that onCreate itself called finish.
        JumpShareActivity activity = Robolectric.buildActivity(JumpShareActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemIdSharesToQqQzoneAndBothWeixinScenes() {
        for (String item : new String[] { "shareToQQ", "shareToQzone", "shareToWxfriend", "shareToWx" }) {
            // Scene -1 with an itemId, so the item names alone choose the platform.
            open(-1, "itemId", item, "title", "t", "desc", "d", "url", "http://u", "webpageUrl", "http://w");
        }
        // shareToQQ and shareToQzone report QQ, and shareToWxfriend and shareToWx report WEIXIN,
        // in call order.
        assertEquals(java.util.Arrays.asList(QQ, QQ, WEIXIN, WEIXIN), shared);
    }

    @Test
    public void msdkMethodRunsTheNamedShare() {
        String[] methods = { "shareQqToScene", "shareQqMusic", "shareQqPhoto", "shareWeixin", "shareWeixinMusic",
                "shareWeixinPhoto", "shareWeixinUrl" };
        for (String method : methods) {
            open(1, "MsdkMethod", method, "title", "t", "desc", "d", "url", "http://u");
        }
        // The three shareQq methods report QQ and the four shareWeixin methods report WEIXIN.
        assertEquals(java.util.Arrays.asList(QQ, QQ, QQ, WEIXIN, WEIXIN, WEIXIN, WEIXIN), shared);

        // Cleared so that only logs from the next open are searched.
        ShadowLog.clear();
        open(-1, "MsdkMethod", "logMessage", "Message", "from the web page");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Passes only if some DEBUG-level entry carries the page's message text.
            logged |= item.type == Log.DEBUG && item.msg.contains("from the web page");
        }
        assertTrue(logged);
    }

    @Test
    public void badSceneUnknownMethodOrNoTargetSendsNothing() {
        // Scene 7 is rejected even though a method and a title are given.
        open(7, "MsdkMethod", "shareQqToScene", "title", "t");
        // shareWeixinUrl with no title, description or url sends nothing.
        open(-1, "MsdkMethod", "shareWeixinUrl");
        open(1, "MsdkMethod", "noSuchShare");
        open(1, "itemId", "shareToNowhere");
        // No extras at all, so there is neither a MsdkMethod nor an itemId.
        open(1);
        assertTrue(shared.isEmpty());
    }
}
