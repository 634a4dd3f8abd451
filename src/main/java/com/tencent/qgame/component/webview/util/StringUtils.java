package com.tencent.qgame.component.webview.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * Log masking and the user agent.
 */
public class StringUtils {

    private static final String MASK = "***";

    /**
     * Every cookie value masked: "uin=12345; skey=abc" gives "uin=12***; skey=ab***".
     */
    public static String toLogString(String cookie) {
        return cookieForLog(cookie, null);
    }

    /**
     * The values of the query parameters named in keys masked (all of them for null keys).
     */
    public static String urlForLog(String url, String[] keys) {
        if (url == null) {
            return "null";
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        return url.substring(0, query + 1) + maskPairs(url.substring(query + 1), "&", keys);
    }

    /**
     * The values of the cookies named in keys masked (all of them for null keys).
     */
    public static String cookieForLog(String cookie, String[] keys) {
        if (cookie == null) {
            return "null";
        }
        return maskPairs(cookie, ";", keys);
    }

    private static String maskPairs(String text, String separator, String[] keys) {
        String[] pairs = text.split(separator, -1);
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0 && shouldMask(pairs[i].substring(0, eq).trim(), keys)) {
                String value = pairs[i].substring(eq + 1);
                pairs[i] = pairs[i].substring(0, eq + 1) + value.substring(0, Math.min(2, value.length())) + MASK;
            }
        }
        return TextUtils.join(separator, pairs);
    }

    private static boolean shouldMask(String name, String[] keys) {
        if (keys == null) {
            return true;
        }
        for (String key : keys) {
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system WebView's default user agent, or the http agent when the WebView is unavailable.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }
}
