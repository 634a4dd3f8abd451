/*
 * Reads and writes single values in one private preferences file named by PREF_NAME, obtained
 * through the Context on every call. When the context is null, each method logs a warning and
 * returns the caller's default or writes nothing. Most methods also catch any exception, print it
 * and fall back to the default. Writes use commit, which saves synchronously on the calling
 * thread, and putBooleanAndString stores two keys in a single commit.
 */
package com.tencent.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写操作
 */

public class SharedPrefsUtil {
    /**
     * Key names meant for callers to pass to these methods; nothing in this class reads them
     * itself.
     */
    public static final String KEY_CLOUD_SWITCH = "cloud_switch";
    public static final String KEY_SWITCH_FIRST_STATE = "switch_first_state";

    // 首选项数据文件名
    private static final String PREF_NAME = "msdk";


    /**
     * A missing key returns defaultVal. A key stored with another type makes getString throw, and
     * the catch below then also yields defaultVal.
     */
    public static String getString2(final Context context,
                            final String key, final String defaultVal) {
        String result = defaultVal;
        if (context == null) {
            Logger.w("getString context is null");
            return result;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            result = sp.getString(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each put opens its own editor and commits right away, so a series of puts costs one
     * synchronous write apiece.
     */
    public static void putString(final Context context, final String key, final String val) {
        if (context == null) {
            Logger.w("putString context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultVal for a null context, a missing key, or any exception while reading, such
     * as a key stored with a non-boolean value.
     */
    public static boolean getBoolean2(final Context context, final String key, final boolean defaultVal) {
        boolean value = defaultVal;
        if (context == null) {
            Logger.w("getBoolean context is null");
            return value;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            value = sp.getBoolean(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putBoolean(final Context context, final String key, final boolean val) {
        if (context == null) {
            Logger.w("putBoolean context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other getters, this one has no try block. An exception from getInt, for example
     * when the key holds a non-int value, reaches the caller instead of producing defaultVal.
     */
    public static int getInt2(final Context context, final String key, final int defaultVal) {
        int value = defaultVal;
        if (context == null) {
            Logger.w("getInt context is null");
            return value;
        }
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        value = sp.getInt(key, defaultVal);
        return value;
    }


    /**
     * The null-context and exception handling is the same as in getBoolean2; either case yields
     * defaultVal.
     */
    public static long getLong2(final Context context, final String key, final long defaultVal) {
        long value = defaultVal;
        if (context == null) {
            Logger.w("getLong context is null");
            return value;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            value = sp.getLong(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putInt(final Context context, final String key, final int value) {
        if (context == null) {
            Logger.w("putInt context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(final Context context, final String key, final long value) {
        if (context == null) {
            Logger.w("putLong context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values go through one editor and one commit, so they are written together. A null
     * context writes neither of them.
     */
    public static void putBooleanAndString(final Context context, final String keyBl, final boolean valueBl, final String keySt, final String valueSt) {
        if (context == null) {
            Logger.w("putDouble context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(keyBl, valueBl);
            editor.putString(keySt, valueSt);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除key对应的值
     */
    public static void remove(final Context context, final String key) {
        if (context == null) {
            Logger.w("cleanKey context is null");
            return;
        }
        try {
            final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
