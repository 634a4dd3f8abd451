/*
 * Builds a two-level tree, a parent P with children A and B, and checks the order of enter, exit,
 * handling and state-change events through a shared log. A Node handles one message code, may
 * defer another, and may switch to a target state after handling. The anonymous StateMachine logs
 * each state change as "now". The test waits on a latch released when the deferred message is
 * finally handled, then compares the whole log.
 */
package com.tencent.qgame.component.utils.state;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    /**
     * A thread-safe list, since the machine's handlers append to it while the test thread reads it
     * after the latch.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);

    private class Node extends StateNode {
        final String name;
        final int handles;
        StateNode target;
        /**
         * -1 defers nothing, since the test sends only codes 1 and 2.
         */
        int defers = -1;

        Node(String name, int handles) {
            this.name = name;
            this.handles = handles;
        }

        @Override
        public void enter() {
            log.add("enter " + name);
        }

        @Override
        public void exit() {
            log.add("exit " + name);
        }

        @Override
        public boolean processMessage(Message msg) {
            // Deferring does not end processing. A defers 2 yet still returns UNHANDLED, so 2 also
            // reaches P, which handles only 1 and leaves it.
            if (msg.what == defers) {
                machine.deferMessage(msg);
            }
            if (msg.what != handles) {
                return UNHANDLED;
            }
            log.add(name + " handles " + msg.what + " " + msg.obj);
            if ("deferred".equals(msg.obj)) {
                done.countDown();
            }
            // Only P has a target, so handling 1 moves the machine to B.
            if (target != null) {
                machine.transitionTo(target);
            }
            return HANDLED;
        }
    }

    private StateMachine machine = new StateMachine("test") {
        @Override
        protected void onStateChanged(State state) {
            log.add("now " + ((Node) state).name);
        }
    };

    @Test
    public void messagesClimbToParentsAndTransitionsExitAndEnterUpToTheCommonParent() throws InterruptedException {
        Node parent = new Node("P", 1);
        Node a = new Node("A", 0);
        Node b = new Node("B", 2);
        parent.target = b;
        a.defers = 2;
        machine.addState(a, parent);
        machine.addState(b, parent);
        machine.setInitialState(a);
        machine.start();

        // Code 2 goes first. A defers it, so it is handled only after 1 has moved the machine to
        // B.
        machine.sendMessage(2, 0, 0, "deferred");
        machine.sendMessage(1, 0, 0, "climbs");

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // P is entered once and never exited, because A and B share it as parent. The switch exits
        // only A and enters B.
        assertEquals("[enter P, enter A, now A, P handles 1 climbs, exit A, enter B, now B, B handles 2 deferred]",
                log.toString());
        assertEquals(b, machine.getCurrentState());
    }
}
