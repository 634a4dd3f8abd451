/*
 * Holds one cookie's name, value, path and domain and renders them as one cookie string through
 * toString.
 */
package com.tencent.qgame.component.webview.callback;

import android.text.TextUtils;

public class Cookie {
    public String name = "";
    public String value = "";
    public String path = "";
    public String domain = "";

    public Cookie(String name, String value, String path, String domain) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
    }

    @Override
    public String toString() {
        String result = "";
        // With an empty name the result is the empty string. Otherwise any empty value, path or
        // domain is written as "/", so name "a" with everything else empty gives
        // "a=/;PATH=/;DOMAIN=/;".
        if (!TextUtils.isEmpty(this.name)) {
            result = result + this.name + "=";
            result = result + (TextUtils.isEmpty(this.value) ? "/" : this.value) + ";";
            result = result + "PATH=" + (TextUtils.isEmpty(this.path) ? "/" : this.path) + ";";
            result = result + "DOMAIN=" + (TextUtils.isEmpty(this.domain) ? "/" : this.domain) + ";";
        }

        return result;
    }
}
