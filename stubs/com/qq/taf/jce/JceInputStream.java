/*
 * Reads back only the layout this stub's JceOutputStream writes: a type byte, a varint tag,
 * zig-zag varint integers and varint lengths. The real JceInputStream reads a one-byte head with
 * the type in its low four bits and the tag in its high four bits, adding an extra tag byte for
 * tags of 15 and up. It also reads integers as fixed-width big-endian values, so bytes from the
 * real library and bytes from this stub are not interchangeable.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

/**
 * Stand-in for the struct codec's reader (com.qq.taf.jce, not served by any registry); reads the
 * format of JceOutputStream. Fields are looked up by tag in ascending order; an absent optional
 * field reads as the default passed in (primitives), "" (strings) or null (other values), an absent
 * required one throws JceDecodeException.
 */
public class JceInputStream {

    private byte[] buf;
    private int pos;
    private String encoding = "utf-8";

    public JceInputStream(byte[] bs) {
        this(bs, 0);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.buf = bs;
        this.pos = pos;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private long readVarint() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (pos >= buf.length) {
                throw new JceDecodeException("buffer ends inside a value");
            }
            int b = buf[pos++] & 0xff;
            v |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
    }

    private long readFixed(int bytes) {
        if (pos + bytes > buf.length) {
            throw new JceDecodeException("buffer ends inside a value");
        }
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xff);
        }
        return v;
    }

    private byte[] readBlock() {
        int n = (int) readVarint();
        if (n < 0 || pos + n > buf.length) {
            throw new JceDecodeException("bad length " + n);
        }
        byte[] bs = new byte[n];
        System.arraycopy(buf, pos, bs, 0, n);
        pos += n;
        return bs;
    }

    /**
     * Moves to the field with this tag, skipping lower tags, and returns its type; -1 (position
     * unchanged at the next field) if the struct or buffer ends or a higher tag comes first.
     */
    private int skipToTag(int tag, boolean required) {
        while (pos < buf.length) {
            int start = pos;
            int type = buf[pos++] & 0xff;
            long t = readVarint();
            if (type == STRUCT_END || t > (tag & 0xffffffffL)) {
                pos = start;
                break;
            }
            if (t == tag) {
                return type;
            }
            skipValue(type);
        }
        if (required) {
            throw new JceDecodeException("required field " + tag + " is absent");
        }
        return -1;
    }

    private void skipValue(int type) {
        switch (type) {
            case INT: readVarint(); break;
            case FLOAT: readFixed(4); break;
            case DOUBLE: readFixed(8); break;
            case STRING:
            case BYTES: readBlock(); break;
            default: readValue(type, null);
        }
    }

    private static JceDecodeException mismatch(int type, Object template) {
        return new JceDecodeException("type " + type + " does not fit " + template);
    }

    private long readLong(int type) {
        if (type != INT) {
            throw mismatch(type, "an integer");
        }
        long v = readVarint();
        return (v >>> 1) ^ -(v & 1);
    }

    private double readDouble(int type) {
        if (type == FLOAT) {
            return Float.intBitsToFloat((int) readFixed(4));
        } else if (type == DOUBLE) {
            return Double.longBitsToDouble(readFixed(8));
        }
        return readLong(type);
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? b : readLong(type) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? b : (byte) readLong(type);
    }

    public short read(short s, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? s : (short) readLong(type);
    }

    public int read(int i, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? i : (int) readLong(type);
    }

    public long read(long l, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? l : readLong(type);
    }

    public float read(float f, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? f : (float) readDouble(type);
    }

    public double read(double d, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? d : readDouble(type);
    }

    public String readString(int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? "" : (String) readValue(type, "");
    }

    public String read(String s, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? s : (String) readValue(type, "");
    }

    public byte[] read(byte[] template, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? null : (byte[]) readValue(type, template);
    }

    public JceStruct read(JceStruct template, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? null : (JceStruct) readValue(type, template);
    }

    /**
     * Reads the field as the template's type: a boxed primitive, String, byte[], List (its first
     * element gives the element type), Map (its first entry gives key and value types), JceStruct
     * (a new instance of its class) or an array. A null template reads any value in its own shape.
     */
    public Object read(Object template, int tag, boolean isRequire) {
        int type = skipToTag(tag, isRequire);
        return type < 0 ? null : readValue(type, template);
    }

    private Object readValue(int type, Object template) {
        switch (type) {
            case INT:
            case FLOAT:
            case DOUBLE:
                return readNumber(type, template);
            case STRING:
                if (template != null && !(template instanceof String)) {
                    throw mismatch(type, template);
                }
                try {
                    return new String(readBlock(), encoding);
                } catch (UnsupportedEncodingException e) {
                    throw new JceDecodeException(e.getMessage());
                }
            case BYTES:
                if (template != null && !(template instanceof byte[])) {
                    throw mismatch(type, template);
                }
                return readBlock();
            case LIST:
                return readList(template);
            case MAP:
                return readMapValue(template);
            case STRUCT_BEGIN:
                return readStruct(template);
            default:
                throw new JceDecodeException("unknown type " + type);
        }
    }

    private Object readNumber(int type, Object template) {
        if (template instanceof Float || template instanceof Double || (template == null && type != INT)) {
            double d = readDouble(type);
            return template instanceof Float ? (Object) (float) d : (Object) d;
        }
        long l = readLong(type);
        if (template == null || template instanceof Long) {
            return l;
        } else if (template instanceof Integer) {
            return (int) l;
        } else if (template instanceof Short) {
            return (short) l;
        } else if (template instanceof Byte) {
            return (byte) l;
        } else if (template instanceof Boolean) {
            return l != 0;
        } else if (template instanceof Character) {
            return (char) l;
        }
        throw mismatch(type, template);
    }

    private Object readList(Object template) {
        int n = (int) readVarint();
        Object elementTemplate = null;
        if (template instanceof List) {
            List<?> t = (List<?>) template;
            elementTemplate = t.isEmpty() ? null : t.get(0);
        } else if (template != null && template.getClass().isArray()) {
            elementTemplate = Array.getLength(template) > 0 ? Array.get(template, 0) : null;
        } else if (template != null) {
            throw mismatch(LIST, template);
        }
        List<Object> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(read(elementTemplate, 0, true));
        }
        if (template == null || template instanceof List) {
            return list;
        }
        Object array = Array.newInstance(template.getClass().getComponentType(), n);
        for (int i = 0; i < n; i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    private Object readMapValue(Object template) {
        if (template != null && !(template instanceof Map)) {
            throw mismatch(MAP, template);
        }
        Object keyTemplate = null, valueTemplate = null;
        if (template != null) {
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) template).entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<?, ?> entry = it.next();
                keyTemplate = entry.getKey();
                valueTemplate = entry.getValue();
            }
        }
        int n = (int) readVarint();
        HashMap<Object, Object> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            Object key = read(keyTemplate, 0, true);
            map.put(key, read(valueTemplate, 1, true));
        }
        return map;
    }

    /** Without a struct template the fields are skipped and null is returned. */
    private Object readStruct(Object template) {
        JceStruct struct = null;
        if (template instanceof JceStruct) {
            try {
                struct = (JceStruct) template.getClass().newInstance();
            } catch (Exception e) {
                throw new JceDecodeException("cannot create " + template.getClass().getName());
            }
            struct.readFrom(this);
        } else if (template != null) {
            throw mismatch(STRUCT_BEGIN, template);
        }
        while (true) {
            if (pos >= buf.length) {
                throw new JceDecodeException("struct has no end");
            }
            int type = buf[pos++] & 0xff;
            readVarint();
            if (type == STRUCT_END) {
                return struct;
            }
            skipValue(type);
        }
    }
}
