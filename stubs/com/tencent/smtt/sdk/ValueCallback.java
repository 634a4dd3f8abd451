package com.tencent.smtt.sdk;

/**
 * Stand-in for the web-view engine's ValueCallback: the system one under the engine's name.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
