/*
 * External cache entry whose location comes from the MD5 of its key, spread over two levels of
 * subdirectories. It reuses the parent's key field, cached-file field and directory lookup but
 * replaces getFile. Unlike the parent, it does not refresh the modification time.
 */
package com.tencent.qgame.component.utils.cache;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.Logger;
import com.tencent.qgame.component.utils.Md5Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HashedCache extends ExternalCache {

    private static String TAG = HashedCache.class.getSimpleName();

    public HashedCache(String key) {
        super(key);
    }

    @Override
    public File getFile() {
        File dir = getCacheDirectory();
        File file = null;
        if (dir != null) {
            if (this.file == null) {
                try {
                    // For a hash beginning 3f9a the joined path is 3f/9a/<full hash>; the
                    // substrings need a hash of at least four characters.
                    String keyHash = Md5Utils.getMd5(key);
                    String[] paths =
                            new String[]{keyHash.substring(0, 2), keyHash.substring(2, 4), keyHash};
                    String path = TextUtils.join(File.separator, paths);
                    this.file = new File(getCacheDirectory(), path);
                } catch (UnsupportedEncodingException e) {
                    // this.file stays null here, so the call returns null and the hash is
                    // attempted again on the next call.
                    Logger.e(TAG, "Can't calc md5 sum for " + key);
                }
            }
            file = this.file;
        }
        return file;
    }
}
