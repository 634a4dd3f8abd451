package com.tencent.qgame.livesdk.live_media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.WaterMarkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pictures the live core asks the media manager for: the privacy picture shown while the
 * broadcast is private, and the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastManagerTest {

    @Test
    public void privacyPictureFillsTheCaptureFrameAndWatermarkSitsInsideIt() {
        LiveBroadcastManager media = LiveBroadcastManager.getInstance();
        media.setContext(RuntimeEnvironment.getApplication());
        LiveInfo capture = new LiveInfo();
        capture.setCaptureWidth(320);
        capture.setCaptureHeight(180);
        LiveManager.getInstance().liveInfo = capture;

        // No picture given: the built-in landscape background with the default notice.
        Bitmap privacy = media.getPrivacyBitmap();
        assertEquals(320, privacy.getWidth());
        assertEquals(180, privacy.getHeight());
        // A picture without a scheme is an asset path; a missing one gives no picture.
        media.setShareContent("privacy/missing.png", "back soon");
        assertNull(media.getPrivacyBitmap());

        WaterMarkConfig mark = media.getWaterMarkBitmap(1280, 720);
        assertTrue(mark.x > 0 && mark.x + mark.waterMark.getWidth() < 1280);
        assertTrue(mark.y > 0 && mark.y + mark.waterMark.getHeight() < 720);
    }
}
