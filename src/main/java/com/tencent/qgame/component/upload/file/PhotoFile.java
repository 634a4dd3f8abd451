/*
 * Turns a photo path into JPEG bytes once, at construction, through a decode limited by MAX_WIDTH
 * and MAX_SIZE, and records failures in errorCode and errorMsg. The Bitmap is recycled right after
 * encoding, so only the byte array and the sample info are kept; getBytes returns that stored
 * array without re-encoding. Names, content type and params come from chained setters.
 */
package com.tencent.qgame.component.upload.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.ImageUtil;
import com.tencent.qgame.component.utils.Logger;

import java.io.ByteArrayOutputStream;

public class PhotoFile extends FormPart {

    private static final String TAG = "PhotoFile";
    private String formName;
    private String fileName;
    private byte[] bytes;
    private String params = "";
    private String fileType;
    private ImageUtil.SampleInfo imageInfo;

    private static final int MAX_WIDTH = 750;
    private static final int MAX_SIZE = 20000;

    public PhotoFile(String filePath) {

        // An empty or null path skips everything: bytes stays null and the error fields keep their
        // earlier values.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                ImageUtil.DecodeResult decodeResult = ImageUtil.decodeFileWithInfo(filePath, MAX_WIDTH, MAX_SIZE);
                if (decodeResult == null) {
                    // Error codes: -3 when decoding yields no result, -1 for an empty result or
                    // any exception, -8 for out of memory.
                    errorCode = -3;
                    errorMsg = "ImageFile decode error, decode image is null";
                }else {
                    Bitmap bitmap = decodeResult.bitmap;
                    imageInfo = decodeResult.sampleInfo;
                    bytes = toJpegBytes(bitmap);
                    if (imageInfo != null)
                        imageInfo.maxPixels = bytes.length;
                    if(bitmap == null || bytes.length <= 0) {
                        errorCode = -1;
                        errorMsg = "ImageFile decode error, empty file content";
                    }
                    if (bitmap != null) {
                        // Recycled after encoding, since the bytes hold everything getBytes needs.
                        bitmap.recycle();
                    }
                }
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "ImageFile decode oom");
                errorCode = -8;
                errorMsg = "ImageFile decode oom";
            } catch (Exception e) {
                Logger.e(TAG, "ImageFile decode error");
                e.printStackTrace();
                errorCode = -1;
                errorMsg = "ImageFile decode error:" + e.getMessage();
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
        // Null when the path was empty or an exception hit before encoding; empty when the decoded
        // bitmap was null.
        return bytes;
    }

    public PhotoFile setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public PhotoFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PhotoFile setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    private byte[] toJpegBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap == null) {
            Logger.i(TAG, "getStringImage bitmap = null");
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 85 here, against 100 in ImageFile, so photo uploads come out smaller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        bytes = baos.toByteArray();
        Logger.i(TAG, "getStringImage size=" + (bytes != null ? bytes.length : 0));
        return bytes;
    }

    @Override
    public String getParams() {
        return params;
    }

    public PhotoFile setParams(String params) {
        this.params = params;
        return this;
    }

    public ImageUtil.SampleInfo getImageInfo() {
        return imageInfo;
    }
}
