/*
 * Cache entry named by a non-empty key inside the app's internal cache directory. getFile builds
 * the File once, reuses it and refreshes its modification time on every access. clear removes the
 * whole directory, not just this entry.
 */
package com.tencent.qgame.component.utils.cache;

import android.content.Context;

import com.tencent.qgame.component.utils.ApplicationHolder;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.FileUtils;

import java.io.File;

public class InternalCache implements CacheEntry {

    File file;
    String key;

    public InternalCache(String key){
        if(CollectionUtils.isEmpty(key)){
            throw new IllegalArgumentException("Cache key cannot be empty");
        }
        this.key = key;
    }

    @Override
    public File getFile() {
        if(file == null){
            file = new File(getCacheDirectory(),key);
        }
        // Applied on every call; the result is ignored, so a file not yet written stays absent.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    protected File getCacheDirectory(){
        Context context = ApplicationHolder.getInstance().getContext();
        return context.getCacheDir();
    }

    /**
     * Passes the entire cache directory to FileUtils.deleteFile, so every other entry stored there
     * is affected; the cached File reference in this object is kept.
     */
    public void clear(){
        FileUtils.deleteFile(getCacheDirectory());
    }
}
