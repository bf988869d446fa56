package com.garberex.appcompat.viewpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI support library's fragment pager adapter, for a COUIViewPager2 (androidx's
 * FragmentStateAdapter only works inside a ViewPager2). Each page is a container that the page's
 * fragment, from createFragment, is added to as a child of the host fragment when the page is
 * attached; a recycled page's fragment is removed.
 */
public abstract class COUIFragmentStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentManager mFragmentManager;
    private final LongSparseArray<Fragment> mFragments = new LongSparseArray<>();

    public COUIFragmentStateAdapter(@NonNull Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
        setHasStableIds(true);
    }

    @NonNull
    public abstract Fragment createFragment(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(ViewCompat.generateViewId());
        container.setSaveEnabled(false);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mFragments.get(holder.getItemId()) == null) {
            mFragments.put(holder.getItemId(), createFragment(position));
        }
        if (ViewCompat.isAttachedToWindow(holder.itemView)) {
            placeFragment(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        placeFragment(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Fragment fragment = mFragments.get(holder.getItemId());
        if (fragment == null) {
            return;
        }
        mFragments.remove(holder.getItemId());
        if (fragment.isAdded() && !mFragmentManager.isStateSaved()) {
            mFragmentManager.beginTransaction().remove(fragment).commitNow();
        }
    }

    private void placeFragment(RecyclerView.ViewHolder holder) {
        Fragment fragment = mFragments.get(holder.getItemId());
        FrameLayout container = (FrameLayout) holder.itemView;
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            View view = fragment.getView();
            if (view != null && view.getParent() != container) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.removeAllViews();
                container.addView(view);
            }
            return;
        }
        if (mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            return;
        }
        mFragmentManager.beginTransaction()
                .add(container.getId(), fragment, "f" + holder.getItemId())
                .commitNow();
    }
}
