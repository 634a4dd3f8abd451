/*
 * Unique-named cache file placed in a .tmp subfolder of the external cache, which is created on
 * demand. A second constructor accepts a fixed file name. clear targets the whole .tmp folder.
 */
package com.tencent.qgame.component.utils.cache;

import com.tencent.qgame.component.utils.FileUtils;

import java.io.File;

public class TempCache extends UniqueFileCache {

    public TempCache(String prefix, String extension) {
        super(prefix, extension);
    }

    /**
     * Uses the package-private no-argument parent constructor, so the name is taken as given and
     * is not made unique.
     */
    public TempCache(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected File getCacheDirectory() {
        File root = super.getCacheDirectory();
        File dst = null;
        if (root != null) {
            dst = new File(root, ".tmp");
            if (!dst.exists()) {
                // A failed mkdirs yields null, which the parent getFile turns into a null result.
                if (!dst.mkdirs()) {
                    return null;
                }
            }
        }
        return dst;
    }

    /**
     * getCacheDirectory recreates .tmp if it is missing before handing it to FileUtils.deleteFile.
     */
    public void clear() {
        FileUtils.deleteFile(getCacheDirectory());
    }

}
