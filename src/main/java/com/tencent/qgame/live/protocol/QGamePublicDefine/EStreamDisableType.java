/*
 * Maps the five stream-disable reason codes, 0 to 4, to shared constant objects and back. Class
 * initialization creates each constant once, and the private constructor stores it at its slot in
 * __values. The integer and string convert methods search that array and return the shared
 * instance, or null when assertions are off and nothing matches.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
   屏蔽类型
*/

public final class EStreamDisableType implements Serializable
{
    /**
      默认
    */
    public static final int _EM_STREAM_DISABLE_TYPE_DEFAULT = 0;

    /**
      播放影视内容
    */
    public static final int _EM_STREAM_DISABLE_TYPE_PLAY_MOVIES = 1;

    /**
      黄色画面
    */
    public static final int _EM_STREAM_DISABLE_TYPE_PORN = 2;

    /**
      错误AppId
    */
    public static final int _EM_STREAM_DISABLE_TYPE_WRONG_APPID = 3;

    /**
      其他原因等
    */
    public static final int _EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY = 4;

    /**
     * Five slots, one per constant. The array must exist before the constants below it are built,
     * because their constructors write into it.
     */
    private static EStreamDisableType[] __values = new EStreamDisableType[5];

    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_DEFAULT = new EStreamDisableType(0, _EM_STREAM_DISABLE_TYPE_DEFAULT, "EM_STREAM_DISABLE_TYPE_DEFAULT");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_PLAY_MOVIES = new EStreamDisableType(1, _EM_STREAM_DISABLE_TYPE_PLAY_MOVIES, "EM_STREAM_DISABLE_TYPE_PLAY_MOVIES");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_PORN = new EStreamDisableType(2, _EM_STREAM_DISABLE_TYPE_PORN, "EM_STREAM_DISABLE_TYPE_PORN");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_WRONG_APPID = new EStreamDisableType(3, _EM_STREAM_DISABLE_TYPE_WRONG_APPID, "EM_STREAM_DISABLE_TYPE_WRONG_APPID");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY = new EStreamDisableType(4, _EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY, "EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY");

    public int value()
    {
        return __value;
    }

    /**
     * Checks each slot in turn against value(). For example, convert(3) returns
     * EM_STREAM_DISABLE_TYPE_WRONG_APPID, and convert(5) matches nothing and returns null when
     * assertions are disabled.
     */
    public static EStreamDisableType convert(int __value)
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
     * The name must match toString() exactly. Passing null compares false against every name and
     * reaches the assert.
     */
    public static EStreamDisableType convert(String __str)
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

    private EStreamDisableType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
