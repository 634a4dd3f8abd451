package com.tencent.qgame.component.webview.host;

import com.tencent.qgame.component.webview.callback.Cookie;

import java.util.ArrayList;

/**
 * 描述: 为 webview 提供 cookie 及相关配置.
 */
public interface CookieStore {

    /**
     * 获取cookie
     */
    ArrayList<Cookie> getCookies(String cookieVersion);

    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 连接池大小
     */
    int getPoolSize();

    /**
     * 重试次数
     */
    int getRetryCount();

    /**
     * cookie过期时间.
     */
    long getExpireTime();

    /**
     * 当前帐号
     */
    String getCurrentAccount();

}
