/*
 * Maps the nine frame show-style integer codes to shared constant objects and back. Class
 * initialization builds one instance per code, and the private constructor stores each instance at
 * a fixed slot in __values. The two convert methods search that array by integer value or by name,
 * and value() and toString() read the pair back out. Callers compare the returned instances by
 * identity or pass them on. Each lookup depends on the array having been fully filled during class
 * initialization.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
  直播展示框架类型枚举
*/

public final class ELiveFrameShowStyle implements Serializable
{
    /**
      Banner类型
    */
    public static final int _EM_SHOW_STYLE_BANNER = 0;

    /**
      4个直播间
    */
    public static final int _EM_SHOW_STYLE_4_BLOCK = 1;

    /**
    1个直播间
    */
    public static final int _EM_SHOW_STYLE_1_BLOCK = 2;

    /**
     个人资料展示
     */
    public static final int _EM_SHOW_STYLE_PROFILE = 3;

    /**
     全行列表
     */
    public static final int _EM_SHOW_STYLE_LINE = 4;

    /**
      feeds流展示风格
    */
    public static final int _EM_SHOW_STYLE_FEED = 5;

    /**
      预留
    */
    public static final int _EM_SHOW_STYLE_RESERVE = 6;

    /**
     顶部菜单入口
     */
    public static final int _EM_SHOW_STYLE_TOP_MENU = 7;

    /**
     关注区域
     */
    public static final int _EM_SHOW_STYLE_USER_FOLLOW = 8;

    /**
     * Nine slots for nine constants. If a constant is added, this size and its constructor index
     * must change with it, or the constructor throws ArrayIndexOutOfBoundsException while the
     * class is initializing.
     */
    private static ELiveFrameShowStyle[] __values = new ELiveFrameShowStyle[9];

    /**
     * The first constructor argument is the array slot and the second is the wire value. They
     * happen to be equal for every style here, 0 through 8, but lookup never relies on that.
     */
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_BANNER = new ELiveFrameShowStyle(0, _EM_SHOW_STYLE_BANNER, "EM_SHOW_STYLE_BANNER");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_4_BLOCK = new ELiveFrameShowStyle(1, _EM_SHOW_STYLE_4_BLOCK, "EM_SHOW_STYLE_4_BLOCK");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_1_BLOCK = new ELiveFrameShowStyle(2, _EM_SHOW_STYLE_1_BLOCK, "EM_SHOW_STYLE_1_BLOCK");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_PROFILE = new ELiveFrameShowStyle(3, _EM_SHOW_STYLE_PROFILE, "EM_SHOW_STYLE_PROFILE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_LINE = new ELiveFrameShowStyle(4, _EM_SHOW_STYLE_LINE, "EM_SHOW_STYLE_LINE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_FEED = new ELiveFrameShowStyle(5, _EM_SHOW_STYLE_FEED, "EM_SHOW_STYLE_FEED");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_RESERVE = new ELiveFrameShowStyle(6, _EM_SHOW_STYLE_RESERVE, "EM_SHOW_STYLE_RESERVE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_TOP_MENU = new ELiveFrameShowStyle(7, _EM_SHOW_STYLE_TOP_MENU, "EM_SHOW_STYLE_TOP_MENU");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_USER_FOLLOW = new ELiveFrameShowStyle(8, _EM_SHOW_STYLE_USER_FOLLOW, "EM_SHOW_STYLE_USER_FOLLOW");

    public int value()
    {
        return __value;
    }

    /**
     * Scans the slots in order and returns the first constant whose value matches. For example,
     * convert(4) checks slots 0 to 4 and returns EM_SHOW_STYLE_LINE, while convert(9) matches
     * nothing.
     */
    public static ELiveFrameShowStyle convert(int __value)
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
     * Matching uses String.equals against toString(), so it is exact and case-sensitive. For
     * example, "em_show_style_feed" finds nothing, and a null argument never matches.
     */
    public static ELiveFrameShowStyle convert(String __str)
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

    private ELiveFrameShowStyle(int index, int val, String str)
    {
        __T = str;
        __value = val;
        __values[index] = this;
   }

    private int __value;
    private String __T = new String();
}
