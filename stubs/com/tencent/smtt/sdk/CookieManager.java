package com.tencent.smtt.sdk;

import java.util.Map;

/**
 * Stand-in for the web-view engine's cookie store: hands on to the system CookieManager.
 */
public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    /**
     * Every call goes to the system WebView's cookie store; the engine's own store, used when its
     * core loads, is not reached.
     */
    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    /** Sets every cookie of each url. */
    public void setCookies(Map<String, String[]> cookies) {
        for (Map.Entry<String, String[]> entry : cookies.entrySet()) {
            for (String value : entry.getValue()) {
                system().setCookie(entry.getKey(), value);
            }
        }
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        system().removeAllCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        system().removeSessionCookie();
    }
}
