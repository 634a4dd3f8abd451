/*
 * Describes a plugin by name, url, version and an integer status that starts at STATE_INIT. The
 * constants list the possible states, and equality depends only on the name.
 */
package com.tencent.qgame.component.webview.plugin;

import android.text.TextUtils;

/**
 * 描述: plugin 相关信息.
 */
public class PluginInfo {


    /**
     * 插件状态 - 初始化
     */
    public static final int STATE_INIT = 0;

    /**
     * 插件状态 - 加载中
     */
    public static final int STATE_LOADING = 1;

    /**
     * 插件状态 - 加载完成
     */
    public static final int STATE_LOADED = 2;

    /**
     * 插件状态 - 加载错误
     */
    public static final int STATE_ERROR = 3;
    /**
     * 插件状态 - 加载超时
     */
    public static final int STATE_TIMEOUT = 4;

    /**
     * 插件状态 - 取消加载
     */
    public static final int STATE_CANCELLED = 5;

    /**
     * 插件状态 - 重试中
     */
    public static final int STATE_RETRY = 6;

    /**
     * 插件状态 - 暂停
     */
    public static final int STATE_PAUSED = 7;

    /**
     * 插件状态 - 跳过
     */
    public static final int STATE_SKIPPED = 8;

    // 与 STATE_SKIPPED 取值相同
    public static final int STATE_STOPPED = 8;

    /**
     * 插件状态 - 已经销毁
     */
    public static final int STATE_DESTROYED = 9;

    /**
     * 插件状态 - 已经恢复
     */
    public static final int STATE_RESUMED = 10;

    /**
     * 插件状态 - 就绪
     */
    public static final int STATE_READY = 0;

    /**
     * STATE_INIT, STATE_READY and STATE_NONE all equal 0, so a status of 0 cannot say which was
     * meant. STATE_UNKNOWN (-1) and STATE_SUSPENDED (11) fall outside the 0 to 10 run.
     */
    public static final int STATE_NONE = 0;

    /**
     * 未知状态
     */
    public static final int STATE_UNKNOWN = -1;
    /**
     * 插件状态 - 挂起
     */
    public static final int STATE_SUSPENDED = 11;

    public String name;

    public String url;

    public String version;

    /**
     * plugin状态
     */
    public int status;

    public PluginInfo(String name, String url, String version) {
        this.name = name;
        this.url = url;
        this.version = version;
        this.status = STATE_INIT;
    }

    /**
     * Any int is accepted, and nothing checks it against the state constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    /**
     * Url, version and status are ignored. TextUtils.equals also treats two null names as equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof PluginInfo) {
            PluginInfo object = (PluginInfo) obj;
            result = TextUtils.equals(this.getName(), object.getName());
        }
        return result;
    }

}
