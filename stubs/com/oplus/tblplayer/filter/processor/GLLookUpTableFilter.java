// Stand-in for the video player SDK's com.oplus.tblplayer.filter.processor.GLLookUpTableFilter
// (colour grading through a lookup table bitmap). Nothing in this tree creates one; only the
// release of its bitmap, which the renderer calls, is written.
package com.oplus.tblplayer.filter.processor;

import android.graphics.Bitmap;

public class GLLookUpTableFilter extends GLFilter {
    private Bitmap lutBitmap;

    public void releaseLutBitmap() {
        if (lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = null;
    }
}
