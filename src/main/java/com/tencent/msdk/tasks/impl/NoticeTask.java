/*
 * Task that refreshes notices through NoticeManager once its count reaches
 * NoticeManager.noticeInterval, which is read on every tick; it logs after the refresh.
 */
package com.tencent.msdk.tasks.impl;

import com.tencent.msdk.notice.NoticeManager;
import com.tencent.msdk.util.Logger;

/**
 * 通告定时任务
 */
public class NoticeTask extends Task {

    public NoticeTask(String taskName) {
        super(taskName);
    }

    @Override
    public int getInterval() {
        return NoticeManager.noticeInterval;
    }

    @Override
    public void run() {
        NoticeManager.getInstance().refreshNotices();
        Logger.log("NoticeTask run");
    }

}
