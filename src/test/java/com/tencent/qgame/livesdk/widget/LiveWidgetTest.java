/*
 * Tests the floating danmaku widget shown by FloatingWidgetManager, and how EmojiText places
 * spans. Before each test the RxJava computation scheduler is swapped for a TestScheduler, so
 * timer-driven work runs only when the test advances that virtual clock. Afterwards the manager is
 * destroyed and the hooks are reset. batch builds one VideoLatestDanmakus with a plain message for
 * each content string.
 */
package com.tencent.qgame.livesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The floating danmaku widget of the live process, shown by FloatingWidgetManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetTest {

    /**
     * A virtual clock that moves only when advanceTimeBy is called.
     */
    private final TestScheduler time = new TestScheduler();

    @Before
    public void hookTimers() {
        // Every request for the computation scheduler gets this same TestScheduler.
        RxJavaHooks.setOnComputationScheduler(s -> time);
    }

    @After
    public void resetTimers() {
        // The manager is reached through getInstance, so its widget is destroyed here rather than
        // carried into the next test.
        FloatingWidgetManager.getInstance().destroy();
        RxJavaHooks.reset();
    }

    private static VideoLatestDanmakus batch(String... contents) {
        VideoLatestDanmakus batch = new VideoLatestDanmakus();
        batch.onlineCount = 12345;
        batch.playPeroid = 2;
        batch.videoDanmakus = new ArrayList<VideoDanmaku>();
        // Messages are numbered by position: the second content gets nick "viewer1" and msgTime 1.
        for (int i = 0; i < contents.length; i++) {
            VideoDanmaku danmaku = new VideoDanmaku();
            danmaku.msgType = 0;
            danmaku.nick = "viewer" + i;
            danmaku.msgContent = contents[i];
            danmaku.msgTime = i;
            batch.videoDanmakus.add(danmaku);
        }
        return batch;
    }

    @Test
    public void shownWidgetListsTheDanmakusOfItsProgram() {
        FloatingWidgetManager manager = FloatingWidgetManager.getInstance();
        manager.show();
        // The program id is taken from the KeyProgramId extra; p1 here.
        manager.setIntent(new Intent().putExtra("KeyProgramId", "p1"));
        LiveWidget widget = manager.getWidgetInfo();
        assertEquals("p1", widget.getProgramId());
        RecyclerView list = widget.findViewById(R.id.list_chat);

        // Batches of another program or another scene are dropped.
        widget.onLatestDanmakus("p2", 1024, batch("other program"));
        // Only a batch matching both program p1 and the value 1024 is expected to be kept; the two
        // batches before it are dropped.
        widget.onLatestDanmakus("p1", 2048, batch("other scene"));
        widget.onLatestDanmakus("p1", 1024, batch("hello", "good game"));
        // Two virtual seconds let the timer deliver the batch, and the looper idle then runs the
        // UI updates it posted.
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter count alone creates no rows. Measuring and laying out gives the RecyclerView
        // room to bind its child views.
        widget.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 600, 440);
        assertEquals(2, list.getChildCount());
        // Each row is the nick and the content joined by a full-width colon.
        assertEquals("viewer0：hello", ((TextView) list.getChildAt(0)).getText().toString());
        // The folded line shows the newest message of the batch.
        assertTrue(((TextView) widget.findViewById(R.id.txt_fold_danmaku)).getText().toString().contains("good game"));
    }

    @Test
    public void eachCopyOfARepeatedEmojiTagGetsOneSpan() {
        // The same bracketed tag appears three times, and each copy must get its own span, so the
        // count is 3.
        EmojiText text = new EmojiText("[咬牙]a[咬牙]b[咬牙]");
        assertEquals(3, text.getSpans(0, text.length(), EmojiText.EmojiSpan.class).length);
    }
}
