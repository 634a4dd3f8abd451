/*
 * Holds a static table of plugin descriptions. When the class loads, it numbers them from 1 and
 * indexes the enabled ones by key in pluginsByName. With PLUGINS empty as shown, the loop runs
 * zero times and the map stays empty.
 */
package com.tencent.qgame.component.webview.plugin2;

import java.util.HashMap;
import java.util.Map;

/**
 * Register the plugins in app
 *
 */
public class PluginRegistry {

    public static final String INSERT_PLUGINS_ARRAY = "insertPluginsArray";
    public static final Map<String, PluginInfo> pluginsByName = new HashMap<>();
    public static final PluginInfo[] PLUGINS = new PluginInfo[] {
    };

    public static class PluginInfo {
        public Class<? extends WebPlugin> pluginClass;
        public String title;
        public String description;
        public String key;
        public int index;
        public boolean enabled;

        /**
         * The name argument becomes key, the lookup key in pluginsByName; every entry starts
         * enabled.
         */
        public PluginInfo(Class<? extends WebPlugin> mClass, String name, String title, String description) {
            this.pluginClass = mClass;
            this.title = title;
            this.description = description;
            this.key = name;
            this.enabled = true;
        }
    }

    static {
        for (int i = 0, size = PLUGINS.length; i < size; i++) {
            PluginInfo info = PLUGINS[i];
            info.index = i + 1;
            // Entries with a null or empty key are numbered but not indexed, and a repeated key
            // keeps the later entry.
            if (info.enabled && (info.key != null) && info.key.length() > 0) {
                pluginsByName.put(info.key, info);
            }
        }
    }
}
