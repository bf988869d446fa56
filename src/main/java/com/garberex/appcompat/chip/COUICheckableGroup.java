/*
 * Tracks which chips of one group are checked, keyed by view id, and keeps each chip's checked
 * flag in step with that id set. Chips join through addCheckable, whose internal listener sends
 * every user toggle through checkInternal or uncheckInternal; check and clearCheck take the same
 * path from code. In single selection the previous id is dropped before a new one is added, and
 * with selection required an uncheck of the last checked chip is turned back by checking it again.
 * Only a change that really alters the set reaches the listener, as a copy of the ids.
 */
package com.garberex.appcompat.chip;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checked state of the chips of one group, by view id. In single selection, checking a chip
 * unchecks the other; with selection required, the last checked chip cannot be unchecked.
 */
class COUICheckableGroup<T extends COUIChip> {

    interface OnCheckedStateChangeListener {
        void onCheckedStateChanged(@NonNull Set<Integer> checkedIds);
    }

    /**
     * A second chip with the same id replaces the first in this map.
     */
    private final Map<Integer, T> mCheckables = new HashMap<>();
    /**
     * Holds at most one id while single selection is on.
     */
    private final Set<Integer> mCheckedIds = new HashSet<>();
    private OnCheckedStateChangeListener mOnCheckedStateChangeListener;
    private boolean mSingleSelection;
    private boolean mSelectionRequired;

    void setOnCheckedStateChangeListener(OnCheckedStateChangeListener listener) {
        mOnCheckedStateChangeListener = listener;
    }

    void addCheckable(T checkable) {
        mCheckables.put(checkable.getId(), checkable);
        // A chip added already checked is registered here without notifying; in single selection
        // this unchecks the chip checked before.
        if (checkable.isChecked()) {
            checkInternal(checkable);
        }
        // COUIChip.setChecked calls this only on a real change. When checkInternal itself sets a
        // chip checked, the callback runs again but finds the id already in the set, gets false
        // and does not notify twice.
        checkable.setInternalOnCheckedChangeListener((button, isChecked) -> {
            boolean changed = isChecked
                    ? checkInternal(checkable)
                    : uncheckInternal(checkable, mSelectionRequired);
            if (changed) {
                notifyCheckedStateChanged();
            }
        });
    }

    /**
     * No notification, and the chip keeps its own checked flag.
     */
    void removeCheckable(T checkable) {
        checkable.setInternalOnCheckedChangeListener(null);
        mCheckables.remove(checkable.getId());
        mCheckedIds.remove(checkable.getId());
    }

    void check(int id) {
        T checkable = mCheckables.get(id);
        // An id with no registered chip is ignored.
        if (checkable != null && checkInternal(checkable)) {
            notifyCheckedStateChanged();
        }
    }

    void clearCheck() {
        // Read before the loop, which empties the set; passing false lets clearing go past the
        // selection-required rule.
        boolean changed = !mCheckedIds.isEmpty();
        for (T checkable : mCheckables.values()) {
            uncheckInternal(checkable, false);
        }
        if (changed) {
            notifyCheckedStateChanged();
        }
    }

    /** The checked id in single selection, else View.NO_ID. */
    int getSingleCheckedId() {
        if (mSingleSelection && !mCheckedIds.isEmpty()) {
            // In single selection the set holds at most one id, so the first element is the
            // checked one.
            return mCheckedIds.iterator().next();
        }
        return View.NO_ID;
    }

    @NonNull
    List<Integer> getCheckedIdsSortedByChildOrder(@NonNull ViewGroup parent) {
        List<Integer> ids = new ArrayList<>();
        // Walking the children gives layout order, not HashSet order; non-chip children and
        // unchecked ids are skipped.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof COUIChip && mCheckedIds.contains(child.getId())) {
                ids.add(child.getId());
            }
        }
        return ids;
    }

    /** Switching the mode clears the checked state. */
    void setSingleSelection(boolean singleSelection) {
        if (mSingleSelection != singleSelection) {
            mSingleSelection = singleSelection;
            // Notifies only if something was checked.
            clearCheck();
        }
    }

    boolean isSingleSelection() {
        return mSingleSelection;
    }

    void setSelectionRequired(boolean selectionRequired) {
        // Leaves the current state alone; it only governs later unchecks made through the chips.
        mSelectionRequired = selectionRequired;
    }

    boolean isSelectionRequired() {
        return mSelectionRequired;
    }

    // The id set is changed before the chip, so the chip's own change callback finds it done.
    private boolean checkInternal(T checkable) {
        int id = checkable.getId();
        if (mCheckedIds.contains(id)) {
            return false;
        }
        // Example: A checked, B checked in single selection: A is removed and unchecked here, then
        // B is added, leaving {B}. False is passed so the required rule cannot block the swap.
        if (mSingleSelection && !mCheckedIds.isEmpty()) {
            T previous = mCheckables.get(mCheckedIds.iterator().next());
            if (previous != null) {
                uncheckInternal(previous, false);
            }
        }
        mCheckedIds.add(id);
        if (!checkable.isChecked()) {
            checkable.setChecked(true);
        }
        return true;
    }

    private boolean uncheckInternal(T checkable, boolean selectionRequired) {
        int id = checkable.getId();
        if (!mCheckedIds.contains(id)) {
            return false;
        }
        // The tapped chip has already turned unchecked, so it is set back; returning false keeps
        // listeners quiet.
        if (selectionRequired && mCheckedIds.size() == 1) {
            checkable.setChecked(true);
            return false;
        }
        // The id leaves the set before the chip changes, so the callback from setChecked(false)
        // finds it gone and returns false.
        mCheckedIds.remove(id);
        if (checkable.isChecked()) {
            checkable.setChecked(false);
        }
        return true;
    }

    private void notifyCheckedStateChanged() {
        if (mOnCheckedStateChangeListener != null) {
            // A copy, so later changes to the set do not show in what the listener holds.
            mOnCheckedStateChangeListener.onCheckedStateChanged(new HashSet<>(mCheckedIds));
        }
    }
}
