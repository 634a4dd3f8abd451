/*
 * Maps the four stream-exception integer codes, 0 to 3, to shared constant objects and back. The
 * private constructor registers each constant in the static __values array as the class
 * initializes. value() and toString() expose each constant's code and name, and the two convert
 * methods search the array by either of them.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播播放异常枚举类型
*/

public final class EStreamExceptionType implements Serializable
{
    /**
      正常
    */
    public static final int _EM_STREAM_EXCEPTION_TYPE_NORMAL = 0;

    /**
      机审
    */
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_MACHINE = 1;

    /**
      运营
    */
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR = 2;

    /**
      外团
    */
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN = 3;

    /**
     * Four slots, matching the four constants created below.
     */
    private static EStreamExceptionType[] __values = new EStreamExceptionType[4];

    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_NORMAL = new EStreamExceptionType(0, _EM_STREAM_EXCEPTION_TYPE_NORMAL, "EM_STREAM_EXCEPTION_TYPE_NORMAL");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_MACHINE = new EStreamExceptionType(1, _EM_STREAM_EXCEPTION_TYPE_BY_MACHINE, "EM_STREAM_EXCEPTION_TYPE_BY_MACHINE");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR = new EStreamExceptionType(2, _EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR, "EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN = new EStreamExceptionType(3, _EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN, "EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN");

    public int value()
    {
        return __value;
    }

    /**
     * Returns the first constant whose code matches. For example, convert(0) returns
     * EM_STREAM_EXCEPTION_TYPE_NORMAL, and negative codes match nothing.
     */
    public static EStreamExceptionType convert(int __value)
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

    public static EStreamExceptionType convert(String __str)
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

    /**
     * Returns the name given to the constructor, which convert(String) compares against. Changing
     * a name string changes which text resolves to that constant.
     */
    @Override
    public String
    toString()
    {
        return __T;
    }

    private EStreamExceptionType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
