/*
 * Supplies a form part of a chosen byte count for network tests; getBytes returns a new array of
 * size zero bytes on every call, and names and params come from chained setters.
 */
package com.tencent.qgame.component.upload.file;

public class NetTestFile extends FormPart {

    private static final String TAG = "NetTestFile";
    private String params = "";
    private String formName;
    private String fileName;
    private String contentType = "multipart/form-data";
    private int size;

    /**
     * A negative size makes getBytes throw NegativeArraySizeException, since nothing checks it
     * here.
     */
    public NetTestFile(int size) {
        this.size = size;
    }

    public NetTestFile setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public NetTestFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public NetTestFile setContentType(String contentType) {
        this.contentType = contentType;
        return this;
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
        return contentType;
    }

    @Override
    public byte[] getBytes() {
        // Allocation happens on every call, so a large size costs that much memory each time the
        // body is requested.
        return new byte[size];
    }

    @Override
    public String getParams() {
        return params;
    }

    public NetTestFile setParams(String params) {
        this.params = params;
        return this;
    }
}
