/*
 * A RelativeLayout subclass that adds no behaviour; each of its four constructors passes its
 * arguments straight to the matching RelativeLayout constructor, so it can be created from code or
 * inflated from XML with or without style attributes.
 */
package com.oplus.omoji.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AvatarAddItemContainer extends RelativeLayout {
    public AvatarAddItemContainer(Context context) {
        super(context);
    }

    public AvatarAddItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarAddItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarAddItemContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
