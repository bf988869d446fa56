// Stand-in for com.oplus.wrapper.os.SystemProperties (the system image's wrapper over the hidden
// android.os.SystemProperties).
package com.oplus.wrapper.os;

public class SystemProperties {

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }
}
