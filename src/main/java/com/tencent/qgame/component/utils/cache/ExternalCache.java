/*
 * Cache entry named by a non-empty key inside the app's external cache directory. The directory is
 * looked up again on every getFile call, while the File object is built once and reused. Its
 * modification time is refreshed on each access.
 */
package com.tencent.qgame.component.utils.cache;

import android.content.Context;

import com.tencent.qgame.component.utils.ApplicationHolder;
import com.tencent.qgame.component.utils.CollectionUtils;

import java.io.File;

public class ExternalCache implements CacheEntry {

    File file;
    String key;

    public ExternalCache(String key) {
        if (CollectionUtils.isEmpty(key)) {
            throw new IllegalArgumentException("cache key cannot be empty");
        }
        this.key = key;
    }

    @Override
    public File getFile() {
        File dir = getCacheDirectory();
        File file = null;
        // getExternalCacheDir returns null when external storage is unavailable; in that case null
        // is returned and the cached File stays unset, so a later call can still succeed.
        if (dir != null) {
            if (this.file == null) {
                this.file = new File(dir, key);
            }
            file = this.file;
            // Runs on every access, not only the first; the boolean result is ignored, so a file
            // that does not exist yet is neither created nor reported.
            file.setLastModified(System.currentTimeMillis()); // We need to update last modified
            // time.

        }
        return file;
    }

    /**
     * Protected so subclasses can choose a different root; getFile consults it on every call.
     */
    protected File getCacheDirectory() {
        Context context = ApplicationHolder.getInstance().getContext();
        return context.getExternalCacheDir();
    }
}
