/*
 * Supplies the default bridge plugins as a new list on every call, in the order UI, cookie, data,
 * device. The data and device handlers each accept only requests whose business name matches their
 * own module.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.event.CookiePlugin;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper;
import com.tencent.qgame.component.webview.plugin2.WebPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页JSBridge处理入口
 */
public class WebViewJsHandlerProvider extends WebAccelerateHelper.PluginListProvider {

    @Override
    public List<WebPlugin> createDefaultPlugins() {
        List<WebPlugin> WebPluginList = new ArrayList<>();
        WebPluginList.add(new UiApiPlugin());
        WebPluginList.add(new CookiePlugin());
        WebPluginList.add(new DataJsHandler());
        WebPluginList.add(new DeviceJsHandler());
        return WebPluginList;
    }
}
