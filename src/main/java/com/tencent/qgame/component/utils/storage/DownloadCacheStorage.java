/*
 * Names a file in the platform's download cache directory as a cache entry, and getFile returns
 * that same File object on every call.
 */
package com.tencent.qgame.component.utils.storage;

import android.os.Environment;

import com.example.release.permission.Permission;
import com.tencent.qgame.component.utils.cache.CacheEntry;

import java.io.File;

public final class DownloadCacheStorage implements CacheEntry {

    private File mFile;

    @Permission(value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public DownloadCacheStorage(String filename) {
        // Only the path is built here; nothing creates the file or the directory.
        mFile = new File(Environment.getDownloadCacheDirectory(), filename);
    }

    @Override
    public File getFile() {
        return mFile;
    }
}
