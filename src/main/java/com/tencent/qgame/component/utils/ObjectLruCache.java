package com.tencent.qgame.component.utils;

import android.util.LruCache;

/**
 * Memory cache of objects by key; maxSize counts entries.
 */
public class ObjectLruCache extends LruCache<String, Object> {

    public ObjectLruCache(int maxSize) {
        super(maxSize);
    }
}
