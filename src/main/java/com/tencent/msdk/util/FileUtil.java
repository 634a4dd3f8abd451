/*
 * Static helpers that find or create an "MSDK" directory on external storage and delete a file or
 * a whole directory tree. The directory lives either under the app-specific external files area,
 * which holds the log file, or at the root of shared external storage. getLogFile builds on
 * getExternalLogDir, and no method keeps any state.
 */
package com.tencent.msdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    private static final String LOG_FILE_NAME = "msdk.log";
    private static final String DIR_NAME = "MSDK";

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * If getExternalLogDir returns null, File(File, String) treats the parent as absent, so the
     * result is a relative path made of the file name alone.
     */
    public static File getLogFile(Context context) {
        return new File(getExternalLogDir(context), LOG_FILE_NAME);
    }

    /**
     * Returns null for a null context or when no external files directory is available. mkdir
     * creates only the final MSDK level, and its result isn't checked, so the File comes back
     * either way.
     */
    public static File getExternalLogDir(Context context) {
        if(context == null) {
            return null;
        }

        File dir = null;
        final File extDir = context.getExternalFilesDir(null);
        if(extDir != null) {
            dir = new File(extDir, DIR_NAME);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        return dir;
    }

    /**
     * Uses the shared storage root rather than the app-specific area, and mkdirs also creates any
     * missing parent directories.
     */
    public static File getExternalAppDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Works depth-first, deleting children before their directory. The first failed delete stops
     * the walk and returns false, and entries already removed stay gone. Null or a missing path
     * also returns false.
     */
    public static boolean deleteRecursively(File file) {
        if(file == null) {
            return false;
        }
        if(!file.exists()) return false;
        if(file.isFile()) {
            return file.delete();
        }
        if(file.isDirectory() && file.list().length == 0) {
            return file.delete();
        }
        final String[] list = file.list();
        String path = file.getAbsolutePath();
        for(int i = 0; i < list.length; ++i) {
            // Adds a separator only when the path doesn't already end with one.
            final File obj = path.endsWith(File.separator) ? new File(path + list[i]) : new File(path + File.separator + list[i]);
            if(!deleteRecursively(obj)) {
                return false;
            }
        }
        return file.delete();
    }
}
