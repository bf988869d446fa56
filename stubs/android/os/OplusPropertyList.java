// Stand-in for the system image's android.os.OplusPropertyList (names of vendor system
// properties). Callers only test by reflection that a property name is declared.
package android.os;

public class OplusPropertyList {
    public static final String PROPERTY_OMOJI_VOIP_VERSION = "persist.sys.oplus.omoji.voip.version";
}
