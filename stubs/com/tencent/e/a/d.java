package com.tencent.e.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the page-accelerator SDK: the engine. It pre-creates one load per accelerated url
 * (as the runtime decides) and fetches nothing.
 */
public class d {

    private static d instance;

    private final f runtime;
    private final Map<String, g> sessions = new HashMap<>();

    private d(f runtime, a_2 config) {
        this.runtime = runtime;
    }

    /** whether the engine exists */
    public static synchronized boolean b() {
        return instance != null;
    }

    /** create the engine */
    public static synchronized d a(f runtime, a_2 config) {
        if (instance == null) {
            instance = new d(runtime, config);
        }
        return instance;
    }

    /** the engine */
    public static synchronized d a() {
        return instance;
    }

    /** pre-create a load; false for an empty, not accelerated or already created url */
    public synchronized boolean a(String url, i config) {
        if (url == null || url.length() == 0 || !runtime.b(url) || sessions.containsKey(url)) {
            return false;
        }
        sessions.put(url, new g(url));
        return true;
    }
}
