package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;

/**
 * Stand-in for the request packet of the struct codec (com.qq.jce.wup, not served by any registry).
 * A packet names a servant and function and carries named values, each encoded with the
 * com.qq.taf.jce stand-in: tag 0 request id, 1 servant, 2 function, 3 map of name to encoded value.
 */
public class UniPacket {

    private static final HashMap<String, byte[]> MAP_TEMPLATE = new HashMap<>();

    static {
        MAP_TEMPLATE.put("", new byte[0]);
    }

    protected HashMap<String, byte[]> values = new HashMap<>();
    protected String encodeName = "utf-8";
    protected int requestId;
    protected String servantName = "";
    protected String funcName = "";

    public UniPacket() {
    }

    /** The flag selects the packet version; this stand-in has one version and keeps no flag. */
    public UniPacket(boolean useVersion3) {
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** A null value is not sent. */
    public <T> void put(String name, T value) {
        if (value == null) {
            return;
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        values.put(name, os.toByteArray());
    }

    /** The value in its own shape: integers as Long, struct values as null (use getByClass). */
    public Object get(String name) {
        return getByClass(name, null);
    }

    /** The value read as the template's type, or null if the packet does not carry it. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T template) {
        byte[] data = values.get(name);
        if (data == null) {
            return null;
        }
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        return (T) is.read((Object) template, 0, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        writeTo(os);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        readFrom(is);
    }

    protected void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        os.write(servantName, 1);
        os.write(funcName, 2);
        os.write(values, 3);
    }

    @SuppressWarnings("unchecked")
    protected void readFrom(JceInputStream is) {
        requestId = is.read(0, 0, true);
        servantName = is.readString(1, true);
        funcName = is.readString(2, true);
        values = (HashMap<String, byte[]>) is.read((Object) MAP_TEMPLATE, 3, true);
    }
}
