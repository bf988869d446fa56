package com.oplus.omoji.view.CardRecyclerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the carousel's nearest card to the centre. While mNoNeedToScroll is set (the list is at
 * its first or last card) the snap leaves the list where it is.
 */
public class CardLinearSnapHelper extends LinearSnapHelper {

    public boolean mNoNeedToScroll = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (mNoNeedToScroll) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    /**
     * The card whose own bounds are centred nearest the list's centre. The end cards carry wide
     * margins that centre them, so margins are not counted.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int center = layoutManager.getPaddingLeft()
                + (layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight()) / 2;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs((layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2 - center);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }
}
