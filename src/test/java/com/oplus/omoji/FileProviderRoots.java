package com.oplus.omoji;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static cache, while every Robolectric test has its
 * own files folder: a test that hands out FileProvider URIs forgets the earlier test's roots first.
 */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
