/*
 * Checks the type of the machine's data manager to decide whether to wait for the producers or
 * move straight on. It then turns a producer's state change into either the next step or a start
 * failure.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Starts the producers (produce types 1 and 3) and goes on to the cloud push once they are
 * prepared. The mixer's voice recorder reports nothing back, so type 3 goes on at once.
 */
public class MediaProduceState extends BaseState {

    @Override
    public void enter() {
        super.enter();
        // A MediaManager starts its mixer, and the state then waits here for
        // MSG_PRODUCE_STATE_CHANGED.
        if (liveStateMachine.baseDataManager instanceof MediaManager) {
            ((MediaManager) liveStateMachine.baseDataManager).startLiveMixer();
        } else {
            // Every other manager goes on at once: a MixerProduceManager starts recording first,
            // and any other type starts nothing.
            if (liveStateMachine.baseDataManager instanceof MixerProduceManager) {
                ((MixerProduceManager) liveStateMachine.baseDataManager).startRecord();
            }
            liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_PRODUCE_STATE_CHANGED: {
                if (msg.arg1 == LiveStateMachine.ST_PRODUCER_PREPARED) {
                    liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                } else {
                    // Any arg1 other than prepared becomes MSG_LIVE_STARTING_FAILED with the code
                    // ST_PRODUCER_STOPPED, which ErrorState reports as a server error.
                    liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED,
                            LiveStateMachine.ST_PRODUCER_STOPPED, 0, "media produce stopped");
                }
                break;
            }
            default: {
                processed = super.processMessage(msg);
            }
        }
        return processed;
    }
}
