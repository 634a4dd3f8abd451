/*
 * Runs the state tree on one handler thread: every send method posts to that thread's looper,
 * handleMessage walks each message up from currentState, and performTransitions then applies
 * whatever destState the states set meanwhile. addState and setInitialState belong before start,
 * because the parent map and the initial state are read on the machine's thread without locking.
 * Transitions requested from enter, exit or onStateChanged are applied by the same loop, and
 * reaching the halting state quits the looper.
 */
package com.tencent.qgame.component.utils.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hierarchical state machine on its own HandlerThread. States form a tree (addState with a parent);
 * a message goes to the current state and, while unhandled, up to its parents. transitionTo takes
 * effect after the message: states are exited up to the common ancestor and entered down to the
 * target, then deferred messages go back to the front of the queue and onStateChanged is called.
 */
public class StateMachine {

    /**
     * Marker in msg.obj that tells handleMessage to enter the initial state; it is compared by
     * identity.
     */
    private static final Object START = new Object();

    private final String name;
    private final Handler handler;
    /**
     * Maps each state to its parent, or to null for a root; both message bubbling and pathToRoot
     * follow it.
     */
    private final HashMap<StateNode, StateNode> parents = new HashMap<>();
    private final List<Message> deferred = new ArrayList<>();
    /**
     * Accepts every message, so none reaches unhandledMessage after halting; it has no parent, so
     * a transition to it exits the whole current branch.
     */
    private final StateNode haltingState = new StateNode() {
        @Override
        public boolean processMessage(Message msg) {
            return HANDLED;
        }
    };
    private StateNode initialState;
    /**
     * Volatile because getCurrentState may read it from other threads while the machine thread
     * writes it; it is null until START is handled.
     */
    private volatile StateNode currentState;
    /**
     * Pending target, set by transitionTo during processing and applied and reset to null in
     * performTransitions.
     */
    private StateNode destState;
    private boolean dbg;

    protected StateMachine(String name) {
        this.name = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                StateMachine.this.handleMessage(msg);
            }
        };
    }

    public String getName() {
        return name;
    }

    public void setDbg(boolean dbg) {
        this.dbg = dbg;
    }

    public void addState(StateNode state) {
        addState(state, null);
    }

    public void addState(StateNode state, StateNode parent) {
        if (parent != null && !parents.containsKey(parent)) {
            // An unknown parent is added as a root so the tree stays connected; adding a state a
            // second time replaces its parent.
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    public void setInitialState(StateNode state) {
        initialState = state;
    }

    /** Enters the initial state and its ancestors on the machine's thread. */
    public void start() {
        parents.put(haltingState, null);
        // Sent to the front of the queue, so the initial state is entered before any message that
        // was already sent is processed.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(0, START));
    }

    public State getCurrentState() {
        return currentState;
    }

    /** Called on the machine's thread after each change of the current state. */
    protected void onStateChanged(State state) {
    }

    /** Called when no state handles the message. */
    protected void unhandledMessage(Message msg) {
        if (dbg) {
            Log.w(name, "unhandled message " + msg.what + " in " + currentState.getName());
        }
    }

    public final void transitionTo(StateNode state) {
        destState = state;
    }

    public final void transitionToHaltingState() {
        destState = haltingState;
    }

    /** Keeps a copy of the message until the next transition. */
    public final void deferMessage(Message msg) {
        Message copy = handler.obtainMessage();
        // The Looper recycles the original once it has been handled, so a copy is kept instead.
        copy.copyFrom(msg);
        deferred.add(copy);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, int arg1) {
        handler.sendMessage(handler.obtainMessage(what, arg1, 0));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    protected Looper getLooper() {
        return handler.getLooper();
    }

    private void handleMessage(Message msg) {
        // Until START is handled, currentState is null and other messages reach no state.
        if (msg.obj == START && currentState == null) {
            destState = initialState;
        } else if (currentState != null) {
            if (dbg) {
                Log.d(name, "processMessage " + msg.what + " in " + currentState.getName());
            }
            StateNode state = currentState;
            // A false return passes the message to the parent; state ends up null when the root
            // also declines it.
            while (state != null && !state.processMessage(msg)) {
                state = parents.get(state);
            }
            if (state == null) {
                unhandledMessage(msg);
            }
        }
        performTransitions();
    }

    private List<StateNode> pathToRoot(StateNode state) {
        List<StateNode> path = new ArrayList<>();
        for (StateNode s = state; s != null; s = parents.get(s)) {
            path.add(s);
        }
        return path;
    }

    private void performTransitions() {
        // Looping means a transitionTo called from enter, exit or onStateChanged is applied as
        // well.
        while (destState != null) {
            StateNode target = destState;
            destState = null;
            // Example: the current state C sits under P under R, and the target T sits under P, so
            // from is [C,P,R] and to is [T,P,R]; only C exits, common is 1, and only T enters. On
            // the first transition from is empty, so common stays at to.size() and every state
            // from the root down to the target is entered.
            List<StateNode> from = pathToRoot(currentState);
            List<StateNode> to = pathToRoot(target);
            for (StateNode s : from) {
                if (to.contains(s)) {
                    break;
                }
                s.exit();
            }
            int common = to.size();
            for (int i = 0; i < to.size(); i++) {
                if (from.contains(to.get(i))) {
                    common = i;
                    break;
                }
            }
            // Set before the enter calls, so enter already sees the target as the current state.
            currentState = target;
            for (int i = common - 1; i >= 0; i--) {
                to.get(i).enter();
            }
            // Walking backwards while pushing to the front keeps the deferred order: [A,B] is
            // pushed as B then A, so A runs first.
            for (int i = deferred.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferred.get(i));
            }
            deferred.clear();
            if (dbg) {
                Log.d(name, "state changed to " + target.getName());
            }
            onStateChanged(target);
            if (target == haltingState) {
                // Quitting ends the machine's thread, and messages sent afterwards are not
                // delivered.
                handler.getLooper().quit();
            }
        }
    }
}
