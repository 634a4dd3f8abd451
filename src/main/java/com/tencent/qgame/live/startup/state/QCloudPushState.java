/*
 * Arms a timeout, starts the push, and moves to room creation on the first success message;
 * leaving the state cancels the timeout.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Starts the cloud push and waits for it to begin, at most PUSH_TIMEOUT_MS.
 */
public class QCloudPushState extends BaseState {

    public static final long PUSH_TIMEOUT_MS = 15000;

    @Override
    public void enter() {
        super.enter();
        // The timeout is queued before initQCloudPush, so it is already pending even if the push
        // answers at once; if the state is still active after 15000 ms,
        // MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT fires.
        liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT, null, PUSH_TIMEOUT_MS);
        liveStateMachine.initQCloudPush();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_MIXING_SUCCEED:
            case LiveStateMachine.MSG_START_QCLOUD_PUSH_SUCCEED: {
                liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }

    @Override
    public void exit() {
        super.exit();
        // Without this removal, the timeout would still fire after a successful push.
        liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT);
    }
}
