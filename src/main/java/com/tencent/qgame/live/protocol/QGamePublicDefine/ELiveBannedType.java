/*
 * Maps the two banned-type integer codes to shared constant objects and back. Each constant
 * carries its wire integer and its own name, and the private constructor files every constant into
 * the static __values array. Both convert methods search that array linearly, one by integer and
 * one by name, and hand back the shared instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播播放禁播枚举类型
*/

public final class ELiveBannedType implements Serializable
{
    /**
      房间禁播
    */
    public static final int _EM_LIVE_BANNED_TYPE_ROOM = 1;

    /**
      分时禁播
    */
    public static final int _EM_LIVE_BANNED_TYPE_TIME = 2;

    /**
     * This array must be declared before the constants, because static initializers run in textual
     * order and each constructor writes into it. Its length must equal the number of constants,
     * since convert dereferences every slot and an empty slot would throw NullPointerException.
     */
    private static ELiveBannedType[] __values = new ELiveBannedType[2];

    public static final ELiveBannedType EM_LIVE_BANNED_TYPE_ROOM = new ELiveBannedType(0, _EM_LIVE_BANNED_TYPE_ROOM, "EM_LIVE_BANNED_TYPE_ROOM");
    public static final ELiveBannedType EM_LIVE_BANNED_TYPE_TIME = new ELiveBannedType(1, _EM_LIVE_BANNED_TYPE_TIME, "EM_LIVE_BANNED_TYPE_TIME");

    public int value()
    {
        return __value;
    }

    public static ELiveBannedType convert(int __value)
    {
        for(int __i = 0; __i < __values.length; ++__i)
        {
            if(__values[__i].value() == __value)
            {
                return __values[__i];
            }
        }
        // With assertions enabled (-ea) an unknown code throws AssertionError; otherwise the
        // method falls through and returns null.
        assert(false);
        return null;
    }

    public static ELiveBannedType convert(String __str)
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

    private ELiveBannedType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
