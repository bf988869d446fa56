/*
 * Declares callbacks for page scroll offsets, the selected page position and scroll-state changes.
 */
package com.oplus.omoji.listener;

public interface IndicatorListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
