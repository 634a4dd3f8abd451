/*
 * Per-account cache entry stored at <filesDir>/<uin>/<key> in internal storage. Both the uin and
 * the key must be non-empty. The uin folder is looked up, and created if missing, on every getFile
 * call, while the File itself is built once and reused. A null result means the folder could not
 * be created.
 */
package com.tencent.qgame.component.utils.cache;

import android.content.Context;

import com.tencent.qgame.component.utils.ApplicationHolder;
import com.tencent.qgame.component.utils.CollectionUtils;

import java.io.File;

public class UinCache implements CacheEntry {

    private File file;

    private String uin;
    private String key;

    public UinCache(String uin, String key) {
        if (CollectionUtils.isEmpty(uin)) {
            throw new IllegalArgumentException("uin cannot be empty.");
        }

        if (CollectionUtils.isEmpty(key)) {
            throw new IllegalArgumentException("cache key cannot be empty");
        }

        this.uin = uin;
        this.key = key;
    }

    @Override
    public File getFile() {
        // Because the folder check runs on every call, a deleted uin folder is recreated before
        // the cached File is returned.
        File dir = getUinDirectory(uin);
        File file = null;
        if (dir != null) {
            if (this.file == null) {
                this.file = new File(dir, key);
            }
            file = this.file;
        }
        return file;
    }

    /**
     * For uin 10001 and key avatar the entry resolves to <filesDir>/10001/avatar; a failing mkdirs
     * returns null rather than throwing, so callers must check getFile for null.
     */
    protected File getUinDirectory(String uin) {
        Context context = ApplicationHolder.getInstance().getContext();
        File dir = new File(context.getFilesDir(), uin);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }
}
