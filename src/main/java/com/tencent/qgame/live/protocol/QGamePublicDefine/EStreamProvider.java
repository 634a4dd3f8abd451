/*
 * Maps the four stream-provider integer codes, 0 to 3, to shared constant objects and back. Each
 * constant registers itself in __values through the private constructor. Both convert methods
 * resolve a code or a name by searching that array.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播流播放提供商枚举
*/

public final class EStreamProvider implements Serializable
{
    /**
      默认播放商
    */
    public static final int _EM_SPROVIDER_DEFAULT = 0;

    /**
      腾讯视频播放商
    */
    public static final int _EM_SPROVIDER_TX_VIDEO = 1;

    /**
      腾讯云播放商
    */
    public static final int _EM_SPROVIDER_TX_CLOUD = 2;

    /**
      同时使用腾讯视频、云播放商
    */
    public static final int _EM_SPROVIDER_TX_ALL = 3;

    /**
     * Sized for exactly four constants. It must stay declared above them so that it exists when
     * their constructors run.
     */
    private static EStreamProvider[] __values = new EStreamProvider[4];

    public static final EStreamProvider EM_SPROVIDER_DEFAULT = new EStreamProvider(0, _EM_SPROVIDER_DEFAULT, "EM_SPROVIDER_DEFAULT");
    public static final EStreamProvider EM_SPROVIDER_TX_VIDEO = new EStreamProvider(1, _EM_SPROVIDER_TX_VIDEO, "EM_SPROVIDER_TX_VIDEO");
    public static final EStreamProvider EM_SPROVIDER_TX_CLOUD = new EStreamProvider(2, _EM_SPROVIDER_TX_CLOUD, "EM_SPROVIDER_TX_CLOUD");
    public static final EStreamProvider EM_SPROVIDER_TX_ALL = new EStreamProvider(3, _EM_SPROVIDER_TX_ALL, "EM_SPROVIDER_TX_ALL");

    public int value()
    {
        return __value;
    }

    /**
     * A linear scan with code and slot equal here. For example, convert(2) stops at slot 2 and
     * returns EM_SPROVIDER_TX_CLOUD, and convert(4) returns null when assertions are off.
     */
    public static EStreamProvider convert(int __value)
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

    public static EStreamProvider convert(String __str)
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

    private EStreamProvider(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
