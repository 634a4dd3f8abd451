/*
 * Maps the two decode-mode integer codes, 1 and 2, to shared constant objects and back. Both
 * convert methods resolve a code or a name through the __values array that the constructor fills.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播解码方式枚举类
*/

public final class EStreamDecodeMode implements Serializable
{
    /**
      硬解码
    */
    public static final int _EM_STREAM_HARD_CODE = 1;

    /**
      软解码
    */
    public static final int _EM_STREAM_SOFT_CODE = 2;

    private static EStreamDecodeMode[] __values = new EStreamDecodeMode[2];

    public static final EStreamDecodeMode EM_STREAM_HARD_CODE = new EStreamDecodeMode(0, _EM_STREAM_HARD_CODE, "EM_STREAM_HARD_CODE");
    public static final EStreamDecodeMode EM_STREAM_SOFT_CODE = new EStreamDecodeMode(1, _EM_STREAM_SOFT_CODE, "EM_STREAM_SOFT_CODE");

    public int value()
    {
        return __value;
    }

    /**
     * A linear search over two slots. convert(1) returns EM_STREAM_HARD_CODE; any other code
     * besides 2 falls through to the assert and null.
     */
    public static EStreamDecodeMode convert(int __value)
    {
        for(int __i = 0; __i < __values.length; ++__i)
        {
            if(__values[__i].value() == __value)
            {
                return __values[__i];
            }
        }
        assert(false);
        return null;
    }

    public static EStreamDecodeMode convert(String __str)
    {
        for(int __i = 0; __i < __values.length; ++__i)
        {
            if(__values[__i].toString().equals(__str))
            {
                return __values[__i];
            }
        }
        assert(false);
        return null;
    }

    @Override
    public String
    toString()
    {
        return __T;
    }

    /**
     * The field initializer on __T runs before this body, so the empty string it creates is
     * replaced right away by the given name.
     */
    private EStreamDecodeMode(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
