/*
 * Holds a process-wide singleton that stores the Application and a per-file whitelist of throwable
 * classes. initRuntime must run before getApplication or the list-based setThrowableWhiteList, and
 * both of those throw IllegalStateException otherwise; the array-based overload does not check
 * this. Either setter replaces the whole whitelist. checkThrowableFilter then looks up a file name
 * and matches the given class by exact name against that entry.
 */
package com.example.release;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class RuntimeManager {

    private static final String TAG = "RuntimeManager";

    /**
     * Keyed by file name, so a later entry with the same name replaces an earlier one. Created
     * once in the constructor and afterwards only cleared and refilled.
     */
    private ConcurrentHashMap<String, ThrowableWhiteListItem> mThrowableWhiteMap;
    private Application mApplication;

    /**
     * Set only by initRuntime and never reset; it gates getApplication and the list-based setter.
     */
    private boolean mIsInitialize = false;

    private RuntimeManager() {
        mThrowableWhiteMap = new ConcurrentHashMap<>();
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class initialization
     * creates the instance lazily and once.
     */
    private static class SingletonHolder {
        private static final RuntimeManager INSTANCE = new RuntimeManager();
    }

    public static RuntimeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化Application对象
     *
     * @param application app对象
     */
    public RuntimeManager initRuntime(@NotNull Application application) {
        if (application == null) {
            throw new NullPointerException("RuntimeManager init, application is null");
        }
        mIsInitialize = true;
        mApplication = application;
        return this;
    }

    /**
     * 设置异常过滤列表
     *
     * @param throwableWhiteList 过滤列表
     */
    public RuntimeManager setThrowableWhiteList(@NotNull List<ThrowableWhiteListItem> throwableWhiteList) {

        if (throwableWhiteList == null) {
            throw new NullPointerException("RuntimeManager setThrowableWhiteList error, throwableWhiteList is null");
        }

        if (!mIsInitialize) {
            throw new IllegalStateException("RuntimeManager setThrowableWhiteList error, runtime is not initialize");
        }

        // Clearing first makes the call a full replacement. An empty list leaves every later check
        // with a non-empty file name returning true, because an empty map matches everything.
        mThrowableWhiteMap.clear();

        if (throwableWhiteList.size() > 0) {
            for (ThrowableWhiteListItem item : throwableWhiteList) {
                String name = item.getFileName();
                mThrowableWhiteMap.put(name, item);
            }
        }

        return this;
    }

    /**
     * 设置异常过滤列表，未指定异常类的文件默认过滤全部异常
     *
     * @param fileName   文件名
     * @param throwClass 异常类
     */
    public RuntimeManager setThrowableWhiteList(@NotNull String[] fileName, @NotNull Class[][] throwClass) {

        if (fileName == null) {
            throw new NullPointerException("RuntimeManager setThrowableWhiteList error, fileName is null");
        }

        if (throwClass == null) {
            throw new NullPointerException("RuntimeManager setThrowableWhiteList error, throwClass is null");
        }

        mThrowableWhiteMap.clear();

        for (int i = 0; i < fileName.length; i++) {
            String name = fileName[i];
            // Null or empty names are skipped and get no entry.
            if (!TextUtils.isEmpty(name)) {
                // Default for a name with no usable class row: a null row, an empty row, or no row
                // because throwClass is shorter than fileName. Example: fileName {"A","B"} with
                // throwClass {{IOException.class}} gives A → {IOException} and B → {Throwable}.
                Class[] throwCls = new Class[]{Throwable.class};

                if (i < throwClass.length) {
                    Class[] throwClsTmp = throwClass[i];
                    if (throwClsTmp != null && throwClsTmp.length > 0) {
                        throwCls = new Class[throwClsTmp.length];
                        System.arraycopy(
                                throwClsTmp,
                                0,
                                throwCls,
                                0,
                                throwClsTmp.length);
                    }

                }

                ThrowableWhiteListItem item =
                        new ThrowableWhiteListItem(name, throwCls);
                mThrowableWhiteMap.put(name, item);
            }
        }

        return this;
    }

    /**
     * 检查异常是否命中过滤列表；过滤列表为空或命中时返回true，否则返回false
     *
     * @param fileName     异常文件
     * @param throwable    捕获到的异常类
     * @return true，列表为空或命中过滤列表；false，未命中
     */
    public boolean checkThrowableFilter(String fileName, Class throwable) {

        // An empty file name never matches, even when the whitelist is empty.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (mThrowableWhiteMap == null) {
            return true;
        }

        // An empty whitelist matches every file, while a non-empty one matches only listed files.
        if (mThrowableWhiteMap.size() > 0) {
            ThrowableWhiteListItem item = mThrowableWhiteMap.get(fileName);

            if (item != null) {

                if (item.isAllThrowableFilter()) {
                    return true;
                } else {

                    Class[] throwableClass = item.getThrowableClassList();
                    if (throwableClass.length > 0) {

                        for (Class cls : throwableClass) {
                            // Classes are compared by exact name, so subclasses do not match: an
                            // entry of {IOException} returns true for IOException but false for
                            // FileNotFoundException.
                            if (TextUtils.equals(throwable.getName(), cls.getName())) {
                                return true;
                            }
                        }

                        return false;
                    }
                }
            }

            return false;
        }

        return true;
    }

    /**
     * get Application<br>
     * throws IllegalStateException if runtime manager is not initialized
     *
     * @return Application
     */
    public Application getApplication() {
        if (!mIsInitialize) {
            throw new IllegalStateException("RuntimeManager getApplication error, runtime is not initialize");
        }
        return mApplication;
    }

    boolean isInitialize() {
        return mIsInitialize;
    }
}
