/*
 * Holds one whitelist entry for RuntimeManager: a file name with its throwable classes, built once
 * in the constructor and read through getters. The constructor decides the match-all flag before
 * it stores the classes.
 */
package com.example.release;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Filter entry for one file name. If the class list is empty or contains Throwable itself, the list collapses
 * to {Throwable} and the entry matches every throwable.
 */
public class ThrowableWhiteListItem {

    private final String mFileName;
    private final Class[] mThrowableClassList;

    private boolean mIsAllThrowableFilter = false;

    public ThrowableWhiteListItem(@NotNull String fileName, @NotNull Class[] throwableClass) {
        if (throwableClass == null) {
            throw new NullPointerException("ThrowableWhiteListItem init, throwableClass is null");
        }

        mFileName = fileName;
        mIsAllThrowableFilter = false;

        if (throwableClass.length > 0) {
            for (Class throwableCls : throwableClass) {
                // The check is by class name, so only Throwable itself sets the flag; Exception or
                // Error do not.
                if (TextUtils.equals(throwableCls.getName(), Throwable.class.getName())) {
                    mIsAllThrowableFilter = true;
                }
            }
        } else {
            mIsAllThrowableFilter = true;
        }

        if (mIsAllThrowableFilter) {
            mThrowableClassList = new Class[1];
            mThrowableClassList[0] = Throwable.class;
        } else {
            mThrowableClassList = new Class[throwableClass.length];
            // The passed array is copied, but getThrowableClassList returns this stored array
            // itself, so a caller that changes it changes later checks.
            System.arraycopy(throwableClass, 0, mThrowableClassList, 0, throwableClass.length);
        }
    }

    @NotNull
    public String getFileName() {
        return mFileName;
    }

    @NotNull
    public Class[] getThrowableClassList() {
        return mThrowableClassList;
    }

    public boolean isAllThrowableFilter() {
        return mIsAllThrowableFilter;
    }
}
