/*
 * Common contract for cache locations: each implementation resolves its entry to a File.
 */
package com.tencent.qgame.component.utils.cache;

import java.io.File;

public interface CacheEntry {
    public File getFile();
}
