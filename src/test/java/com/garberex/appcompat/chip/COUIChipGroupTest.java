/*
 * Checks that a single-selection chip group keeps one chip checked when the other is tapped, and
 * reports only that chip to its listener.
 */
package com.garberex.appcompat.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COUIChipGroupTest {

    /** The left/right colour radio of the editor: a tap on the other chip moves the one check. */
    @Test
    public void singleSelectionMovesTheCheckToTheTappedChip() {
        // Both chips and the group are built under the COUI main theme wrapped around the
        // application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.support.appcompat.R.style.Theme_COUI_Main);
        COUIChipGroup group = new COUIChipGroup(context);
        // Set before the chips are added, so both join a group that already allows one selection.
        group.setSingleSelection(true);
        COUIChip left = new COUIChip(context);
        COUIChip right = new COUIChip(context);
        group.addView(left);
        group.addView(right);
        List<List<Integer>> reported = new ArrayList<>();
        group.setOnCheckedStateChangeListener((g, checkedIds) -> reported.add(checkedIds));

        // Left is checked first, so the second click has a check to move.
        left.performClick();
        right.performClick();

        assertFalse(left.isChecked());
        assertTrue(right.isChecked());
        assertEquals(right.getId(), group.getCheckedChipId());
        // Only the last report is checked, and it must list the right chip's id alone.
        assertEquals(Collections.singletonList(right.getId()), reported.get(reported.size() - 1));
    }
}
