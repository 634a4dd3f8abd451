/*
 * Writes the layout this stub's JceInputStream expects, which is not the real JCE encoding. The
 * real JceOutputStream packs type and tag into one head byte when the tag is under 15. It writes
 * integers big-endian in the fewest of 1, 2, 4 or 8 bytes, with zero as a head alone. It writes a
 * byte[] as a simple list rather than as a length-prefixed block.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the struct codec's writer (com.qq.taf.jce, not served by any registry).
 * Each field is a head (one type byte, then the tag as an unsigned varint) and a value:
 * INT zig-zag varint (boolean, byte, short, int, long), FLOAT 4 bytes, DOUBLE 8 bytes, STRING and
 * BYTES a varint length and the bytes, LIST a varint count and the elements under tag 0, MAP a
 * varint count and key/value pairs under tags 0/1, STRUCT the struct's fields up to STRUCT_END.
 */
public class JceOutputStream {

    static final int INT = 0, FLOAT = 1, DOUBLE = 2, STRING = 3, BYTES = 4, LIST = 5, MAP = 6,
            STRUCT_BEGIN = 7, STRUCT_END = 8;

    private final ByteArrayOutputStream out;
    private String encoding = "utf-8";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        out = new ByteArrayOutputStream(capacity);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void writeHead(int type, int tag) {
        out.write(type);
        writeVarint(tag & 0xffffffffL);
    }

    private void writeVarint(long v) {
        while ((v & ~0x7fL) != 0) {
            out.write((int) ((v & 0x7f) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    private void writeFixed(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >>> (i * 8)));
        }
    }

    public void write(boolean b, int tag) {
        write(b ? 1L : 0L, tag);
    }

    public void write(byte b, int tag) {
        write((long) b, tag);
    }

    public void write(short s, int tag) {
        write((long) s, tag);
    }

    public void write(int i, int tag) {
        write((long) i, tag);
    }

    public void write(long l, int tag) {
        writeHead(INT, tag);
        writeVarint((l << 1) ^ (l >> 63));
    }

    public void write(float f, int tag) {
        writeHead(FLOAT, tag);
        writeFixed(Float.floatToIntBits(f) & 0xffffffffL, 4);
    }

    public void write(double d, int tag) {
        writeHead(DOUBLE, tag);
        writeFixed(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        writeHead(STRING, tag);
        writeVarint(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int tag) {
        writeHead(BYTES, tag);
        writeVarint(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public <T> void write(Collection<T> list, int tag) {
        writeHead(LIST, tag);
        writeVarint(list == null ? 0 : list.size());
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead(MAP, tag);
        writeVarint(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(JceStruct struct, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        struct.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    /** Writes any value the typed methods take, boxed primitives and arrays included. */
    public void write(Object o, int tag) {
        if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof Number) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Character) {
            write((long) (Character) o, tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o != null && o.getClass().isArray()) {
            int n = Array.getLength(o);
            writeHead(LIST, tag);
            writeVarint(n);
            for (int i = 0; i < n; i++) {
                write(Array.get(o, i), 0);
            }
        } else {
            throw new IllegalArgumentException("cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
