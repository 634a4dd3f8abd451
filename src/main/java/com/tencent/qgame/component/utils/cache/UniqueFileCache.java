/*
 * Cache entry with a randomly generated file name in the app's external cache directory, which can
 * later be moved into hashed key storage. The File is built on the first successful directory
 * lookup and reused. Subclasses can replace the directory, or set fileName themselves through the
 * package-private constructor.
 */
package com.tencent.qgame.component.utils.cache;

import android.content.Context;

import com.tencent.qgame.component.utils.ApplicationHolder;

import java.io.File;
import java.util.UUID;

public class UniqueFileCache implements CacheEntry {

    protected File file;
    protected String fileName;

    /**
     * Leaves fileName null; the subclass constructor must assign it before getFile is called.
     */
    UniqueFileCache() {
    }

    public UniqueFileCache(String prefix, String extension) {
        // For prefix img and extension jpg this yields img_<random UUID>.jpg, so separate
        // instances get distinct names.
        this.fileName = prefix + "_" + UUID.randomUUID().toString() + "." + extension;
    }

    @Override
    public File getFile() {
        File dir = getCacheDirectory();
        File file = null;
        if (dir != null) {
            if (this.file == null) {
                this.file = new File(dir, fileName);
            }
            file = this.file;
        }
        return file;
    }

    /**
     * Moves this file to the path HashedCache derives for key and returns that entry, or null if
     * either path is unavailable or the rename fails.
     */
    public HashedCache migrateTo(String key) {
        HashedCache dst = new HashedCache(key);
        File f = dst.getFile();
        File src = getFile();
        if (f != null && src != null) {
            File parent = f.getParentFile();
            if (parent != null) {
                // The two hash-named subfolders are created first because renameTo does not create
                // missing parent directories; the mkdirs result is ignored, and a failure shows up
                // as a failed rename.
                parent.mkdirs();
            }
            if (src.renameTo(f))
            {
                return dst;
            }
        }
        return null;
    }

    protected File getCacheDirectory() {
        Context context = ApplicationHolder.getInstance().getContext();
        return context.getExternalCacheDir();
    }

}
