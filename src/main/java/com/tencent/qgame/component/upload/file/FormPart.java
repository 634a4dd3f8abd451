package com.tencent.qgame.component.upload.file;

/**
 * One file of a multipart upload: its form fields (getParams) and the file part itself.
 * errorCode/errorMsg tell why the file content could not be made (0 = none).
 */
public abstract class FormPart {

    public int errorCode = 0;
    public String errorMsg = "";

    public abstract String getFormName();

    public abstract String getFileName();

    public abstract String getContentType();

    public abstract byte[] getBytes();

    /** Multipart form fields sent before the file part, already framed by the boundary. */
    public abstract String getParams();
}
