package com.tencent.base;

import android.app.Application;

/**
 * Stand-in for the network-channel SDK's base application (not served by any registry): the
 * application class the SDK expects; it adds nothing.
 */
public class BaseApplication extends Application {
}
