/*
 * A WebPlugin that adds nothing but the name "performance".
 */
package com.tencent.qgame.component.webview.event;

import com.tencent.qgame.component.webview.plugin2.WebPlugin;

/**
 * 页面性能插件
 */
public class PerformancePlugin extends WebPlugin {

    @Override
    public String getName() {
        return "performance";
    }
}
