package com.garberex.appcompat.tablayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the UI support library's tab mediator: keeps a COUITabLayout and a COUIViewPager2
 * in step. attach() makes one tab per page (configured by the callback), selects the tab of the
 * page shown and the page of the tab picked; with autoRefresh the tabs are made again when the
 * pager's adapter changes. detach() undoes it.
 */
public class COUITabLayoutMediator {

    public interface OnConfigureTabCallback {
        void onConfigureTab(@NonNull COUITab tab, int position);
    }

    private final COUITabLayout mTabLayout;
    private final COUIViewPager2 mViewPager;
    private final boolean mAutoRefresh;
    private final OnConfigureTabCallback mCallback;
    private RecyclerView.Adapter<?> mAdapter;
    private boolean mAttached;
    private int mScrollState = ViewPager2.SCROLL_STATE_IDLE;

    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mScrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                mTabLayout.setScrollPosition(position, positionOffset, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (position < mTabLayout.getTabCount() && mTabLayout.getSelectedTabPosition() != position) {
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        }
    };

    private final TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabs();
        }
    };

    public COUITabLayoutMediator(@NonNull COUITabLayout tabLayout, @NonNull COUIViewPager2 viewPager,
                                 boolean autoRefresh, @NonNull OnConfigureTabCallback callback) {
        mTabLayout = tabLayout;
        mViewPager = viewPager;
        mAutoRefresh = autoRefresh;
        mCallback = callback;
    }

    /** Throws when already attached or when the pager has no adapter yet. */
    public void attach() {
        if (mAttached) {
            throw new IllegalStateException("COUITabLayoutMediator is already attached");
        }
        mAdapter = mViewPager.getAdapter();
        if (mAdapter == null) {
            throw new IllegalStateException("COUITabLayoutMediator attached before the pager has an adapter");
        }
        mAttached = true;
        mViewPager.registerOnPageChangeCallback(mPageCallback);
        mTabLayout.addOnTabSelectedListener(mTabListener);
        if (mAutoRefresh) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        populateTabs();
    }

    public void detach() {
        if (!mAttached) {
            return;
        }
        if (mAutoRefresh) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mTabLayout.removeOnTabSelectedListener(mTabListener);
        mViewPager.unregisterOnPageChangeCallback(mPageCallback);
        mAdapter = null;
        mAttached = false;
    }

    private void populateTabs() {
        mTabLayout.removeAllTabs();
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            COUITab tab = mTabLayout.newTab();
            mCallback.onConfigureTab(tab, i);
            mTabLayout.addTab(tab, false);
        }
        if (count > 0) {
            int current = Math.min(mViewPager.getCurrentItem(), count - 1);
            mTabLayout.selectTab(mTabLayout.getTabAt(current));
        }
    }
}
