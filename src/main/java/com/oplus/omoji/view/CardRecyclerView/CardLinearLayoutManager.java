package com.oplus.omoji.view.CardRecyclerView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The avatar carousel's layout manager: a linear layout manager for the card list.
 */
public class CardLinearLayoutManager extends LinearLayoutManager {

    public CardLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
