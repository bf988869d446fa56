// Stand-in for the system image's android.os.OplusSystemProperties (vendor property access, not in
// the public SDK). Reads and writes the platform's system properties.
package android.os;

public class OplusSystemProperties {

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static void set(String key, String val) {
        SystemProperties.set(key, val);
    }
}
