/*
 * Emptiness checks for collections and text that accept null.
 */
package com.tencent.qgame.component.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        // trim strips every character up to a space, so tabs, newlines and other control
        // characters also count as blank.
        return text == null || text.trim().length() == 0;
    }
}
