package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI support library's popup list: AppCompat's ListPopupWindow over a list of
 * PopupListItems (disabled items cannot be picked), shown above its anchor.
 */
public class COUIPopupListWindow extends ListPopupWindow {

    private final Context mContext;
    private final List<PopupListItem> mItems = new ArrayList<>();
    private final ItemAdapter mAdapter = new ItemAdapter();
    private boolean mDismissWhenLayoutChange = true;
    private final View.OnLayoutChangeListener mLayoutChangeListener =
            (v, l, t, r, b, ol, ot, or, ob) -> {
                if (l != ol || t != ot || r != or || b != ob) {
                    dismiss();
                }
            };
    private View mWatchedAnchor;

    public COUIPopupListWindow(Context context) {
        super(context);
        mContext = context;
        setAdapter(mAdapter);
        // Installs the wrapper that stops watching the anchor on dismiss.
        setOnDismissListener(null);
    }

    public void setItemList(List<PopupListItem> items) {
        mItems.clear();
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    public void setDismissWhenLayoutChange(boolean dismiss) {
        mDismissWhenLayoutChange = dismiss;
    }

    /** True makes the popup modal: a touch outside closes it. */
    public void setDismissTouchOutside(boolean dismiss) {
        setModal(dismiss);
    }

    @Override
    public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(() -> {
            if (mWatchedAnchor != null) {
                mWatchedAnchor.removeOnLayoutChangeListener(mLayoutChangeListener);
                mWatchedAnchor = null;
            }
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void showAtAbove(View anchor) {
        setAnchorView(anchor);
        int width = 0;
        int height = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View item = mAdapter.getView(i, null, null);
            item.measure(spec, spec);
            width = Math.max(width, item.getMeasuredWidth());
            height += item.getMeasuredHeight();
        }
        setContentWidth(width);
        setVerticalOffset(-(anchor.getHeight() + height));
        if (mDismissWhenLayoutChange) {
            mWatchedAnchor = anchor.getRootView();
            mWatchedAnchor.addOnLayoutChangeListener(mLayoutChangeListener);
        }
        show();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return mItems.get(position).mEnabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(
                            android.R.layout.simple_list_item_1, parent, false));
            view.setText(mItems.get(position).mTitle);
            view.setEnabled(mItems.get(position).mEnabled);
            return view;
        }
    }
}
