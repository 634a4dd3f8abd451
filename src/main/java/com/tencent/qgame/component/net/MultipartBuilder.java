/*
 * Accumulates multipart/form-data text in a StringBuilder: each addField appends a delimiter line,
 * a Content-Disposition header naming the field, a blank line, then the value and CRLF. toString
 * returns the text so far, or empty if no buffer exists. Calls chain by returning this, and a
 * boundary passed to one call overrides the constructor's for that part only.
 */
package com.tencent.qgame.component.net;

public class MultipartBuilder {

    private StringBuilder buffer;
    private String boundary = "";

    public MultipartBuilder(String buffer, String boundary) {
        super();
        if (null != buffer)
            this.buffer = new StringBuilder(buffer);
        else
            this.buffer = new StringBuilder();
        // A null boundary keeps the empty default, so delimiter lines then read just "--".
        if (null != boundary)
            this.boundary = boundary;
    }

    public MultipartBuilder(String buffer) {
        this(buffer, null);
    }

    public MultipartBuilder() {
        this(null);
    }

    public MultipartBuilder append2(String str) {
        if (null == buffer)
            buffer = new StringBuilder();
        if (str != null)
            buffer.append(str);
        return this;
    }

    @Override
    public String toString() {
        return null == buffer ? "" : buffer.toString();
    }

    public MultipartBuilder addField(String name, int value, String boundary) {
        return addField(name, String.valueOf(value), boundary);
    }

    public MultipartBuilder addField(String name, int value) {
        return addField(name, value, null);
    }

    public MultipartBuilder addField(String name, String value) {
        return addField(name, value, null);
    }

    /**
     * With boundary "XY", addField("a", "1") appends "--XY\r\nContent-Disposition: form-data;
     * name=\"a\"\r\n\r\n1\r\n".
     */
    public MultipartBuilder addField(String name, String value, String boundary) {
        if (null == buffer)
            buffer = new StringBuilder();
        if (null == boundary)
            buffer.append("--").append(this.boundary);
        else
            buffer.append("--").append(boundary);
        buffer.append("\r\n");
        buffer.append("Content-Disposition: form-data; name=\"").append(name).append("\"");
        buffer.append("\r\n");
        buffer.append("\r\n");
        // A null value is written as the text "null" by StringBuilder.append.
        buffer.append(value);
        buffer.append("\r\n");
        return this;
    }
}
