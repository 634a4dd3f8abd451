/*
 * Starts PushService with an intent whose EXTRA_PUSH holds JSON bytes, and checks how the push
 * reaches dispatchers registered on WnsManager. A type-0 push becomes a PushMessage whose payload
 * is the raw JSON, handed to notify listeners. A type-1 push becomes a PushCommand with msgid,
 * cmd, content and uid, handed to push listeners. The test waits on a shared latch because
 * dispatching may happen off the test thread.
 */
package com.tencent.qgame.component.wns.push;

import android.content.Intent;

import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.wns.ipc.AbstractPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Records each object it receives, counts the latch down and returns consume; returning true
     * stops the push from going on to later dispatchers.
     */
    private static class Recorder<T> implements PushDispatcher<T> {
        /**
         * CopyOnWriteArrayList because dispatch may run on another thread than the assertions.
         */
        final List<T> received = new CopyOnWriteArrayList<>();
        final boolean consume;
        final CountDownLatch latch;

        Recorder(boolean consume, CountDownLatch latch) {
            this.consume = consume;
            this.latch = latch;
        }

        public String getDispatcherName() {
            return "recorder";
        }

        public boolean dispatch(T o) {
            received.add(o);
            latch.countDown();
            return consume;
        }
    }

    private static void push(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class)
                .putExtra(AbstractPushService.EXTRA_PUSH, json.getBytes());
        // create() followed by startCommand(0, 1) delivers the intent as the service's start
        // command.
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushesReachTheFirstDispatcherThatConsumesThem() throws InterruptedException {
        // Two counts: one for the message and one for the command.
        CountDownLatch latch = new CountDownLatch(2);
        Recorder<PushMessage> messages = new Recorder<>(true, latch);
        Recorder<PushMessage> laterMessages = new Recorder<>(true, latch);
        Recorder<PushCommand> commands = new Recorder<>(true, latch);
        WnsManager.getInstance().addNotifyListener(messages).addNotifyListener(laterMessages)
                .addPushListener(commands);

        String message = "{\"type\":0,\"text\":\"hello\"}";
        push(message);
        push("{\"type\":1,\"msgid\":\"m1\",\"cmd\":\"live_end\",\"content\":\"c\",\"uid\":42}");
        push("not json");

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(1, messages.received.size());
        assertEquals(message, messages.received.get(0).payload);
        // laterMessages was registered after messages, which consumed the push, so it receives
        // nothing.
        assertEquals(0, laterMessages.received.size());
        PushCommand command = commands.received.get(0);
        assertEquals("m1", command.msgId);
        assertEquals("live_end", command.cmd);
        assertEquals("c", command.content);
        // The uid comes from the JSON field "uid":42.
        assertEquals(42, command.uid);
    }
}
