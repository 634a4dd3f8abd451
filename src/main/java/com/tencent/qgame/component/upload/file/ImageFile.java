/*
 * Wraps an image file as a form part whose body is a JPEG. The constructor decodes the path into a
 * Bitmap once, and each getBytes call compresses that Bitmap again at quality 100. Form name, file
 * name, content type and params come only from the chained setters, so they stay null (params
 * empty) until set.
 */
package com.tencent.qgame.component.upload.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.ImageUtil;
import com.tencent.qgame.component.utils.Logger;

import java.io.ByteArrayOutputStream;

public class ImageFile extends FormPart {

    private static final String TAG = "ImageFile";
    /**
     * Defaults to an empty string, so getParams returns null only if setParams(null) is called.
     */
    private String params = "";
    private String formName;
    private String fileName;
    private Bitmap bitmap;
    private String fileType;

    public ImageFile(String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            // Decode failures, out-of-memory included, are only logged; bitmap then stays null and
            // getBytes yields an empty array.
            try {
                bitmap = ImageUtil.decodeFile(filePath);
            } catch (OutOfMemoryError e) {
                Logger.i(TAG, "ImageFile decode oom");
            } catch (Exception e) {
                Logger.i(TAG, "ImageFile decode error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getContentType() {
        return fileType;
    }

    @Override
    public byte[] getBytes() {
        return toJpegBytes(bitmap);
    }

    public ImageFile setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public ImageFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageFile setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    private byte[] toJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.i(TAG, "getStringImage bitmap = null");
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The output is not cached, so every getBytes call redoes the full-quality compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public String getParams() {
        return params;
    }

    public ImageFile setParams(String params) {
        this.params = params;
        return this;
    }
}
