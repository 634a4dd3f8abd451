/*
 * setWnsCmd(id, environment) picks the WNS and report command headers and sets the public-version
 * flag and the static environment type. tearDown resets the singleton to environment 0, because
 * these values outlive each test.
 */
package com.tencent.qgame.live;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LiveSdkManagerTest {

    @After
    public void tearDown() {
        LiveSdkManager.getInstance().setWnsCmd("id", 0);
    }

    @Test
    public void environmentChoosesTheCommandHeaders() {
        LiveSdkManager manager = LiveSdkManager.getInstance();
        // Environment 2 gives the "pre" headers and a non-public build.
        manager.setWnsCmd("id", 2);
        assertEquals("pggsdk_pre.bin", manager.getWnsCmd());
        assertEquals("pggreport_pre.bin", manager.getReportCmd());
        assertFalse(LiveSdkManager.IS_PUBLIC_VERSION);

        // Environment 1 with this id gives the realdbg and stable_debug headers.
        manager.setWnsCmd("YOUR_DEBUG_WNS_APP_ID", 1);
        assertEquals("pggsdk_realdbg.bin", manager.getWnsCmd());
        assertEquals("pggreport_stable_debug.bin", manager.getReportCmd());

        manager.setWnsCmd("id", 0);
        assertEquals("pggsdk_release.bin", manager.getWnsCmd());
        assertTrue(LiveSdkManager.IS_PUBLIC_VERSION);
    }

    @Test
    public void emptyIdThrowsAfterTheEnvironmentIsSet() {
        LiveSdkManager.getInstance().setWnsCmd("id", 0);
        try {
            // An empty id with environment 3 throws, yet environmentType is already 3 while the
            // command keeps the release value set just before.
            LiveSdkManager.getInstance().setWnsCmd("", 3);
            fail();
        } catch (RuntimeException expected) {
            assertEquals(3, LiveSdkManager.environmentType);
            assertEquals("pggsdk_release.bin", LiveSdkManager.getInstance().getWnsCmd());
        }
    }
}
