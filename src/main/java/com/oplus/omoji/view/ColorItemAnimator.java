package com.oplus.omoji.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator ColorSelectView installs for a fold or unfold of the colour list (the rows
 * after the first are inserted or removed).
 */
public class ColorItemAnimator extends DefaultItemAnimator {

    public ColorItemAnimator() {
        super();
    }
}
