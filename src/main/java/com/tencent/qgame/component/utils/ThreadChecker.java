/*
 * Precondition helpers: a false condition throws IllegalStateException and a null object throws
 * NullPointerException, and every overload ends in check(boolean, String) or checkNotNull(Object,
 * String).
 */
package com.tencent.qgame.component.utils;

/**
 * Precondition checks: each throws when its condition fails.
 */
public class ThreadChecker {

    public static void check(boolean condition) {
        // Without a message, the exception carries the default text "check failed".
        check(condition, "check failed");
    }

    public static void check(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalStateException(msg);
        }
    }

    /** Checks that the object is not null. */
    public static void check(Object object) {
        // Unlike the boolean overloads, this throws NullPointerException, not
        // IllegalStateException.
        checkNotNull(object);
    }

    public static void ensure(boolean condition) {
        check(condition);
    }

    public static void assertTrue(boolean condition, String msg) {
        check(condition, msg);
    }

    public static void checkNotNull(Object object) {
        checkNotNull(object, "object is null");
    }

    public static void checkNotNull(Object object, String msg) {
        if (object == null) {
            throw new NullPointerException(msg);
        }
    }
}
