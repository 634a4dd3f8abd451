/*
 * Maps the three play-mode integer codes, 1 to 3, to shared constant objects and back. The
 * constructor records each constant in __values, and the convert methods search that array by code
 * or by name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  码率方案
*/

public final class EPlayMode implements Serializable
{
    /**
      自动
    */
    public static final int _EM_PLAY_MODE_AUTO = 1;

    /**
      急速
    */
    public static final int _EM_PLAY_MODE_SPEEDY = 2;

    /**
      流畅
    */
    public static final int _EM_PLAY_MODE_SMOOTH = 3;

    private static EPlayMode[] __values = new EPlayMode[3];

    /**
     * Codes start at 1 while slots start at 0. For example, convert(2) finds EM_PLAY_MODE_SPEEDY
     * in slot 1, and convert(0) finds nothing.
     */
    public static final EPlayMode EM_PLAY_MODE_AUTO = new EPlayMode(0, _EM_PLAY_MODE_AUTO, "EM_PLAY_MODE_AUTO");
    public static final EPlayMode EM_PLAY_MODE_SPEEDY = new EPlayMode(1, _EM_PLAY_MODE_SPEEDY, "EM_PLAY_MODE_SPEEDY");
    public static final EPlayMode EM_PLAY_MODE_SMOOTH = new EPlayMode(2, _EM_PLAY_MODE_SMOOTH, "EM_PLAY_MODE_SMOOTH");

    public int value()
    {
        return __value;
    }

    public static EPlayMode convert(int __value)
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

    public static EPlayMode convert(String __str)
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
     * Stores the name and code, then claims the given slot. Each index must be unique and below 3,
     * or an earlier constant is overwritten.
     */
    private EPlayMode(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
