package com.tencent.base;

import android.app.Application;

/**
 * Stand-in for the network-channel SDK's global context (not served by any registry).
 */
public class BaseGlobal {

    public static void init(Application app, Object settings) {
    }
}
