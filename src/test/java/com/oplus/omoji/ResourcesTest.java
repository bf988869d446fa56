/*
 * Walks the nested classes of R by reflection and asks the application's Resources what package,
 * type and entry each int field's id resolves to. Mismatches are collected rather than failing at
 * the first one, then reported together in one assertion.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Every field of the hand-kept R names a resource of the app's resource table under its own
     * type and name (a style's dots read as underscores); every R.styleable index picks the attr
     * that its field names.
     */
    @Test
    public void everyRFieldFindsItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            for (Field field : type.getDeclaredFields()) {
                // styleable holds two kinds of field: int[] groups, which are skipped here, and
                // int indexes named Group_attr, which are checked through their group.
                if (typeName.equals("styleable")) {
                    if (field.getType() == int.class) {
                        // The group is the text before the first underscore. For example, a field
                        // "MyView_color" gives group "MyView" and attr "color", so a group name
                        // must not itself contain an underscore.
                        String group = field.getName().substring(0, field.getName().indexOf('_'));
                        int[] attrs = (int[]) type.getField(group).get(null);
                        String attr = field.getName().substring(group.length() + 1);
                        // The index field's value picks one id out of the group's array, and that
                        // id must resolve to an attr of the same name.
                        check(res, attrs[field.getInt(null)], "attr", attr, wrong);
                    }
                } else {
                    // Any other field is checked under its nested class's simple name as the
                    // resource type; for example, R.drawable.icon must resolve to drawable/icon.
                    check(res, field.getInt(null), typeName, field.getName(), wrong);
                }
            }
        }
        assertTrue(wrong.size() + " fields without their resource: " + wrong, wrong.isEmpty());
    }

    private static void check(Resources res, int id, String type, String name, List<String> wrong) {
        String found;
        try {
            // Builds the text package:type/entry for comparison with the field it came from.
            found = res.getResourcePackageName(id) + ":" + res.getResourceTypeName(id) + "/"
                    + res.getResourceEntryName(id).replace('.', '_');
        } catch (Resources.NotFoundException e) {
            // An id with no resource is recorded as "nothing" instead of throwing, so the walk
            // goes on through the remaining fields.
            found = "nothing";
        }
        // The package must be com.oplus.omoji, so an id that resolves to the right type and name
        // in another package is still listed.
        if (!found.equals("com.oplus.omoji:" + type + "/" + name)) {
            // Each entry shows the id in hex beside what it actually resolved to.
            wrong.add(type + "/" + name + " (0x" + Integer.toHexString(id) + ": " + found + ")");
        }
    }
}
