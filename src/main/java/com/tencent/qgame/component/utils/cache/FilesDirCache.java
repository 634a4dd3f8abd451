/*
 * Cache entry named by a non-empty key inside the app's internal files directory. The File is
 * built on the first getFile call, cached and returned as is: there is no null check on the
 * directory and no timestamp refresh.
 */
package com.tencent.qgame.component.utils.cache;

import android.content.Context;

import com.tencent.qgame.component.utils.ApplicationHolder;
import com.tencent.qgame.component.utils.CollectionUtils;

import java.io.File;

public class FilesDirCache implements CacheEntry {

    private File file;
    private String key;

    public FilesDirCache(String key) {
        if (CollectionUtils.isEmpty(key)) {
            throw new IllegalArgumentException("cache key cannot be empty");
        }
        this.key = key;
    }

    @Override
    public File getFile() {
        if (file == null) {
            // getCacheDirectory is consulted only on this first call, so a root that changes later
            // is not picked up.
            file = new File(getCacheDirectory(), key);
        }
        return file;
    }

    protected File getCacheDirectory() {
        Context context = ApplicationHolder.getInstance().getContext();
        return context.getFilesDir();
    }
}
