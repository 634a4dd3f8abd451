package com.tencent.qgame.component.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /** The image's EXIF orientation tag, ORIENTATION_UNDEFINED if it cannot be read. */
    public static int readOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
