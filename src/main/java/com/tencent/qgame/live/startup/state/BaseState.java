/*
 * Base for the live startup states; each state is driven by a LiveStateMachine that is injected
 * through setLiveStateMachine before use. enter stamps the start time only on the first entry
 * after an exit. exit logs how long the state was active and then rearms that stamp. resetLive
 * lets subclasses apply a new capture size and set up the machine's data manager again.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.state.StateNode;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

public class BaseState extends StateNode {

    /**
     * True until enter runs and set back by exit, so extra enter calls without an exit keep the
     * earliest start time.
     */
    private boolean isFirstCome = true;
    private long enterTime = 0 ;
    public LiveStateMachine liveStateMachine;

    @Override
    public void enter() {
        super.enter();
        if (isFirstCome) {
            isFirstCome = false;
            enterTime = System.currentTimeMillis();
        }

    }

    @Override
    public boolean processMessage(Message msg) {
        return super.processMessage(msg);
    }

    @Override
    public void exit() {
        super.exit();
        isFirstCome = true;
        long costTime = System.currentTimeMillis() - enterTime ;
        LiveLog.d(getClass().getSimpleName(), "CostTime=" + costTime);
    }

    public void setLiveStateMachine(LiveStateMachine liveStateMachine) {
        this.liveStateMachine = liveStateMachine;
    }

    /**
     * MSG_RESET: takes the capture size from arg1 and arg2, clears the media manager and sets it
     * up again.
     */
    protected void resetLive(Message msg) {
        LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
        if (liveInfo != null) {
            liveInfo.setCaptureWidth(msg.arg1);
            liveInfo.setCaptureHeight(msg.arg2);
        }
        // liveStateMachine is dereferenced without a check, so setLiveStateMachine must have been
        // called before this runs.
        liveStateMachine.baseDataManager.clear();
        liveStateMachine.baseDataManager.setup(liveStateMachine.mContext);
    }

}
