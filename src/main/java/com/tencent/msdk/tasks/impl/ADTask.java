/*
 * Task whose interval is AdManager.adInterval, read on every dispatch so a new value applies at
 * the next tick; run only logs.
 */
package com.tencent.msdk.tasks.impl;

import com.tencent.msdk.ad.AdManager;
import com.tencent.msdk.util.Logger;

/**
 * 广告定时任务
 */
public class ADTask extends Task {

    public ADTask(String taskName) {
        super(taskName);
    }

    @Override
    public int getInterval() {
        return AdManager.adInterval;
    }

    @Override
    public void run() {
        Logger.log("ADTask run");
    }

}
