/*
 * Builds the cookies that web pages receive: account identity values read from AccountManager and
 * device facts read from Build and SystemMemory. Every cookie gets the same fixed domain from
 * getCookieDomain, and the third Cookie argument is always the empty string from getEmptyValue.
 * getCookies refreshes the account before it reads any account value. isEnabled gates the store on
 * whether an account exists, and getCurrentAccount reuses the uid getter.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Build;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.webview.callback.Cookie;
import com.tencent.qgame.component.webview.host.CookieStore;
import com.tencent.qgame.live.LiveSdkManager;

import java.util.ArrayList;

public class LiveCookieProvider implements CookieStore {

    /**
     * The domain argument is not read, here or in the other account getters below; the value comes
     * from the shared AccountManager instance and is turned into text with String.valueOf.
     */
    public static String getUid(String domain) {
        return String.valueOf(AccountManager.getInstance().getUid());
    }

    public String getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    public static String getAccessToken(String domain) {
        return AccountManager.getInstance().getAccessToken();
    }

    public static String getOpenId(String domain) {
        return AccountManager.getInstance().getOpenId();
    }

    public String getLoginType() {
        return String.valueOf(AccountManager.getInstance().getLoginType());
    }

    public static String getEmptyValue() {
        return "";
    }


    public static String getCookieDomain() {
        return ".live.example";
    }

    /**
     * The retry count, expire time and pool size all return 0.
     */
    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public int getPoolSize() {
        return 0;
    }

    /**
     * The account that the page cache is kept for: the uid, as in the pgg_uid cookie.
     */
    @Override
    public String getCurrentAccount() {
        return getUid(null);
    }

    /**
     * The store reports itself enabled only while AccountManager says an account is present.
     */
    @Override
    public boolean isEnabled() {
        return AccountManager.getInstance().hasAccount();
    }


    @Override
    public ArrayList<Cookie> getCookies(String domain) {
        ArrayList<Cookie> list = new ArrayList<>();
        // The account is refreshed before any getter below runs, so each account cookie in this
        // list is read from the refreshed state.
        AccountManager.getInstance().refreshAccount();
        list.add(new Cookie("pgg_uid", getUid(domain), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("pgg_access_token", getAccessToken(domain), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("pgg_openid", getOpenId(domain), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("pgg_type", getLoginType(), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("pgg_appid", getAppId(), getEmptyValue(), getCookieDomain()));
        // The account status is sent as text under pgg_user_type, next to the login type in
        // pgg_type.
        list.add(new Cookie("pgg_user_type", String.valueOf(AccountManager.getInstance().getStatus()), getEmptyValue(), getCookieDomain()));

// 发送给h5页面的android系统版本号实时获取出来
        list.add(new Cookie("osVersion", String.valueOf(Build.VERSION.SDK_INT), getEmptyValue(), getCookieDomain()));
        // The cookies from here on describe the device, not the user; numeric values are passed
        // through String.valueOf.
        list.add(new Cookie("sys_memory", String.valueOf(SystemMemory.getTotalMemory()), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("cpu_abi", Build.CPU_ABI, getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("cpu_abi2", Build.CPU_ABI2, getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("cpu_cores", String.valueOf(SystemMemory.getCpuCores()), getEmptyValue(), getCookieDomain()));
        // The OpenGL ES version and the density need a Context, taken from the application held by
        // LiveSdkManager, so that manager must already hold an application when cookies are built.
        list.add(new Cookie("openGLES_version", String.valueOf(SystemMemory.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())), getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("brand", Build.BRAND, getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("model", Build.MODEL, getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("fingerprint", Build.FINGERPRINT, getEmptyValue(), getCookieDomain()));
        list.add(new Cookie("density", String.valueOf(SystemMemory.getDensity(LiveSdkManager.getInstance().getApplication().getApplicationContext())), getEmptyValue(), getCookieDomain()));
        return list;
    }

}
