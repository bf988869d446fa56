/*
 * Sizes and spaces the cards of a CardRecyclerView. When a view holder is created, it sets the
 * item width, plus a height for MULTE_CARD. On every bind, it sets horizontal margins with wider
 * edge margins before the first card and after the last, and negative vertical margins for
 * MULTE_CARD. The Builder defaults to THREE_CARD, zero widths and scale 1.
 */
package com.oplus.omoji.view.CardRecyclerView;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CardRecyclerView 的辅助类：负责设置 item 的宽高和外边距
 */
public class CardAdapterHelper {
    private final String TAG = "CardAdapterHelper";

    // 卡片间距的各个比例
    public static final float THREE_CARD_MARGIN = 20 / 13f;

    public static final float MULTE_CARD_MARGIN = 15 / 8f;

    // 表示 cardRecycer类型
    private CardRecyclerView.TYPE mType;
    // 缩放的比例
    private float mScale;
    /** 是包含 item的宽的父容器的宽 */
    private int mCardGalleryWidth;
    /** 每个item的宽 */
    private int mItemWidth;

    public CardAdapterHelper(CardRecyclerView.TYPE type,
        int cardGalleryWidth, int itemWidth, float scale) {
        mType = type;
        mCardGalleryWidth = cardGalleryWidth;
        mItemWidth = itemWidth;
        mScale = scale;
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        // Assumes the view was inflated against a RecyclerView parent, so its params are
        // RecyclerView.LayoutParams. Types other than THREE_CARD and MULTE_CARD keep their
        // inflated size.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (mType == CardRecyclerView.TYPE.THREE_CARD) {
            lp.width = mItemWidth;
        } else if (mType == CardRecyclerView.TYPE.MULTE_CARD) {
            lp.width = mItemWidth;
            // MULTE_CARD cards are 1.3 times as tall as they are wide; for example, width 600
            // gives height 780.
            lp.height = (int) (mItemWidth * 1.3);
        }

        Log.d(TAG,
            "onCreateViewHolder parent.getWidth()" + mCardGalleryWidth + " view width:" + lp.width
                + " view height:" + lp.height);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {

        Log.d(TAG, "onBindViewHolder parent.getWidth() mCardGalleryWidth " + mCardGalleryWidth
            + " mItemWidth " + mItemWidth + " mScale " + mScale);
        int currentPostion = position;
        // 第1个卡片和第n个卡片两边留白
        int padding = 0;
        // Any type other than THREE_CARD uses the MULTE_CARD formulas. For gallery 1080 and item
        // 600, THREE_CARD gives the first card 240 px, half the leftover, which centres it; other
        // types give 480 / 3 × 1.52 = 243. With scale 1.2, inner gaps are 120 / (20/13) = 78, or
        // 120 / 1.875 = 64.
        if (currentPostion == 0) {
            padding = (int) (mType == CardRecyclerView.TYPE.THREE_CARD
                ? (mCardGalleryWidth - mItemWidth) / 4.0 * 2 : (mCardGalleryWidth - mItemWidth) / 3.0 * 1.52);
        } else {
            padding = (int) (mType == CardRecyclerView.TYPE.THREE_CARD
                ? ((mScale - 1) * mItemWidth / THREE_CARD_MARGIN) : ((mScale - 1) * mItemWidth / MULTE_CARD_MARGIN));
        }
        int rightmargin;
        // The last card mirrors the first card's edge margin, so a single-item list gets the edge
        // margin on both sides.
        if (currentPostion == itemCount - 1) {
            rightmargin = mType == CardRecyclerView.TYPE.THREE_CARD ? (int) ((mCardGalleryWidth - mItemWidth) / 4.0 * 2)
                : (int) ((mCardGalleryWidth - mItemWidth) / 3.0 * 1.52);
        } else {
            rightmargin = (int) (mType == CardRecyclerView.TYPE.THREE_CARD
                ? ((mScale - 1) * mItemWidth / THREE_CARD_MARGIN) : ((mScale - 1) * mItemWidth / MULTE_CARD_MARGIN));
        }

        int topMargin = 0;
        int bottomMargin = 0;
        if (mType == CardRecyclerView.TYPE.MULTE_CARD) {
            // With item width 600, cards overlap vertically through a -150 px bottom margin and a
            // -30 px top margin.
            bottomMargin = (int) (-mItemWidth * 0.25f);
            topMargin = (int) (-mItemWidth * 0.05f);
        }
        setViewMargin(itemView, padding, topMargin, rightmargin, bottomMargin);
    }

    private void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Skipping unchanged margins avoids calling setLayoutParams, which requests a new layout
        // pass, on every rebind.
        if (lp.leftMargin == left && lp.topMargin == top && lp.rightMargin == right
            && lp.bottomMargin == bottom) {
            return;
        }
        lp.setMargins(left, top, right, bottom);
        lp.setMarginStart(left);
        lp.setMarginEnd(right);
        view.setLayoutParams(lp);
    }

    /**
     * These setters change only the fields. Margins already applied stay until the next bind, and
     * item size stays until views are created again.
     */
    public CardAdapterHelper setType(CardRecyclerView.TYPE type) {
        mType = type;
        return this;
    }

    public CardAdapterHelper setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        return this;
    }

    public CardAdapterHelper setCardGalleryWidth(int cardGalleryWidth) {
        mCardGalleryWidth = cardGalleryWidth;
        return this;
    }

    public static class Builder {
        private CardRecyclerView.TYPE mType = CardRecyclerView.TYPE.THREE_CARD;
        private int mItemWidth;
        private int mItemHeight;
        private int mCardGalleryWidth = 0;
        private float mScale = 1.0f;

        public Builder setType(CardRecyclerView.TYPE type) {
            mType = type;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            mItemWidth = itemWidth;
            return this;
        }

        public Builder setCardGalleryWidth(int cardGalleryWidth) {
            mCardGalleryWidth = cardGalleryWidth;
            return this;
        }

        public Builder setItemScale(float scale) {
            mScale = scale;
            return this;
        }

        /**
         * With the default scale of 1.0 every inner gap is 0 unless setItemScale is called.
         */
        public CardAdapterHelper build() {
            return new CardAdapterHelper(mType, mCardGalleryWidth, mItemWidth, mScale);
        }
    }
}
