package com.tencent.wns.k;

import android.os.Build;

/**
 * Stand-in (network-channel SDK, obfuscated name): the device description; a() gives the
 * instance, a(boolean) the text (the flag asks for the long form, with the fingerprint).
 */
public class c {

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public String a(boolean full) {
        String info = "brand=" + Build.BRAND + "&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE
                + "&sdk=" + Build.VERSION.SDK_INT;
        return full ? info + "&fingerprint=" + Build.FINGERPRINT : info;
    }
}
