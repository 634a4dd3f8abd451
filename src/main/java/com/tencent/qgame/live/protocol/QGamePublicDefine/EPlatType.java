/*
 * Maps the seven platform integer codes, from -1 up to 5, to shared constant objects and back. The
 * private constructor registers each constant in the static __values array during class
 * initialization. Both convert methods read that array to turn a code or a constant name into the
 * matching instance. value() and toString() return the stored code and name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  平台类型
*/

public final class EPlatType implements Serializable
{
    /**
      未知
    */
    public static final int _EM_PLAT_TYPE_UNKOWN = -1;

    /**
      ALL平台
    */
    public static final int _EM_PLAT_TYPE_ALL = 0;

    /**
      ANDROID平台
    */
    public static final int _EM_PLAT_TYPE_ANDROID = 1;

    /**
      IOS平台
    */
    public static final int _EM_PLAT_TYPE_IOS = 2;

    /**
      MAC平台
    */
    public static final int _EM_PLAT_TYPE_MAC = 3;

    /**
      WIN平台
    */
    public static final int _EM_PLAT_TYPE_WIN = 4;

    /**
      LINUX平台
    */
    public static final int _EM_PLAT_TYPE_LINUX = 5;

    /**
     * Seven slots, one for each constant including the unknown entry. Every slot is filled before
     * any convert call can run.
     */
    private static EPlatType[] __values = new EPlatType[7];

    /**
     * Slot index and code differ in this class: slot 0 holds code -1, so each code equals its slot
     * minus one. For example, convert(-1) returns on the first iteration, and convert(5) returns
     * EM_PLAT_TYPE_LINUX from slot 6. Never index __values by code.
     */
    public static final EPlatType EM_PLAT_TYPE_UNKOWN = new EPlatType(0, _EM_PLAT_TYPE_UNKOWN, "EM_PLAT_TYPE_UNKOWN");
    public static final EPlatType EM_PLAT_TYPE_ALL = new EPlatType(1, _EM_PLAT_TYPE_ALL, "EM_PLAT_TYPE_ALL");
    public static final EPlatType EM_PLAT_TYPE_ANDROID = new EPlatType(2, _EM_PLAT_TYPE_ANDROID, "EM_PLAT_TYPE_ANDROID");
    public static final EPlatType EM_PLAT_TYPE_IOS = new EPlatType(3, _EM_PLAT_TYPE_IOS, "EM_PLAT_TYPE_IOS");
    public static final EPlatType EM_PLAT_TYPE_MAC = new EPlatType(4, _EM_PLAT_TYPE_MAC, "EM_PLAT_TYPE_MAC");
    public static final EPlatType EM_PLAT_TYPE_WIN = new EPlatType(5, _EM_PLAT_TYPE_WIN, "EM_PLAT_TYPE_WIN");
    public static final EPlatType EM_PLAT_TYPE_LINUX = new EPlatType(6, _EM_PLAT_TYPE_LINUX, "EM_PLAT_TYPE_LINUX");

    public int value()
    {
        return __value;
    }

    public static EPlatType convert(int __value)
    {
        for(int __i = 0; __i < __values.length; ++__i)
        {
            if(__values[__i].value() == __value)
            {
                return __values[__i];
            }
        }
        // A code outside -1 to 5 ends here. It throws AssertionError only under -ea and otherwise
        // returns null, so callers must check the result for null.
        assert(false);
        return null;
    }

    public static EPlatType convert(String __str)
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

    private EPlatType(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
