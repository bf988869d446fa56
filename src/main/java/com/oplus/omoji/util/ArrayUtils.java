package com.oplus.omoji.util;

import java.util.Collection;
import java.util.Map;

/**
 * The app's side of the render layer's ArrayUtils, with the emptiness checks the app uses.
 */
public class ArrayUtils extends com.faceunity.fupta.utils.ArrayUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
