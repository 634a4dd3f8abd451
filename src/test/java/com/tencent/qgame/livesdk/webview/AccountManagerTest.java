/*
 * Checks which toast AccountManager shows when the game hands it an account through a
 * UserAccountListener, with LiveSdkManager set to environment type 1. setUp and tearDown each
 * reset the live process. tearDown also puts the static environmentType back to 0 so the setting
 * does not reach other test classes. toastFor installs the listener, drains the main looper and
 * reads the newest toast.
 */
package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's account, as the test environment (type 1) checks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Before
    public void setUp() throws Exception {
        LiveSdkManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        LiveSdkManager.environmentType = 1;
        LiveService.newLiveProcess();
    }

    @After
    public void tearDown() throws Exception {
        LiveSdkManager.environmentType = 0;
        LiveService.newLiveProcess();
    }

    /**
     * Returns the text of the newest toast, which is null if nothing was toasted. The anonymous
     * listener captures the given account, so each test decides exactly what the manager reads
     * back.
     */
    private static String toastFor(final AccountInfo account) {
        AccountManager.getInstance().setAccount(new UserAccountListener() {
            public AccountInfo getUserAccount() {
                return account;
            }
        });
        // Runs whatever setAccount queued on the main thread before the toast is read; without
        // this the assertion could see no toast at all.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountWithoutTokenIsCalledIllegal() {
        // A QQ account whose access token is the empty string is expected to be rejected as
        // illegal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.illegal_account),
                toastFor(new AccountInfo(AccountInfo.TYPE_QQ, "1001", "OPEN", "")));
    }

    @Test
    public void wechatAppWithQqLoginIsCalledMismatched() {
        // A QQ login paired with an appId starting with "wx" is reported as a mismatch. The next
        // assertion shows the open id is still stored despite the warning.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mismatch_account),
                toastFor(new AccountInfo(AccountInfo.TYPE_QQ, "wx1001", "OPEN", "TOKEN")));
        assertEquals("OPEN", AccountManager.getInstance().getOpenId());
    }
}
