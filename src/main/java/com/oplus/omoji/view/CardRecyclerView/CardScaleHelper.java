/*
 * Produces a card-gallery effect for a CardRecyclerView: a scroll listener adds up the horizontal
 * scroll offset and takes the current page from the view, then each callback rescales (and in
 * THREE_CARD mode fades) the cards up to three places either side of it. A CardLinearSnapHelper
 * settles flings, and its mNoNeedToScroll flag is set from the same offset state. An optional
 * IndicatorListener is kept in step with page, scroll and state events. attachToRecyclerView must
 * come first: it registers the listener, posts initWidth to read card dimensions and attaches the
 * snap helper, and reset undoes the listener and snap-helper parts. mCurrentItemOffset,
 * mCurrentItemPos and mOnePageWidth are shared by the listener and by scrollToPosition,
 * setToPosition and fixItemOffset.
 */
package com.oplus.omoji.view.CardRecyclerView;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.R;
import com.oplus.omoji.listener.IndicatorListener;
import com.oplus.omoji.ui.fragment.AvatarListFragment;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.view.container.AvatarAddItemContainer;
import com.oplus.omoji.view.container.AvatarVideoItemContainer;

public class CardScaleHelper {
    private static final String TAG = CardScaleHelper.class.getSimpleName();
    // RecyclerView
    private CardRecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Alpha floor for non-current cards in THREE_CARD mode; the fade formula 0.4 + 0.6 * (2 *
     * scale - 1) gives 1.0 at scale 1.
     */
    private final float TRANSPARENT_VALUE = 0.4f;
    // data
    // adapter总数目
    private int mItemsCount;
    // item 宽度
    private int mCardWidth;
    // item 每一页滚动的大小
    private int mOnePageWidth;
    /**
     * Set in initWidth and only logged in this class.
     */
    private int mCardGalleryWidth;
    // RecyclerView 滚动的偏移量
    private int mCurrentItemOffset = 0;
    // item 正在显示的pos
    private int mCurrentItemPos;
    /**
     * Never reassigned here, so adding it to the offset leaves every sum unchanged.
     */
    private int mAndroidXOverOffset = 0;
    /**
     * These view fields are refreshed on every handleFirstItemViewChange call and are not read
     * elsewhere.
     */
    private View mFirstItemView;
    private View mAodImageView;
    private View mAlphaAvatarView;
    private View mAlphaVideoView;
    private View mAlphaImageView;
    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();
    private IndicatorListener mIndicatorListener;
    /**
     * Whole page index from calOffset, capped at mCurrentItemPos, and reported to the indicator.
     */
    private int mPageScrollPosition;
    private RecyclerView.OnScrollListener mScrollListener;


