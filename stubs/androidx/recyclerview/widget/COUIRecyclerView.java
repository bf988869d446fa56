package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the UI support library's RecyclerView: androidx's RecyclerView. */
public class COUIRecyclerView extends RecyclerView {

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
