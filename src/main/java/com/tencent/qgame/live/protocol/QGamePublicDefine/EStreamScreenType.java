/*
 * Maps the three screen-orientation integer codes, 0 to 2, to shared constant objects and back.
 * The constructor stores each constant in __values, and the convert methods search it by code or
 * by name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播流画面比例枚举
*/

public final class EStreamScreenType implements Serializable
{
    /**
      未知
    */
    public static final int _EM_STREAM_SCREEN_TYPE_DEFAULT = 0;

    /**
      横屏
    */
    public static final int _EM_STREAM_SCREEN_TYPE_HORIZONTAL = 1;

    /**
      竖屏
    */
    public static final int _EM_STREAM_SCREEN_TYPE_VECTICAL = 2;

    private static EStreamScreenType[] __values = new EStreamScreenType[3];

    /**
     * Slot and code coincide for each constant here, 0 through 2, though lookup still compares
     * codes rather than indexing.
     */
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_DEFAULT = new EStreamScreenType(0, _EM_STREAM_SCREEN_TYPE_DEFAULT, "EM_STREAM_SCREEN_TYPE_DEFAULT");
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_HORIZONTAL = new EStreamScreenType(1, _EM_STREAM_SCREEN_TYPE_HORIZONTAL, "EM_STREAM_SCREEN_TYPE_HORIZONTAL");
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_VECTICAL = new EStreamScreenType(2, _EM_STREAM_SCREEN_TYPE_VECTICAL, "EM_STREAM_SCREEN_TYPE_VECTICAL");

    public int value()
    {
        return __value;
    }

    public static EStreamScreenType convert(int __value)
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
     * Compares against toString() with equals. For example, "EM_STREAM_SCREEN_TYPE_VECTICAL" must
     * be spelled exactly as stored to resolve.
     */
    public static EStreamScreenType convert(String __str)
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
     * Each index must be unique and below 3, or a constant is overwritten or the class fails to
     * initialize.
     */
    private EStreamScreenType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
