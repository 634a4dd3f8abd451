package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Stand-in for the response packet of the struct codec (com.qq.jce.wup, not served by any
 * registry): a UniPacket that also carries the server's result, tag 4 code (0 = success) and
 * tag 5 description.
 */
public class TafUniPacket extends UniPacket {

    private int tafResultCode;
    private String tafResultDesc = "";

    public TafUniPacket() {
    }

    public int getTafResultCode() {
        return tafResultCode;
    }

    public void setTafResultCode(int tafResultCode) {
        this.tafResultCode = tafResultCode;
    }

    public String getTafResultDesc() {
        return tafResultDesc;
    }

    public void setTafResultDesc(String tafResultDesc) {
        this.tafResultDesc = tafResultDesc;
    }

    @Override
    protected void writeTo(JceOutputStream os) {
        super.writeTo(os);
        os.write(tafResultCode, 4);
        os.write(tafResultDesc, 5);
    }

    @Override
    protected void readFrom(JceInputStream is) {
        super.readFrom(is);
        tafResultCode = is.read(0, 4, false);
        tafResultDesc = is.readString(5, false);
    }
}