    /**
     * 与 RecyclerView 绑定
     *
     * @param mRecyclerView 专属的 RecyclerView
     * @param itemsCount    item 总数
     */
    public void attachToRecyclerView(CardRecyclerView mRecyclerView, final int itemsCount) {
        this.mRecyclerView = mRecyclerView;
        this.mItemsCount = itemsCount;
        mContext = mRecyclerView.getContext();
        // 初始化 RecyclerView 的 OnScrollListener 监听
        mScrollListener = new RecyclerView.OnScrollListener() {
            //记录RecyclerView当前的滚动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.logD(TAG, "onScrollStateChanged newState:" + newState);
                // On settling, the indicator gets the final page and the scales are reapplied once
                // more before the snap flag is decided.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mIndicatorListener != null) {
                        mIndicatorListener.onPageSelected(mCurrentItemPos);
                        LogUtil.logD(TAG, "onPageSelected newState:" + newState +
                                " mCurrentItemPos:" + mCurrentItemPos);
                    }
                    onScrolledChangedCallback();
                    // Scrolling at or past either end leaves the snap helper nothing to do; e.g.
                    // with mOnePageWidth 444 and 5 items the last offset is 1776, so any offset of
                    // 1776 or more sets the flag.
                    if (mCurrentItemOffset + mAndroidXOverOffset <= 0 || mCurrentItemOffset + mAndroidXOverOffset
                            >= getDestItemOffset(mRecyclerView.getAdapter().getItemCount() - 1)) {
                        //越过边界不处理
                        mLinearSnapHelper.mNoNeedToScroll = true;
                    } else {
                        mLinearSnapHelper.mNoNeedToScroll = false;
                    }
                } else {
                    // Any dragging or settling state clears the flag so the next settle can snap.
                    mLinearSnapHelper.mNoNeedToScroll = false;
                }
                if (mIndicatorListener != null) {
                    mIndicatorListener.onPageScrollStateChanged(newState);
                }
            }

            //记录RecyclerView当前偏移量mCurrentItemOffset
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only horizontal movement counts; dy is ignored.
                if (dx != 0) {
                    LogUtil.logV(TAG, CardScaleHelper.this + " " + mRecyclerView.getCardScaleHelper());
                    // A helper that is no longer the view's current one returns here, in case
                    // this listener is still registered.
                    // This way only one helper accumulates the offset.
                    if (CardScaleHelper.this != mRecyclerView.getCardScaleHelper()) {
                        return;
                    }
                    // In RTL the sign is flipped so the offset grows in item order whichever way
                    // the layout runs.
                    mCurrentItemOffset += ScreenUtil.isRtl(mContext) ? -dx : dx;
                    LogUtil.logV(TAG, "dx=" + dx + " dy=" + dy + " mCurrentItemOffset= " + mCurrentItemOffset);
                    // dx>0则表示右滑, dx<0表示左滑
                    computeCurrentItemPos();
                    if (mIndicatorListener != null) {
                        // calOffset also updates mPageScrollPosition, so it must run before that
                        // field is passed on.
                        float newOffset = calOffset();
                        if (mRecyclerView.getAdapter() != null && mPageScrollPosition == mRecyclerView.getAdapter().
                                getItemCount() - 1) {
                            // On the last page the fraction is forced to 0 so the indicator shows
                            // no movement past the end.
                            newOffset = 0;
                        }
                        mIndicatorListener.onPageScrolled(mPageScrollPosition, Math.abs(newOffset), 0);
                    }
                    // 侧边变色
                    if (mRecyclerView.getmScale() != 1) {
                        onScrolledChangedCallback();
                    }
                }
            }
        };
        // Order matters: the listener is live at once, while the widths arrive only when the
        // posted initWidth runs.
        mRecyclerView.addOnScrollListener(mScrollListener);
        initWidth();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * 与indicator联动
     *
     * @param indicatorListener indicator的滚动Listener
     */
    public void setIndicatorListener(IndicatorListener indicatorListener) {
        mIndicatorListener = indicatorListener;
    }

    /**
     * 解绑事件
     */
    public void reset() {
        // The snap helper is detached and the scroll listener is removed from the view.
        mLinearSnapHelper.attachToRecyclerView(null);
        // Guards a reset made before attachToRecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
    }

    /**
     * 设置透明度
     */
    public void setAlphaTrick() {
        // Reapplies scale and alpha for the current offset and position without any scrolling.
        onScrolledChangedCallback();
    }

    /**
     * 返回 LinearSnapHelper 用来设置给外部的绑定
     *
     * @return 返回 LinearSnapHelper
     */
    public CardLinearSnapHelper getSnapHelper() {
        return mLinearSnapHelper;
    }

    public void initWidth() {
        // Posted to the view's message queue, so the dimensions are read on a later UI pass, not
        // at attach time.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mCardGalleryWidth = mRecyclerView.getmCardGalleryWidth();
                mCurrentItemPos = mRecyclerView.getmInitPos();
                mCardWidth = mRecyclerView.getmItemWidth();
                // One page is the card width minus the shrink of the scaled cards; e.g. width 600
                // and scale 0.8 give 600 - (int)(240 / 1.5384616) = 444 in THREE_CARD, and 600 -
                // 128 = 472 otherwise.
                mOnePageWidth = mCardWidth - (int) (mRecyclerView.getType() ==
                        CardRecyclerView.TYPE.THREE_CARD ? (1f - mRecyclerView.getmScale()) * mCardWidth * 2 / 1.5384616f :
                        (1f - mRecyclerView.getmScale()) * mCardWidth * 2 / 1.875f);
                LogUtil.logD(TAG, "initWidth mCardGalleryWidth:" + mCardGalleryWidth + " mCurrentItemPos:" +
                        mCurrentItemPos + " mCardWidth:" + mCardWidth + " mOnePageWidth:" + mOnePageWidth +
                        " mCurrentItemOffset:" + mCurrentItemOffset);
            }
        });
    }

    /**
     * 平滑滚动到指定位置
     */
    public void scrollToPosition(int position) {
        // Scrolls by whole pages from the recorded position; e.g. from 1 to 3 with a 444 page it
        // scrolls 888 px (-888 in RTL).
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "scrollToPosition mCardGalleryWidth:" + mCardGalleryWidth + " mCurrentItemPos:" +
                        mCurrentItemPos + " mCardWidth:" + mCardWidth + " mOnePageWidth:" + mOnePageWidth);
                LogUtil.logD(TAG, "scrollToPosition:" + position + " mCurrentItemPos" + mCurrentItemPos);
                mRecyclerView.smoothScrollBy((ScreenUtil.isRtl(mContext) ? -mOnePageWidth : mOnePageWidth) * (position - mCurrentItemPos), 0);
                // The position is updated at once, before the animation ends, so the rescale below
                // uses the target page.
                mCurrentItemPos = position;
                onScrolledChangedCallback();

            }
        });

    }

    /**
     * Jumps without animation; the start page is re-read from the view first, so a stale
     * mCurrentItemPos does not skew the distance.
     */
    public void setToPosition(int position) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "setToPosition:" + position);
                mCurrentItemPos = mRecyclerView.getScrolledPosition();
                mRecyclerView.scrollBy((ScreenUtil.isRtl(mContext) ? -mOnePageWidth : mOnePageWidth) * (position - mCurrentItemPos), 0);
                mCurrentItemPos = position;
                mRecyclerView.scrollBy((ScreenUtil.isRtl(mContext) ? -mOnePageWidth : mOnePageWidth) * (position - mCurrentItemPos), 0);
                // 修改 mCurrentItemOffset ，保证动画滚动顺利
                mCurrentItemOffset = mCurrentItemPos * mOnePageWidth;
                onScrolledChangedCallback();
            }
        });

    }

    /**
     * 获取 RecyclerView 要滑动到的 X 坐标
     *
     * @param pos 要滑动到的 item 的坐标
     * @return 要滑动到的 X 坐标
     */
    private int getDestItemOffset(int pos) {
        // Resting offset of a page; e.g. position 4 with a 444 page gives 1776.
        return mOnePageWidth * pos;
    }

    /**
     * Snaps the offset back to an exact multiple of the page width for the current position,
     * dropping any drift that has built up.
     */
    public void fixItemOffset() {
        LogUtil.logD(TAG, "fixItemOffset");
        mCurrentItemOffset = mOnePageWidth * mCurrentItemPos;
    }

    /**
     * 根据 RecyclerView 更新 mCurrentItemPos
     */
    private void computeCurrentItemPos() {
        // mOnePageWidth stays 0 until the posted initWidth has run, so early scroll events are
        // ignored.
        if (mOnePageWidth <= 0) {
            return;
        }
        // This distance is only logged; the position itself comes from the view below.
        int abs = Math.abs(mCurrentItemOffset + mAndroidXOverOffset - mCurrentItemPos * mOnePageWidth);
        LogUtil.logV(TAG, "abs:" + abs + " mOnePageWidth:" + mOnePageWidth + " mCurrentItemPos:" + mCurrentItemPos);
        if (mCurrentItemPos != mRecyclerView.getScrolledPosition()) {
            mCurrentItemPos = mRecyclerView.getScrolledPosition();
            LogUtil.logD(TAG, "===========onCurrentItemPos Changed mCurrentItemPos" + mCurrentItemPos);
        }
    }

    private float calOffset() {
        // Whole pages scrolled plus a fraction; e.g. offset 1000 with a 444 page gives 2.252, so
        // page 2 and fraction 0.252.
        float offset = (float) Math.max(Math.abs(mCurrentItemOffset) * 1.0 / mOnePageWidth, 0);
        mPageScrollPosition = (int) offset;
        offset = offset - mPageScrollPosition;
        // The page reported to the indicator never runs ahead of the current item position.
        if (mPageScrollPosition > mCurrentItemPos) {
            mPageScrollPosition = mCurrentItemPos;
        }
        return offset;
    }

    /**
     * 滑动过程中的缩放效果
     */
    private void onScrolledChangedCallback() {
        // Distance from the current page's resting offset, in pages, with a floor of 0.0001; e.g.
        // offset 1000 at position 2 with a 444 page gives 112 / 444 ≈ 0.252.
        float offset = (float) Math.max(Math.abs(mCurrentItemOffset + mAndroidXOverOffset -
                mCurrentItemPos * mOnePageWidth) * 1.0 / mOnePageWidth, 0.0001);
        LogUtil.logV(TAG, "percent:" + offset);
        // True when the offset is at or beyond the resting point, i.e. moving toward the next
        // item.
        boolean isRight = ((mCurrentItemOffset + mAndroidXOverOffset) - (mCurrentItemPos) * mOnePageWidth) >= 0;
        // findViewByPosition returns null for positions that are not laid out, so each neighbour
        // below is null-checked.
        final View leftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 1);
        final View leftLeftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 2);
        final View leftLeftLeftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 3);
        final View currentView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos);
        final View rightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 1);
        final View rightRightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 2);
        final View rightRightRightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 3);
        // Grows from the base scale toward 1 as the scroll nears a full page; e.g. scale 0.8 and
        // offset 0.252 give 0.8504.
        float sideScale = mRecyclerView.getmScale() + (1f - mRecyclerView.getmScale()) * offset;
        LogUtil.logV(TAG, "side scale:" + sideScale);
        if (rightView != null) {
            // Only the neighbour in the direction of travel grows; the other side stays at the
            // base scale.
            if (isRight) {
                rightView.setScaleY(sideScale);
                rightView.setScaleX(sideScale);
            } else {
                rightView.setScaleY(mRecyclerView.getmScale());
                rightView.setScaleX(mRecyclerView.getmScale());
            }
            if (mRecyclerView.getType() == CardRecyclerView.TYPE.THREE_CARD) {
                if (isRight) {
                    // E.g. sideScale 0.8504 gives 0.4 + 0.6 * 0.7008 ≈ 0.82.
                    rightView.setAlpha(TRANSPARENT_VALUE + (1 - TRANSPARENT_VALUE) * (2 * sideScale - 1));
                } else {
                    rightView.setAlpha(TRANSPARENT_VALUE);
                }
            }
        } else {
            LogUtil.logW(TAG, "rightView is null");
        }
        if (rightRightView != null) {
            rightRightView.setScaleY(mRecyclerView.getmScale());
            rightRightView.setScaleX(mRecyclerView.getmScale());
            if (mRecyclerView.getType() == CardRecyclerView.TYPE.THREE_CARD) {
                rightRightView.setAlpha(TRANSPARENT_VALUE);
            }
        }

        if (leftView != null) {
            if (!isRight) {
                leftView.setScaleY(sideScale);
                leftView.setScaleX(sideScale);
            } else {
                leftView.setScaleY(mRecyclerView.getmScale());
                leftView.setScaleX(mRecyclerView.getmScale());
            }
            if (mRecyclerView.getType() == CardRecyclerView.TYPE.THREE_CARD) {
                if (!isRight) {
                    leftView.setAlpha(TRANSPARENT_VALUE + (1 - TRANSPARENT_VALUE) * (2 * sideScale - 1));
                } else {
                    leftView.setAlpha(TRANSPARENT_VALUE);
                }
            }
        } else {
            LogUtil.logW(TAG, "leftView is null");
            // With no left neighbour, cards to the right of a current item whose view type's
            // ordinal is below ITEM_TYPE_NORMAL get alpha equal to the offset, so they start near
            // 0.0001 and fade in as the scroll moves away.
            if (mRecyclerView.getAdapter() != null) {
                int currentItemType = mRecyclerView.getAdapter().getItemViewType(mCurrentItemPos);
                if (rightView != null) {
                    if (currentItemType < AvatarListFragment.ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
                        rightView.setAlpha(offset);
                    }
                }
                if (OmojiUtils.isBigWidthDevice()) {
                    if (rightRightView != null) {
                        if (currentItemType < AvatarListFragment.ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
                            rightRightView.setAlpha(offset);
                        }
                    }
                }
            }

        }

        if (currentView != null) {
            // Shrinks the centre card from 1 toward the base scale; e.g. scale 0.8 and offset
            // 0.252 give 0.9496.
            float currentSale = 1 + (mRecyclerView.getmScale() - 1) * offset;
            LogUtil.logV(TAG, "currentView scale:" + currentSale);
            currentView.setScaleY(currentSale);
            currentView.setScaleX(currentSale);
            if (mRecyclerView.getType() == CardRecyclerView.TYPE.THREE_CARD) {
                currentView.setAlpha(TRANSPARENT_VALUE + (1 - TRANSPARENT_VALUE) * (2 * currentSale - 1));
            }
        } else {
            LogUtil.logW(TAG, "currentView is null");
        }
        // Cards two and three places away are held at the base scale, and only the ones two places
        // away get the THREE_CARD alpha floor.
        if (leftLeftView != null) {
            leftLeftView.setScaleY(mRecyclerView.getmScale());
            leftLeftView.setScaleX(mRecyclerView.getmScale());
            if (mRecyclerView.getType() == CardRecyclerView.TYPE.THREE_CARD) {
                leftLeftView.setAlpha(TRANSPARENT_VALUE);
            }
        }
        if (rightRightRightView != null) {
            rightRightRightView.setScaleY(mRecyclerView.getmScale());
            rightRightRightView.setScaleX(mRecyclerView.getmScale());
        }
        if (leftLeftLeftView != null) {
            leftLeftLeftView.setScaleY(mRecyclerView.getmScale());
            leftLeftLeftView.setScaleX(mRecyclerView.getmScale());
        }
        // Runs last so it reads the scale just applied to item 0 above.
        handleFirstItemViewChange();
    }

    private void handleFirstItemViewChange() {
        if (mRecyclerView.getType() != CardRecyclerView.TYPE.THREE_CARD) {
            //不是三个Item的隐藏
            return;
        }
        // Item 0 only changes with the scroll while the current position is 0 or 1.
        if (mCurrentItemPos > 1) {
            return;
        }
        if (mRecyclerView.getLayoutManager() == null) {
            return;
        }
        mFirstItemView = mRecyclerView.getLayoutManager().findViewByPosition(0);
        if (mFirstItemView == null) {
            LogUtil.logD(TAG, "handleFirstItemViewChange mFirstItemView is null");
            return;
        }
        float scale = mFirstItemView.getScaleY();
        LogUtil.logD(TAG, "handleFirstItemViewChange mFirstItemView scaleY:" + scale);
        // Avatar overlay fades in as item 0 shrinks below 0.7; e.g. scale 0.6 gives 0.5 * 0.4 =
        // 0.2, and scale 0.7 or more gives 0.
        float avatarAlpha = (0.7f - scale) / 0.2f * TRANSPARENT_VALUE;
        if (avatarAlpha < 0) {
            avatarAlpha = 0;
        }
        // The other overlay fades with scale: 1 at full size, 0.2 at 0.6, and 0 at 0.5 or below.
        float aodAlpha = (scale - 0.5f) / 0.5f;
        if (aodAlpha < 0) {
            aodAlpha = 0;
        }
        // Only these two container types have overlays; other item-0 views are left unchanged.
        if (mFirstItemView instanceof AvatarVideoItemContainer) {
            mAlphaAvatarView = mFirstItemView.findViewById(R.id.iv_alpha_avatar);
            mAlphaVideoView = mFirstItemView.findViewById(R.id.mv_alpha_video);
            mAlphaImageView = mFirstItemView.findViewById(R.id.iv_alpha_video);
            // The container itself is kept opaque so only its child overlays carry the fade.
            mFirstItemView.setAlpha(1);
            mAlphaAvatarView.setAlpha(avatarAlpha);
            mAlphaVideoView.setAlpha(aodAlpha);
            mAlphaImageView.setAlpha(aodAlpha);
            // At zero alpha the avatar overlay is made INVISIBLE.
            if (avatarAlpha > 0) {
                mAlphaAvatarView.setVisibility(View.VISIBLE);
            } else {
                mAlphaAvatarView.setVisibility(View.INVISIBLE);
            }
        } else if (mFirstItemView instanceof AvatarAddItemContainer) {
            mAlphaAvatarView = mFirstItemView.findViewById(R.id.iv_alpha_avatar);
            mAodImageView = mFirstItemView.findViewById(R.id.iv_alpha_add);
            mFirstItemView.setAlpha(1);
            mAlphaAvatarView.setAlpha(avatarAlpha);
            mAodImageView.setAlpha(aodAlpha);
            if (avatarAlpha > 0) {
                mAlphaAvatarView.setVisibility(View.VISIBLE);
            } else {
                mAlphaAvatarView.setVisibility(View.INVISIBLE);
            }
        }

    }

}
