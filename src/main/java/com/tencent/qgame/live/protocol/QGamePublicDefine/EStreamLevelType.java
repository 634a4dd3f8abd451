/*
 * Maps the three stream-level integer codes, 1 to 3, to shared constant objects and back. The
 * constructor fills __values during class initialization, and the convert methods look up a code
 * or a name there.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播清晰度枚举类
*/

public final class EStreamLevelType implements Serializable
{
    /**
      低清
    */
    public static final int _EM_STREAM_LEVEL_TYPE_LOW = 1;

    /**
      中清
    */
    public static final int _EM_STREAM_LEVEL_TYPE_MID = 2;

    /**
      高清
    */
    public static final int _EM_STREAM_LEVEL_TYPE_HIG = 3;

    private static EStreamLevelType[] __values = new EStreamLevelType[3];

    /**
     * Codes run one above their slots. For example, convert(3) returns EM_STREAM_LEVEL_TYPE_HIG
     * from slot 2.
     */
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_LOW = new EStreamLevelType(0, _EM_STREAM_LEVEL_TYPE_LOW, "EM_STREAM_LEVEL_TYPE_LOW");
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_MID = new EStreamLevelType(1, _EM_STREAM_LEVEL_TYPE_MID, "EM_STREAM_LEVEL_TYPE_MID");
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_HIG = new EStreamLevelType(2, _EM_STREAM_LEVEL_TYPE_HIG, "EM_STREAM_LEVEL_TYPE_HIG");

    public int value()
    {
        return __value;
    }

    public static EStreamLevelType convert(int __value)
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

    /**
     * Exact, case-sensitive name match. An unknown or null name throws AssertionError under -ea
     * and otherwise returns null.
     */
    public static EStreamLevelType convert(String __str)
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

    private EStreamLevelType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
