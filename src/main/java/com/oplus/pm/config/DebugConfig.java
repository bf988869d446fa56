/*
 * Reads one system property once at class load into a debug flag.
 */
package com.oplus.pm.config;

import com.oplus.pm.reflect.SystemPropertiesReflector;

public class DebugConfig {
    public static final boolean assertPanicEnabled = SystemPropertiesReflector.getBoolean("persist.sys.assert.panic", false);
}
