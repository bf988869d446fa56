/*
 * Null-tolerant helpers for collections. A null collection is treated as empty with size 0, so
 * callers can test lists that were never filled without a separate null check.
 */
package com.oplus.omoji.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * null counts as 0.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
