/*
 * Cache entry under Android's download cache directory; the File is built once in the constructor
 * from the given relative path and returned unchanged by getFile.
 */
package com.tencent.qgame.component.utils.cache;

import android.Manifest;
import android.os.Environment;

import com.example.release.permission.Permission;

import java.io.File;

public final class DownloadCache implements CacheEntry {

    private File file;

    @Permission(value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public DownloadCache(String path){
        file = new File(Environment.getDownloadCacheDirectory(),path);
    }

    @Override
    public File getFile() {
        return file;
    }
}
