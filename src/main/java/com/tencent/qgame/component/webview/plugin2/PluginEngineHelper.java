/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.qgame.component.webview.plugin2;

public class PluginEngineHelper {
}
