/*
 * Names that TaskManager.findTask, deleteTask and resetTask match against Task.getName.
 */
package com.tencent.msdk.tasks;

/**
 * Task的名称都定义在这里,如果有新增的Task,都要在这里声明一个对应的常量
 */
public class TaskNames {
    public final static String NOTICE_TASK = "noticeTask";
    public final static String WECHAT_REFRESH_TASK = "wechatRefreshTask";
    public final static String AD_TASK = "ADTask";
}
