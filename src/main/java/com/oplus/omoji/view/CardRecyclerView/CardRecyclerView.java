/*
 * A horizontal card carousel built on RecyclerView that shows a list of avatars, with a
 * CardScaleHelper handling snapping and positioning and custom item animators for removing or
 * inserting one item. Callers chain the setters, then call init, which builds the layout manager,
 * adapter and animators from the values set so far, then setUp, which attaches the helper and sets
 * the adapter. Methods that use the helper or adapter need these calls first. removeAvatar and
 * addAvatar swap in DelAnimator or AddAnimator for one update; when its animations end, the
 * matching finished listener runs and a DefaultItemAnimator is put back. Fling speeds are clamped
 * to a cap that smoothScrollToPosition adjusts.
 */
package com.oplus.omoji.view.CardRecyclerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.ui.fragment.AvatarListFragment;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CardRecyclerView extends RecyclerView {
    private static final String TAG = "CardRecyclerView";
    /**
     * Current cap on fling speed in pixels per second, applied to both axes by solveVelocity and
     * rewritten by smoothScrollToPosition; it is public and mutable, so outside code can change it
     * too.
     */
    public int FLING_MAX_VELOCITY = 800;
    private final float FLING_SCALE_DOWN_FACTOR = 0.5f;
    /**
     * Null until setUp(false) runs; getScrolledPosition, scrollToPosition and setAlphaTrick use it
     * without a null check.
     */
    private CardScaleHelper mCardScaleHelper;
    /**
     * Only stored and returned by getmInitPos; nothing in this class scrolls to it.
     */
    private int mInitPos = 0;

    /**
     * This width, the gallery width, the scale and the type are copied into the adapter when init
     * builds it.
     */
    private int mItemWidth = 0;
    private int mCardGalleryWidth = 0;

    private float mScale = 1f;
    private TYPE mType = TYPE.THREE_CARD;
    protected AvatarAdapter mAvatarAdapter;

    private DelAnimator mDelAnimator;
    private AddAnimator mAddAnimator;
    private DefaultItemAnimator mDefaultItemAnimator;
    private List<OmojiAvatar> mOmojiAvatars;
    /**
     * Item count last announced to the adapter as inserted; clearAvatar removes this many, so it
     * may differ from the list's current size.
     */
    private int mOmojiSize;

    /**
     * Called once per removal batch, after the last remove or move animation ends.
     */
    RemoveFinishedListerner mRemoveFinishedListerner;
    /**
     * Called once per insertion batch, after the last add animation ends.
     */
    AddFinishedListerner mAddFinishedListerner;

    protected LinearLayoutManager mLinearLayoutManager;

    public interface RemoveFinishedListerner {
        void onFinished();
    }

    public interface AddFinishedListerner {
        void onFinished();
    }

    public CardRecyclerView(Context context) {
        super(context, null);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CardRecyclerView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With change animations turned off in init, the changed item is rebound in place without a
     * cross-fade.
     */
    @SuppressWarnings("unchecked")
    public void refreshPos(int pos) {
        this.getAdapter().notifyItemChanged(pos);
    }

    public CardRecyclerView setInitPos(int mInitPos) {
        this.mInitPos = mInitPos;
        return this;
    }

    /**
     * These setters return this for chaining; since init hands the values to the new adapter, set
     * them before init, or use updateItemParms for a later item width.
     */
    public CardRecyclerView setItemScale(float mScale) {
        this.mScale = mScale;
        return this;
    }

    public CardRecyclerView setItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
        return this;
    }

    public CardRecyclerView setCardGalleryWidth(int mCardGalleryWidth) {
        this.mCardGalleryWidth = mCardGalleryWidth;
        return this;
    }

    public CardRecyclerView setType(TYPE mType) {
        this.mType = mType;
        return this;
    }

    /**
     * Must run before setUp and before any adapter call; it keeps a reference to the list, so
     * later edits to it are seen by the count methods.
     */
    public CardRecyclerView init(List<OmojiAvatar> omojiAvatars,
            AvatarListFragment.AVATARLIST_TYPE type) {
        mOmojiAvatars = omojiAvatars;
        mOmojiSize = mOmojiAvatars.size();
        mLinearLayoutManager = new CardLinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(mLinearLayoutManager);
        mAvatarAdapter = new AvatarAdapter(this.getContext(),
                mCardGalleryWidth, mItemWidth, mScale, mType, type,
                mOmojiAvatars);
        mDelAnimator = new DelAnimator();
        mAddAnimator = new AddAnimator();
        mDefaultItemAnimator = new DefaultItemAnimator();

        // THREE_CARD starts with no item animator, so updates jump into place; other types use the
        // default animator without change animations.
        if (mType == TYPE.THREE_CARD) {
            this.setItemAnimator(null);
        } else {
            this.setItemAnimator(mDefaultItemAnimator);
            ((DefaultItemAnimator) getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        return this;
    }

    /**
     * Needs init first, because the adapter is only created there.
     */
    public void
    setAvatarClickListerner(AvatarAdapter.AvatarClickListerner listerner) {
        this.mAvatarAdapter.setAvatarClickListerner(listerner);
    }

    public void setRemoveFinishedListerner(RemoveFinishedListerner listerner) {
        mRemoveFinishedListerner = listerner;
    }

    public void setAddFinishedListerner(AddFinishedListerner listerner) {
        mAddFinishedListerner = listerner;
    }

    /**
     * Announces removal of the count recorded at init or by the last updateAllAvatar, not the
     * list's current size; pair it with updateAllAvatar after the list is refilled.
     */
    public void clearAvatar() {
        mAvatarAdapter.notifyItemRangeRemoved(0, mOmojiSize);
    }

    public void updateAvatar() {
        LogUtil.logD(TAG, "updateAvatar");
        if (mAvatarAdapter != null) {
            mAvatarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: after clearing three cards and refilling the list with five, this announces five
     * inserts at positions 0 to 4 and records 5 for the next clearAvatar.
     */
    public void updateAllAvatar() {
        mAvatarAdapter.notifyItemRangeInserted(0, mOmojiAvatars.size());
        mOmojiSize = mOmojiAvatars.size();
    }

    /**
     * The animator is swapped in before notifying, so the layout pass that the notification
     * triggers runs with DelAnimator; it stays installed until finishRemove puts the default back.
     */
    public void removeAvatar(int index) {
        LogUtil.logD(TAG, "removeAvatar pos:" + index);
        this.setItemAnimator(mDelAnimator);
        mAvatarAdapter.notifyItemRangeRemoved(index, 1);
    }

    /**
     * As with removal, AddAnimator stays installed until its last add animation ends.
     */
    public void addAvatar(int index) {
        LogUtil.logD(TAG, "addAvatar pos:" + index);
        this.setItemAnimator(mAddAnimator);
        mAvatarAdapter.notifyItemInserted(index);
    }

    /**
     * Asks the snap helper for the view it would snap to and maps it to an adapter position.
     */
    public int getScrolledPosition() {
        View centerView = mCardScaleHelper.getSnapHelper().findSnapView(
                this.getLayoutManager());
        if (centerView != null) {
            return this.getLayoutManager().getPosition(centerView);
        }
        // With no snap view, THREE_CARD falls back to position 1 and other types to position 0.
        return mType == TYPE.THREE_CARD ? 1 : 0;
    }

    public int getmInitPos() {
        return mInitPos;
    }

    public float getmScale() {
        return mScale;
    }

    public int getmItemWidth() {
        return mItemWidth;
    }

    public CardRecyclerView.TYPE getType() {
        return mType;
    }

    public int getmCardGalleryWidth() {
        return mCardGalleryWidth;
    }

    public CardScaleHelper getCardScaleHelper() {
        return mCardScaleHelper;
    }

    /**
     * false creates a helper sized to the adapter's item count at that moment; true reuses the
     * existing helper and only recomputes its widths, so a false call must come first.
     */
    @SuppressWarnings("unchecked")
    public CardRecyclerView setUp(boolean isConfigChange) {
        LogUtil.logD(TAG, "setUp fromConfigChange:" + isConfigChange);
        if (isConfigChange) {
            mCardScaleHelper.initWidth();
        } else {
            mCardScaleHelper = new CardScaleHelper();
            mCardScaleHelper.attachToRecyclerView(this,
                    mAvatarAdapter.getItemCount());
        }
        // The adapter is set on both paths, so a configuration change rebinds all visible cards.
        this.setAdapter(mAvatarAdapter);
        return this;
    }

    /**
     * Scrolling is handed to the helper instead of RecyclerView, so setUp must have run.
     */
    @Override
    public void scrollToPosition(int pos) {
        LogUtil.logD(TAG, "scrollToPosition pos:" + pos);
        mCardScaleHelper.scrollToPosition(pos);
    }

    public void setToPosition(int pos) {
        LogUtil.logD(TAG, "setToPosition pos:" + pos);
        if (mCardScaleHelper != null) {
            mCardScaleHelper.setToPosition(pos);
        }
    }

    public void fixScrollOffset() {
        if (mCardScaleHelper != null) {
            mCardScaleHelper.fixItemOffset();
        }
    }

    public void setAlphaTrick() {
        mCardScaleHelper.setAlphaTrick();
    }

    /**
     * Sets the fling cap from the distance in positions: more than 5 gives 800, otherwise distance
     * plus 200; for example, from position 1 to 4 the cap becomes 203, and it stays in effect for
     * later flings until the next call changes it.
     */
    @Override
    public void smoothScrollToPosition(int pos) {
        LogUtil.logD(TAG, "smoothScrollToPosition pos:" + pos);
        int cur = Math.abs(getScrolledPosition() - pos);
        if (cur > 5) {
            FLING_MAX_VELOCITY = 800;
        } else {
            FLING_MAX_VELOCITY = cur = cur + 200;
        }
        super.smoothScrollToPosition(pos);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(solveVelocity(velocityX), solveVelocity(velocityY));
    }

    /**
     * Clamps into the range from -FLING_MAX_VELOCITY to FLING_MAX_VELOCITY; with a cap of 800,
     * 1500 becomes 800, -1500 becomes -800, and 0 stays 0.
     */
    private int solveVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, FLING_MAX_VELOCITY);
        } else {
            return Math.max(velocity, -FLING_MAX_VELOCITY);
        }
    }

    /**
     * Two-stage queue: animateRemove and animateMove only collect holders, runPendingAnimations
     * starts them and moves them into the matching animator lists, and isRunning stays true while
     * any of the four lists holds a holder.
     */
    class DelAnimator extends SimpleItemAnimator {
        List<ViewHolder> removeHolders = new ArrayList<>();
        List<ViewHolder> removeAnimators = new ArrayList<>();
        List<ViewHolder> moveHolders = new ArrayList<>();
        List<ViewHolder> moveAnimators = new ArrayList<>();

        /**
         * Removes start before moves in the same pass, and each queue is cleared after it is
         * started so a holder is animated only once.
         */
        @Override
        public void runPendingAnimations() {
            if (!removeHolders.isEmpty()) {
                for (ViewHolder holder : removeHolders) {
                    remove(holder);
                }
                removeHolders.clear();
            }
            if (!moveHolders.isEmpty()) {
                for (ViewHolder holder : moveHolders) {
                    move(holder);
                }
                moveHolders.clear();
            }
        }

        @Override
        public boolean isRunning() {
            return (!removeHolders.isEmpty() || !removeAnimators.isEmpty()
                   || !moveHolders.isEmpty() || !moveAnimators.isEmpty());
        }

        /**
         * Shrinks the card about its centre and fades it out over 250 ms; fillAfter keeps it
         * invisible until RecyclerView recycles it.
         */
        private void remove(final ViewHolder holder) {
            removeAnimators.add(holder);
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setFillAfter(true);
            sa.setDuration(250);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtil.logD(TAG, "remove onAnimationStart");
                    dispatchRemoveStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    LogUtil.logD(TAG, "remove onAnimationEnd");
                    // The holder leaves the running list before isRunning is checked, so only the
                    // last ending animation sees an idle animator.
                    removeAnimators.remove(holder);
                    // Posted runnables run in queue order, so this holder's remove-finished call
                    // comes before the finishRemove posted below.
                    CardRecyclerView.this.post(() -> {
                        LogUtil.logD(TAG, "remove onAnimationEnd dispatchRemoveFinished");
                        dispatchRemoveFinished(holder);
                    });
                    LogUtil.logD(TAG, "remove onAnimationEnd isRunning:" + isRunning());
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                        // No card moved, so no move end follows: the remove listener and the
                        // default animator come here, posted after the finish dispatch above.
                        CardRecyclerView.this.post(() -> finishRemove());
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setDuration(250);
            aa.setFillAfter(true);
            animationSet.addAnimation(aa);
            holder.itemView.startAnimation(animationSet);
        }

        /**
         * Returning true makes RecyclerView call runPendingAnimations, which starts the queued
         * animation.
         */
        @Override
        public boolean animateRemove(ViewHolder holder) {
            LogUtil.logD(TAG, "remove animateRemove");
            removeHolders.add(holder);
            return true;
        }

        /**
         * Slides the card from the offset set by animateMove back to zero over 400 ms, longer than
         * the 250 ms removal, so when both run the last move normally ends after the removes.
         */
        private void move(ViewHolder holder) {
            moveAnimators.add(holder);
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView,
                    "translationX", holder.itemView.getTranslationX(), 0);
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtil.logD(TAG, "move onAnimationStart");
                    dispatchMoveStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.logD(TAG, "move onAnimationEnd");
                    dispatchMoveFinished(holder);
                    moveAnimators.remove(holder);
                    LogUtil.logD(TAG, "move onAnimationEnd isRunning:" + isRunning());
                    // The end of the last move calls the remove listener and restores the default
                    // animator; a removal that causes no moves does this at the remove's end.
                    if (!isRunning()) {
                        LogUtil.logD(TAG, "move onAnimationEnd dispatchAnimationsFinished");
                        dispatchAnimationsFinished();
                        // isRunning() was just found false, so the library runs this listener at
                        // once instead of queueing it.
                        CardRecyclerView.this.getItemAnimator().isRunning(() -> finishRemove());
                    }
                }
            });
            animator.start();
        }

        /** Calls the remove listener and puts the default animator back. */
        private void finishRemove() {
            if (mRemoveFinishedListerner != null) {
                mRemoveFinishedListerner.onFinished();
            }
            // The default animator goes in for every TYPE, so a THREE_CARD view that started with
            // no animator keeps one after a removal.
            CardRecyclerView.this.setItemAnimator(mDefaultItemAnimator);
            ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }

        /**
         * Cards added during a removal appear without animation; returning false means no pending
         * run is requested for them.
         */
        @Override
        public boolean animateAdd(ViewHolder holder) {
            LogUtil.logD(TAG, "remove animateAdd");
            dispatchAddFinished(holder);
            return false;
        }

        /**
         * The offset places the card back where it was, for example fromX 300 and toX 0 give
         * translationX 300, which move then animates to 0.
         */
        @Override
        public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            LogUtil.logD(TAG, "remove animateMove fromx:" + fromX + " tox:" + toX);
            holder.itemView.setTranslationX(fromX - toX);
            moveHolders.add(holder);
            return true;
        }

        /**
         * No change animation; returning false asks RecyclerView for no pending run.
         */
        @Override
        public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft,
                int toTop) {
            return false;
        }

        @Override
        public void endAnimation(ViewHolder item) {
        }

        @Override
        public void endAnimations() {
        }
    }

    /**
     * Mirrors DelAnimator for insertions: animateAdd queues holders, runPendingAnimations starts
     * them, and isRunning covers both lists; removals and moves in the same update get no
     * animation.
     */
    class AddAnimator extends SimpleItemAnimator {
        List<ViewHolder> addHolders = new ArrayList<>();
        List<ViewHolder> addAnimators = new ArrayList<>();

        @Override
        public void runPendingAnimations() {
            if (!addHolders.isEmpty()) {
                for (ViewHolder holder : addHolders) {
                    add(holder);
                }
                addHolders.clear();
            }
        }

        @Override
        public boolean isRunning() {
            return (!addHolders.isEmpty() || !addAnimators.isEmpty());
        }

        /**
         * Grows the card from nothing about its centre and fades it in over 250 ms.
         */
        private void add(final ViewHolder holder) {
            addAnimators.add(holder);
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setFillAfter(true);
            sa.setDuration(250);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtil.logD(TAG, "add onAnimationStart");
                    dispatchRemoveStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.logD(TAG, "add onAnimationEnd");
                    addAnimators.remove(holder);
                    dispatchRemoveFinished(holder);
                    // Only the last add to end reaches this branch, because its holder was removed
                    // from the running list just above.
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                        // As on the removal path, nothing is running here, so the listener runs at
                        // once, calls the add listener and puts the default animator back.
                        CardRecyclerView.this.getItemAnimator().isRunning(new ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                if (mAddFinishedListerner != null) {
                                    mAddFinishedListerner.onFinished();
                                }
                                CardRecyclerView.this.setItemAnimator(mDefaultItemAnimator);
                                ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
                            }
                        });

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            aa.setDuration(250);
            aa.setFillAfter(true);
            animationSet.addAnimation(aa);
            holder.itemView.startAnimation(animationSet);
        }

        /**
         * Removed items vanish at once and the finish is reported immediately.
         */
        @Override
        public boolean animateRemove(ViewHolder holder) {
            LogUtil.logD(TAG, " add animateRemove");
            dispatchRemoveFinished(holder);
            return false;
        }

        /**
         * Neighbouring cards jump to their new places instead of sliding.
         */
        @Override
        public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            dispatchMoveFinished(holder);
            return false;
        }

        @Override
        public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop, int toLeft,
                int toTop) {
            return false;
        }

        @Override
        public boolean animateAdd(ViewHolder holder) {
            LogUtil.logD(TAG, "add animateAdd");
            addHolders.add(holder);
            return true;
        }

        @Override
        public void endAnimation(ViewHolder arg0) {
        }

        @Override
        public void endAnimations() {
        }
    }

    /**
     * Only THREE_CARD is tested in this class; the other two values share the non-THREE_CARD
     * branches and are passed on to the adapter.
     */
    public enum TYPE {
        THREE_CARD,
        MULTE_CARD,
        MULTE_TEXT
    }

    /**
     * Needs init first, because the call goes straight to the adapter.
     */
    public void updateImageParms(int width, int height, int radius) {
        mAvatarAdapter.updateImageParms(width, height, radius);
    }

    /**
     * Pushes the current item width to the adapter, the way a setItemWidth made after init reaches
     * it.
     */
    public void updateItemParms() {
        mAvatarAdapter.updateItemWidth(mItemWidth);
    }

    /**
     * Does nothing before init; otherwise forwards the list with updateLast set to false.
     */
    public void submitData(List<OmojiAvatar> avatarList) {
        if (mAvatarAdapter != null) {
            mAvatarAdapter.submitData(avatarList, false);
        }
    }

    public void submitData(List<OmojiAvatar> avatarList, boolean updateLast) {
        if (mAvatarAdapter != null) {
            mAvatarAdapter.submitData(avatarList, updateLast);
        }
    }

}
