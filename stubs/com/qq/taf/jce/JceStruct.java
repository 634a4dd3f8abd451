package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for the struct codec's base class (com.qq.taf.jce, not served by any registry).
 * A struct writes its fields by tag and reads them back by tag; see JceOutputStream for the format.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }
}
