/*
 * Checks QQShareChecker.isAvailable against three package states: no QQ, a system-flagged QQ 4.2.1
 * and a user-installed QQ 4.10. installQq registers a PackageInfo under QQShareChecker.QQ_PACKAGE
 * with the given version and flags on the shadow package manager. Each later install replaces the
 * earlier one.
 */
package com.tencent.msdk.n;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQShareCheckerTest {

    private static void installQq(Activity activity, String version, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = QQShareChecker.QQ_PACKAGE;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = QQShareChecker.QQ_PACKAGE;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void photoNeedsQqAbove45AndOtherActionsAUserInstalledQq() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform is initialised before the first availability check.
        WGPlatform.Initialized(activity, new MsdkBaseInfo());
        // With no QQ package installed, both actions tested report unavailable.
        assertFalse(QQShareChecker.isAvailable(activity, QQShareAction.WGSendToQQWithPhoto));
        assertFalse(QQShareChecker.isAvailable(activity, QQShareAction.WGJoinQQGroup));

        // Version 4.2.1 with FLAG_SYSTEM set allows neither the photo share nor joining a group.
        installQq(activity, "4.2.1", ApplicationInfo.FLAG_SYSTEM);
        assertFalse(QQShareChecker.isAvailable(activity, QQShareAction.WGSendToQQWithPhoto));
        assertFalse(QQShareChecker.isAvailable(activity, QQShareAction.WGJoinQQGroup));

        // Flags 0 marks this QQ as user-installed, and version 4.10 then allows the photo share
        // and group binding.
        installQq(activity, "4.10", 0);
        assertTrue(QQShareChecker.isAvailable(activity, QQShareAction.WGSendToQQWithPhoto));
        assertTrue(QQShareChecker.isAvailable(activity, QQShareAction.WGBindQQGroup));
    }
}
