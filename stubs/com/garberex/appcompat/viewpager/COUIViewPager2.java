package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI support library's pager (androidx's ViewPager2 is final): a horizontal
 * RecyclerView (its child 0) that snaps to whole pages and reports to ViewPager2's page callbacks.
 */
public class COUIViewPager2 extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final List<ViewPager2.OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private boolean mUserInputEnabled = true;
    private int mOffscreenPageLimit;
    private int mCurrentItem;
    private int mScrollState = ViewPager2.SCROLL_STATE_IDLE;
    private boolean mInitialSelectPending;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onTouchEvent(e);
            }
        };
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state,
                                                     @NonNull int[] extraLayoutSpace) {
                if (mOffscreenPageLimit > 0) {
                    int extra = mRecyclerView.getWidth() * mOffscreenPageLimit;
                    extraLayoutSpace[0] = extra;
                    extraLayoutSpace[1] = extra;
                } else {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                }
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
                    c.onPageScrollStateChanged(newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int settled = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (settled != RecyclerView.NO_POSITION && settled != mCurrentItem) {
                        mCurrentItem = settled;
                        dispatchSelected(settled);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int position = mLayoutManager.findFirstVisibleItemPosition();
                View first = mLayoutManager.findViewByPosition(position);
                if (first == null || first.getWidth() == 0) {
                    return;
                }
                int offsetPx = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? first.getRight() - recyclerView.getWidth() : -first.getLeft();
                float offset = offsetPx / (float) first.getWidth();
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
                    c.onPageScrolled(position, offset, offsetPx);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        mInitialSelectPending = true;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Smooth scrolls go only to near pages (up to 3 away); others jump. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == mCurrentItem && mScrollState == ViewPager2.SCROLL_STATE_IDLE) {
            return;
        }
        int previous = mCurrentItem;
        mCurrentItem = item;
        if (!mInitialSelectPending) {
            dispatchSelected(item);
        }
        if (smoothScroll && !mInitialSelectPending && Math.abs(item - previous) <= 3) {
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            mRecyclerView.scrollToPosition(item);
        }
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = limit;
        mRecyclerView.requestLayout();
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (mInitialSelectPending && adapter != null && adapter.getItemCount() > 0) {
            mInitialSelectPending = false;
            dispatchSelected(mCurrentItem);
        }
    }

    private void dispatchSelected(int position) {
        for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
            c.onPageSelected(position);
        }
    }
}
