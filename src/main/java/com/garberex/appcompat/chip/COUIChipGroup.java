/*
 * Lays out COUIChip children in rows from the start edge, wrapping to a new row when a chip would
 * pass the content edge unless single-line mode is on. It can also cap the rows while collapsed
 * and show an expand or collapse button chip, and it can place an edit text after the last chip.
 * mChips holds every chip in logical order, while mHiddenChips holds those of them that are
 * currently detached. onMeasure decides which chips and buttons to attach or detach and queues
 * them; onLayout then applies those queues, positions the attached children and reports attach
 * states to the chips. Size changes are eased by two springs driving the animating width and
 * height, and checked state is delegated to COUICheckableGroup through the hierarchy listener.
 */
package com.garberex.appcompat.chip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.log.COUILog;
import com.support.chip.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressLint("RestrictedApi")
public class COUIChipGroup extends ViewGroup {

    private static final String TAG = "COUIChipGroup";
    private static final boolean DEBUG = COUILog.LOG_DEBUG || COUILog.isLoggable(TAG, Log.DEBUG);
    private static final int DEF_STYLE_RES = R.style.Widget_COUI_COUIChipGroup;
    /**
     * Row limit used while collapsed when the collapsedMaxRows attribute is absent.
     */
    private static final int DEFAULT_MINIMUM_COLLAPSED_MAX_ROWS = 3;
    /**
     * Spring response and bounce shared by both the height and the width animation.
     */
    private static final float DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE = 0.35f;
    private static final float DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE = 0.0f;
    /**
     * Sentinel meaning no tint or color was set, so createCollapsableChip leaves the style's own
     * values in place.
     */
    private static final int INVALID_COLOR = Integer.MAX_VALUE;
    private static final int INVALID_TINT = Integer.MAX_VALUE;
    /**
     * Installed through super.setOnHierarchyChangeListener in the constructor; a listener set by
     * callers is stored inside it and called after the group's own bookkeeping.
     */
    private final PassThroughHierarchyChangeListener mPassThroughListener =
            new PassThroughHierarchyChangeListener();
    /**
     * Scratch array filled by getDeterminateChipSize, of which only index 0 (the width) is read;
     * it is reused across calls, so a chip without a drawable gets whatever value an earlier call
     * left there (0 at first).
     */
    private final int[] mDrawableSize = new int[2];
    private int mChipSpacingHorizontal;
    private int mChipSpacingVertical;
    private boolean mSingleLine;
    private boolean mIsCollapsable;
    private boolean mIsCollapsed;
    /**
     * True while the matching button chip is a child; set in onViewAdded and cleared in
     * onViewRemoved, and read to decide whether a button must be queued to show or hide.
     */
    private boolean mIsCollapseChipAttached;
    private boolean mIsExpandChipAttached;
    /**
     * Rows allowed while collapsed; the setter rejects values of 0 or less.
     */
    private int mCollapsedMaxRows;
    /**
     * Rows counted by the latest onLayout, used by getRowCount and the accessibility collection
     * info.
     */
    private int mRowCount;
    /**
     * Resource id from the checkedChip attribute, applied in onFinishInflate once children exist.
     */
    private int mDefaultCheckedId;
    /**
     * Target size computed by the latest onMeasure, compared with the next result to decide
     * whether a spring must start.
     */
    private int mFinalHeight;
    private int mFinalWidth;
    /**
     * Size the springs currently report; -1 until the first measure, which sets it directly
     * without animation.
     */
    private int mAnimatingHeight = -1;
    private int mAnimatingWidth = -1;
    /**
     * Index in mChips of the last chip that fits on the final collapsed row next to the button, or
     * -1; addView hides any chip inserted after it.
     */
    private int mFinalItemIndexWhenCollapsed = -1;
    private COUIEditText mEdittext;
    private int mEdittextHeight = 0;
    /**
     * True when the edit text did not fit after the last chip and was given a row of its own.
     */
    private boolean mEdittextNewLine;
    private boolean mShowEdittext;
    /**
     * Set by a spring's end listener so the following measure returns the exact final size;
     * onLayout clears both flags.
     */
    private boolean mSuppressWidthChange;
    private boolean mSuppressHeightChange;

    /**
     * Button chips are created lazily by setIsCollapsable and are not kept in mChips.
     */
    private COUIChip mExpandChip;
    private COUIChip mCollapseChip;
    private int mCollapsableButtonIconTint = INVALID_TINT;
    private int mCollapsableButtonBackgroundColor = INVALID_COLOR;
    /**
     * Width and height in pixels of each button chip.
     */
    private final int mCollapsableButtonSize;

    /**
     * Logical order of all chips, hidden ones included; chip indexes in the public API refer to
     * this list, not to child indexes.
     */
    private final ArrayList<COUIChip> mChips;
    /**
     * Chips still listed in mChips but detached because they fall past the collapsed cut.
     */
    private final HashSet<COUIChip> mHiddenChips;
    /**
     * Filled by onMeasure and consumed and cleared by onLayout; entries are chips or button chips
     * whose attachment must change.
     */
    private final ArrayList<COUIChip> mChipsPendingToHide;
    private final ArrayList<COUIChip> mChipsPendingToShow;

    private final COUICheckableGroup<COUIChip> mCheckableGroup;

    private OnCheckedStateChangeListener mOnCheckedStateChangeListener;

    private OnChipGroupCollapsableButtonClickListener mOnChipGroupCollapsableButtonClickListener;
    private ChipGroupLayoutAnimationCallback mChipGroupLayoutAnimationCallback;
    private COUISpringAnimation mGroupHeightChangeAnimation;
    private COUISpringAnimation mGroupWidthChangeAnimation;
    /**
     * Chips passed to startViewTransition, so a removed chip keeps drawing until endChipTransition
     * releases it; the list stops a chip from being started twice.
     */
    private ArrayList<View> mTransitioningViews;

    public COUIChipGroup(@NonNull Context context) {
        this(context, null);
    }

    public COUIChipGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.couiChipGroupStyle);
    }

    public COUIChipGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, DEF_STYLE_RES);
    }

    public COUIChipGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        // The collections and the checkable group are created before loadFromAttributes because
        // its setters already use mCheckableGroup.
        super(context, attrs, defStyleAttr, defStyleRes);

        mChips = new ArrayList<>();
        mHiddenChips = new HashSet<>();
        mChipsPendingToHide = new ArrayList<>();
        mChipsPendingToShow = new ArrayList<>();
        mCheckableGroup = new COUICheckableGroup<>();

        loadFromAttributes(context, attrs, defStyleAttr, defStyleRes);
        initAnimation();
        mCollapsableButtonSize = getResources()
                .getDimensionPixelSize(R.dimen.coui_chip_group_collapsable_button_size);
        // Each checked-state change is forwarded with the ids sorted by the chips' order among the
        // children.
        mCheckableGroup.setOnCheckedStateChangeListener(
                checkedIds -> {
                    if (mOnCheckedStateChangeListener != null) {
                        mOnCheckedStateChangeListener.onCheckedChanged(
                                this, mCheckableGroup.getCheckedIdsSortedByChildOrder(this));
                    }
                });
        // Goes to super because this class's own setOnHierarchyChangeListener only stores the
        // caller's listener inside the pass-through one.
        super.setOnHierarchyChangeListener(mPassThroughListener);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        COUIDarkModeUtil.setForceDarkAllow(this, false);

        // Drawing is enabled on the group, and clipping is turned off so children may draw outside
        // their own bounds and into the padding.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        // The edit text is built only when mShowEdittext is true, and it is given the suggestion
        // chip height as its minimum height.
        if (mShowEdittext) {
            mEdittext = new COUIChipGroupEditText(context);
            mEdittextHeight =
                    context.getResources().getDimensionPixelOffset(R.dimen.coui_chip_suggest_style_height);
            mEdittext.setMinHeight(mEdittextHeight);
            addView(mEdittext);
        }
    }

    public EditText getEdittext() {
        return mEdittext;
    }

    /**
     * Builds two springs whose property adapters read and write the animating height and width, so
     * each spring frame goes through setAnimatingHeight or setAnimatingWidth, which report to the
     * callback and redraw.
     */
    @SuppressLint("WrongConstant")
    private void initAnimation() {
        FloatPropertyCompat animatingHeightAnimation =
                new FloatPropertyCompat<COUIChipGroup>("ChipGroupAnimatorImpl") {
                    @Override
                    public float getValue(COUIChipGroup chipGroup) {
                        return chipGroup.getAnimatingHeight();
                    }

                    @Override
                    public void setValue(COUIChipGroup chipGroup, float height) {
                        chipGroup.setAnimatingHeight(height);
                    }
                };

        COUISpringForce heightSpring = new COUISpringForce();
        heightSpring.setResponse(DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE);
        heightSpring.setBounce(DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE);
        mGroupHeightChangeAnimation = new COUISpringAnimation(this, animatingHeightAnimation);
        mGroupHeightChangeAnimation.setSpring(heightSpring);

        // When the spring stops at a height other than the current view height, the group is still
        // at its older, larger size; the suppress flag makes the next measure return the exact
        // final size. For example, a group at 200 whose content needs 120 keeps 200 while the
        // spring runs, then measures to 120 after this request.
        mGroupHeightChangeAnimation.addEndListener(
                (dynamicAnimation, b, v, v1) -> {
                    if (getAnimatingHeight() != getHeight()) {
                        mSuppressHeightChange = true;
                        if (mChipGroupLayoutAnimationCallback != null) {
                            mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(
                                    mAnimatingHeight, mFinalHeight, 0);
                        }
                        requestLayout();
                    }
                });
        FloatPropertyCompat animatingWidthAnimation =
                new FloatPropertyCompat<COUIChipGroup>("ChipGroupAnimatorImpl") {
                    @Override
                    public float getValue(COUIChipGroup chipGroup) {
                        return chipGroup.getAnimatingWidth();
                    }

                    @Override
                    public void setValue(COUIChipGroup chipGroup, float width) {
                        chipGroup.setAnimatingWidth(width);
                    }
                };

        COUISpringForce widthSpring = new COUISpringForce();
        widthSpring.setResponse(DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE);
        widthSpring.setBounce(DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE);
        mGroupWidthChangeAnimation = new COUISpringAnimation(this, animatingWidthAnimation);
        mGroupWidthChangeAnimation.setSpring(widthSpring);

        // Mirrors the height end listener for width, reporting a zero offset before the final
        // layout pass.
        mGroupWidthChangeAnimation.addEndListener(
                (dynamicAnimation, b, v, v1) -> {
                    if (getAnimatingWidth() != getWidth()) {
                        mSuppressWidthChange = true;
                        if (mChipGroupLayoutAnimationCallback != null) {
                            mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(
                                    mAnimatingWidth, mFinalWidth, 0);
                        }
                        requestLayout();
                    }
                });
    }

    /**
     * Reads the styled attributes; both spacing directions fall back to the general chipSpacing
     * value and then to 0.
     */
    private void loadFromAttributes(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr,
                                    int defStyleRes) {
        final TypedArray a =
                context
                        .getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.COUIChipGroup, defStyleAttr, defStyleRes);

        final int chipSpacing = a.getDimensionPixelSize(R.styleable.COUIChipGroup_chipSpacing, 0);

        final int chipSpacingHorizontal =
                a.getDimensionPixelSize(
                        R.styleable.COUIChipGroup_chipSpacingHorizontal, chipSpacing);
        setChipSpacingHorizontal(chipSpacingHorizontal);

        final int chipSpacingVertical =
                a.getDimensionPixelSize(R.styleable.COUIChipGroup_chipSpacingVertical, chipSpacing);
        setChipSpacingVertical(chipSpacingVertical);

        // Single-line is applied before collapsable, and each setter refuses while the other mode
        // is on, so when both attributes are true single-line wins and collapsable mode is
        // rejected with an error log.
        setSingleLine(a.getBoolean(R.styleable.COUIChipGroup_singleLine, false));

        setSingleSelection(a.getBoolean(R.styleable.COUIChipGroup_singleSelection, false));

        setSelectionRequired(a.getBoolean(R.styleable.COUIChipGroup_selectionRequired, false));

        mDefaultCheckedId = a.getResourceId(R.styleable.COUIChipGroup_checkedChip, View.NO_ID);

        setIsCollapsable(a.getBoolean(R.styleable.COUIChipGroup_isCollapsable, false));
        // setIsCollapsed only succeeds when collapsable is already on, so it must follow
        // setIsCollapsable; a false attribute on an expanded group just logs a warning.
        setIsCollapsed(a.getBoolean(R.styleable.COUIChipGroup_isCollapsed, false));
        // An attribute value of 0 or less makes setCollapsedMaxRows throw during construction.
        setCollapsedMaxRows(
                a.getInteger(
                        R.styleable.COUIChipGroup_collapsedMaxRows,
                        DEFAULT_MINIMUM_COLLAPSED_MAX_ROWS));

        // The TypedArray is recycled once every attribute has been read.
        a.recycle();
    }

    /**
     * Describes the group as a collection: rows from the latest layout, a column count only in
     * single-line mode (-1 otherwise), and the selection mode taken from the checkable group;
     * getChipCount includes hidden chips.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        final AccessibilityNodeInfoCompat infoCompat = AccessibilityNodeInfoCompat.wrap(info);
        final int rows = getRowCount();
        final int columns = isSingleLine() ? getChipCount() : -1;
        final int selectionMode =
                isSingleSelection()
                        ? AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE
                        : AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_MULTIPLE;
        final AccessibilityNodeInfoCompat.CollectionInfoCompat collectionInfo =
                AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                        rows, columns, false, selectionMode);
        infoCompat.setCollectionInfo(collectionInfo);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The default check is applied after inflation because the checkable group only learns
        // about chips as they are added as children.
        if (mDefaultCheckedId != View.NO_ID) {
            mCheckableGroup.check(mDefaultCheckedId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        // With UNSPECIFIED width the row limit is Integer.MAX_VALUE, so no chip ever wraps.
        if (widthMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Integer.MAX_VALUE;
        }
        int measuredWidth = 0;
        // Bottom of the lowest chip measured so far
        int measuredHeight = getPaddingTop();

        // childLeft is the next free x position on the current row and childRight the wrap limit.
        int childLeft = getPaddingLeft();
        int childRight = width - getPaddingRight();
        int collapseButtonOffset = 0;
        boolean haveCollapseCalculated = false;
        // Reset each pass; it is set again only when a chip fits on the final collapsed row.
        mFinalItemIndexWhenCollapsed = -1;
        int childTop = getPaddingTop();
        int rowCount = 1;
        int layoutEnd = getChipCount();
        int childWidth;
        // Iterates mChips rather than children, so hidden chips are measured too and can be
        // brought back when space allows.
        for (int i = 0, count = getChipCount(); i < count; i++) {
            final COUIChip child = getChipAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // forceLayout makes the chip re-measure even if the measure specs did not change.
            child.forceLayout();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int startMargin = 0;
            int endMargin = 0;
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            if (childParams instanceof LayoutParams) {
                startMargin = ((LayoutParams) childParams).leftMargin;
                endMargin = ((LayoutParams) childParams).rightMargin;
            }

            // On the last allowed row of a collapsed group each chip must fit together with
            // spacing and the button. With childRight 1000, childLeft 700, a 200-wide chip,
            // spacing 16 and button 96, 700+200+16+96 = 1012 exceeds 1000, so the loop stops and
            // this chip becomes layoutEnd.
            if (mIsCollapsable && mIsCollapsed && rowCount == mCollapsedMaxRows) {
                if (childLeft + startMargin + getChildMeasuredWidth(child) + endMargin
                        + mChipSpacingHorizontal + mCollapsableButtonSize > childRight) {
                    // Room for the expand button is reserved at the row end before the loop stops.
                    childLeft += mCollapsableButtonSize + mChipSpacingHorizontal;
                    haveCollapseCalculated = true;
                    layoutEnd = i;
                    break;
                } else {
                    // The chip fits, so it becomes the last one kept, and collapseButtonOffset
                    // records where the button would end after it.
                    mFinalItemIndexWhenCollapsed = i;
                    collapseButtonOffset = childLeft + startMargin + getChildMeasuredWidth(child)
                            + endMargin + mChipSpacingHorizontal + mCollapsableButtonSize;
                }
            }

            childWidth = childLeft + startMargin + getChildMeasuredWidth(child);

            // Wrapping starts a new row below the tallest chip so far; passing mCollapsedMaxRows
            // means the content overflows the collapsed limit and a button will be needed.
            if (childWidth > childRight && !isSingleLine()) {
                childLeft = getPaddingLeft();
                childTop = measuredHeight + mChipSpacingVertical;
                rowCount++;

                if (rowCount > mCollapsedMaxRows) {
                    haveCollapseCalculated = true;
                }
            }

            final int childLeftNewValue = childLeft + startMargin + getChildMeasuredWidth(child);
            // measuredWidth tracks the farthest chip end edge seen on any row.
            measuredHeight = Math.max(child.getMeasuredHeight() + childTop, measuredHeight);
            if (childLeftNewValue > measuredWidth) {
                measuredWidth = childLeftNewValue;
            }

            childLeft += startMargin
                    + endMargin
                    + getChildMeasuredWidth(child)
                    + mChipSpacingHorizontal;
            // This block runs only when the last chip in mChips is not GONE. In an expanded group
            // that overflows, the collapse button goes on the last row when it fits, otherwise on
            // a new row of button height.
            if (i == getChipCount() - 1) {
                if (mIsCollapsable && !mIsCollapsed && haveCollapseCalculated) {
                    if (childLeft + mCollapsableButtonSize <= childRight) {
                        measuredWidth = childLeft + mCollapsableButtonSize;
                        childLeft += mChipSpacingHorizontal + mCollapsableButtonSize;
                    } else {
                        measuredWidth = Math.max(measuredWidth + endMargin, mCollapsableButtonSize);
                        measuredHeight += mChipSpacingVertical + mCollapsableButtonSize;
                        childLeft = getPaddingLeft() + mCollapsableButtonSize + mChipSpacingHorizontal;
                    }
                } else {
                    measuredWidth += endMargin;
                }
            }

            // A chip that is in the group's list but detached and marked hidden is queued to
            // reappear on the next layout. This never happens twice.
            if (indexOfChild(child) == -1 && mHiddenChips.contains(child)) {
                // The contains check keeps the queue free of duplicates across repeated measures.
                if (!mChipsPendingToShow.contains(child)) {
                    mChipsPendingToShow.add(child);
                }
            }
        }

        // Picks the button to attach: the collapse button when expanded and overflowing, the
        // expand button when collapsed and overflowing, and neither when there is no overflow.
        // Each is queued only if its attached flag differs from what is wanted, and gets square
        // button-sized params on first use.
        if (isCollapsable() && !isCollapsed() && haveCollapseCalculated) {
            if (mCollapseChip.getLayoutParams() == null) {
                mCollapseChip.setLayoutParams(generateCollapsableChipLayoutParams());
            }
            measureChild(mCollapseChip, widthMeasureSpec, heightMeasureSpec);
            if (mIsExpandChipAttached && !mChipsPendingToHide.contains(mExpandChip)) {
                mChipsPendingToHide.add(mExpandChip);
            }
            if (!mIsCollapseChipAttached && !mChipsPendingToShow.contains(mCollapseChip)) {
                mChipsPendingToShow.add(mCollapseChip);
            }
        } else if (isCollapsable() && isCollapsed() && haveCollapseCalculated) {
            if (mExpandChip.getLayoutParams() == null) {
                mExpandChip.setLayoutParams(generateCollapsableChipLayoutParams());
            }
            measureChild(mExpandChip, widthMeasureSpec, heightMeasureSpec);
            if (!mIsExpandChipAttached && !mChipsPendingToShow.contains(mExpandChip)) {
                mChipsPendingToShow.add(mExpandChip);
            }
            if (mIsCollapseChipAttached && !mChipsPendingToHide.contains(mCollapseChip)) {
                mChipsPendingToHide.add(mCollapseChip);
            }
        } else {
            if (mIsExpandChipAttached && !mChipsPendingToHide.contains(mExpandChip)) {
                mChipsPendingToHide.add(mExpandChip);
            }
            if (mIsCollapseChipAttached && !mChipsPendingToHide.contains(mCollapseChip)) {
                mChipsPendingToHide.add(mCollapseChip);
            }
        }

        // layoutEnd becomes one past the last chip kept on the final collapsed row; every chip
        // from layoutEnd on is hidden below.
        if (mFinalItemIndexWhenCollapsed != -1) {
            layoutEnd = mFinalItemIndexWhenCollapsed + 1;
        }

        // The width must reach at least the end of the button position, then the end padding is
        // added.
        measuredWidth = Math.max(measuredWidth, haveCollapseCalculated ? collapseButtonOffset : 0)
                + getPaddingRight();
        measuredHeight = measuredHeight + getPaddingBottom();

        boolean isEditTextChanged = false;
        // realWidth resolves the content width against the parent's spec through
        // getMeasuredDimension.
        int realWidth = getMeasuredDimension(widthSize, widthMode, measuredWidth);
        // The edit text is measured only once it is attached to a window; its width before
        // measuring is kept to detect changes.
        if (mShowEdittext && mEdittext.isAttachedToWindow()) {
            int childMeasuredWidth = mEdittext.getWidth();
            mEdittextNewLine = false;

            ((COUIChipGroupEditText) mEdittext).ensureMinWidth();
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            mEdittext.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            // In single-line mode the edit text widens the row; it adds height only when there are
            // no chips, otherwise it shares the chip row.
            if (isSingleLine()) {
                realWidth += mChipSpacingHorizontal + mEdittext.getMeasuredWidth();

                if (mChips.isEmpty()) {
                    measuredHeight += mEdittext.getMeasuredHeight();
                }
            } else {
                // In multi-line mode the edit text stays on the current row if its width fits in
                // the space left after keeping its minimum width, and then fills that space
                // exactly. With realWidth 1000, paddingRight 0, childLeft 600 and a minimum width
                // of 100, a measured width up to 300 fits and the text is measured at exactly 400.
                if (mEdittext.getMeasuredWidth() <= (realWidth - getPaddingRight()
                        - childLeft) - ((COUIChipGroupEditText) mEdittext).getEdittextMinWidth()) {
                    // Above API 29 single-line mode is switched to match the placement, and the
                    // minimum height is set again after each switch.
                    if (Build.VERSION.SDK_INT > 29 && !mEdittext.isSingleLine()) {
                        mEdittext.setSingleLine(true);
                        mEdittext.setMinHeight(mEdittextHeight);
                    }
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth -
                            getPaddingRight() - childLeft, MeasureSpec.EXACTLY);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
                    mEdittext.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                } else {
                    if (Build.VERSION.SDK_INT > 29 && mEdittext.isSingleLine()) {
                        mEdittext.setSingleLine(false);
                        mEdittext.setMinHeight(mEdittextHeight);
                    }
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() -
                                    getPaddingRight(), MeasureSpec.EXACTLY);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
                    mEdittext.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    mEdittextNewLine = true;
                    measuredHeight += mEdittext.getMeasuredHeight() + mChipSpacingVertical;
                }
            }
            // A width change of the edit text makes the group width jump without animation below.
            if (childMeasuredWidth != mEdittext.getMeasuredWidth()) {
                isEditTextChanged = true;
            }
        }
        int realHeight = getMeasuredDimension(heightSize, heightMode, measuredHeight);
        // Handle height change animation.
        if (getAnimatingHeight() == -1) {
            // The first measure sets the height directly; later changes start the spring toward
            // the new target.
            setAnimatingHeight(realHeight);
        } else {
            if (mFinalHeight != realHeight) {
                mGroupHeightChangeAnimation.animateToFinalPosition(realHeight);
                // Growth is reported at once with a negative offset, current minus the larger of
                // current and target: growing from 100 to 160 gives -60.
                if (mChipGroupLayoutAnimationCallback != null && realHeight > getAnimatingHeight()) {
                    mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(
                            mAnimatingHeight, realHeight,
                            mAnimatingHeight - Math.max(mAnimatingHeight, realHeight));
                }
            }
        }
        mFinalHeight = realHeight;

        // Handle width change animation.
        if (getAnimatingWidth() == -1 || isEditTextChanged) {
            // Width follows the height logic, but the offset is multiplied by getRtlCoefficient,
            // so growing from 300 to 360 gives -60 in LTR and 60 in RTL.
            setAnimatingWidth(realWidth);
        } else {
            if (mFinalWidth != realWidth) {
                mGroupWidthChangeAnimation.animateToFinalPosition(realWidth);
                if (mChipGroupLayoutAnimationCallback != null && realWidth > getAnimatingWidth()) {
                    mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(
                            mAnimatingWidth, realWidth,
                            getRtlCoefficient() * (mAnimatingWidth - Math.max(mAnimatingWidth, realWidth)));
                }
            }
        }
        mFinalWidth = realWidth;

        // A pass triggered by a spring's end returns the exact final size and skips both the
        // hiding loop and the keep-current-size rule.
        if (mSuppressHeightChange || mSuppressWidthChange) {
            setMeasuredDimension(realWidth, realHeight);
            return;
        }

        // Walking backward and inserting at index 0 leaves the queued chips in ascending order:
        // with 10 chips and layoutEnd 7, chips 9, 8 and 7 are inserted, giving 7, 8, 9 ahead of
        // any queued button.
        for (int i = getChipCount() - 1; i >= layoutEnd; i--) {
            final COUIChip child = getChipAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            if (mHiddenChips.contains(child)) {
                continue;
            }
            mChipsPendingToHide.add(0, child);
        }
        // The measured size does not drop below the current size, so the group keeps its bounds
        // while the spring shrinks the animating size.
        int finalHeight = (realHeight < getHeight()) ? getHeight() : realHeight;
        int finalWidth = (realWidth < getWidth()) ? getWidth() : realWidth;
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Resolves one dimension from a spec: EXACTLY uses the given size, AT_MOST caps the content
     * (content 620 under AT_MOST 500 gives 500), and UNSPECIFIED uses the content size.
     */
    private int getMeasuredDimension(int size, int mode, int childSize) {
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(childSize, size);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = childSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Clearing the suppress flags here lets the next measure use the normal rules again.
        mSuppressHeightChange = false;
        mSuppressWidthChange = false;

        mRowCount = (getChildCount() == 0)
                ? 0
                : 1;

        final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        // showChip attaches each queued chip at its mChips index (button chips are not in mChips
        // and get -1, which appends them); rejected entries are dropped so they are not sent an
        // attach state below.
        if (mChipsPendingToShow != null && !mChipsPendingToShow.isEmpty()) {
            Iterator<COUIChip> iterator = mChipsPendingToShow.iterator();
            while (iterator.hasNext()) {
                COUIChip child = iterator.next();
                if (!showChip(child, indexOfChips(child), child.getLayoutParams())) {
                    iterator.remove();
                }
            }
        }
        // Before detaching, each chip is resized to its determinate width while keeping its start
        // edge, which is the right edge in RTL.
        if (mChipsPendingToHide != null && !mChipsPendingToHide.isEmpty()) {
            Iterator<COUIChip> iterator = mChipsPendingToHide.iterator();
            while (iterator.hasNext()) {
                COUIChip child = iterator.next();
                if (isRtl) {
                    child.layout(child.getRight() - getChildMeasuredWidth(child), child.getTop(),
                            child.getRight(), child.getBottom());
                } else {
                    child.layout(child.getLeft(), child.getTop(),
                            child.getLeft() + getChildMeasuredWidth(child), child.getBottom());
                }
                if (!hideChip(child)) {
                    iterator.remove();
                }
            }
        }

        // Start and end padding swap sides in RTL; contentWidth is the wrap limit measured from
        // the left edge.
        final int paddingStart = isRtl ? getPaddingRight() : getPaddingLeft();
        final int paddingEnd = isRtl ? getPaddingLeft() : getPaddingRight();
        int childTop = getPaddingTop();
        int childBottom = childTop;

        int childLeft = paddingStart;
        int childRight;

        final int contentWidth = right - left - paddingEnd;
        // Only attached children are placed here, so hidden chips take no space; GONE children get
        // row index -1.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child == mEdittext) {
                continue;
            }
            if (child.getVisibility() == View.GONE) {
                child.setTag(R.id.row_index_key, -1);
                continue;
            }

            int startMargin = 0;
            int endMargin = 0;

            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            if (childParams instanceof LayoutParams) {
                LayoutParams marginParams = (LayoutParams) childParams;
                startMargin = MarginLayoutParamsCompat.getMarginStart(marginParams);
                endMargin = MarginLayoutParamsCompat.getMarginEnd(marginParams);
            }

            // Wrapping follows the same test as onMeasure, but with start and end margins rather
            // than left and right.
            if (!this.isSingleLine()
                    && (childLeft + startMargin + getChildMeasuredWidth(child) > contentWidth)) {
                childLeft = paddingStart;
                childTop = childBottom + mChipSpacingVertical;
                ++mRowCount;
            }

            // Stores the zero-based row index that getRowIndex reads back.
            child.setTag(R.id.row_index_key, mRowCount - 1);

            childRight = childLeft + startMargin + child.getMeasuredWidth();
            childBottom = childTop + child.getMeasuredHeight();

            // RTL mirrors the LTR span by subtracting its edges from contentWidth.
            if (isRtl) {
                child.layout(contentWidth - childRight, childTop,
                        contentWidth - childLeft - startMargin, childBottom);
            } else {
                child.layout(childLeft + startMargin, childTop, childRight, childBottom);
            }

            // Chips are told their final bounds after each layout call.
            if (child instanceof COUIChip) {
                updateBounds((COUIChip) child);
            }

            // The row advance uses the drawable's determinate width from getChildMeasuredWidth,
            // while the laid-out right edge uses the measured width.
            childLeft += startMargin + endMargin + getChildMeasuredWidth(child)
                    + mChipSpacingHorizontal;
        }
        // The edit text goes on its own row under the last chip row when mEdittextNewLine is set,
        // otherwise right after the last chip on the same row; its real bounds are updated only in
        // the LTR path.
        if (mShowEdittext) {
            if (isRtl) {
                if (mEdittextNewLine) {
                    mEdittext.layout(paddingEnd, childBottom + mChipSpacingVertical, paddingEnd
                                    + mEdittext.getMeasuredWidth(),
                            childBottom + mChipSpacingVertical + mEdittext.getMeasuredHeight());
                } else {
                    mEdittext.layout(contentWidth - childLeft - mEdittext.getMeasuredWidth(), childTop,
                            contentWidth - childLeft,
                            childTop + mEdittext.getMeasuredHeight());
                }
            } else {
                if (mEdittextNewLine) {
                    mEdittext.layout(paddingStart, childBottom + mChipSpacingVertical,
                            paddingStart + mEdittext.getMeasuredWidth(),
                            childBottom + mChipSpacingVertical + mEdittext.getMeasuredHeight());
                } else {
                    mEdittext.layout(childLeft, childTop, childLeft + mEdittext.getMeasuredWidth(),
                            childTop + mEdittext.getMeasuredHeight());
                }
                ((COUIChipGroupEditText) mEdittext)
                        .updateChipRealBounds(mEdittext.getLeft(), mEdittext.getTop(),
                                mEdittext.getRight(), mEdittext.getBottom());
            }
        }

        // Attach states are reported only after every child is placed, so animations start from
        // the new bounds; both queues are emptied for the next measure.
        if (mChipsPendingToShow != null && !mChipsPendingToShow.isEmpty()) {
            for (COUIChip child : mChipsPendingToShow) {
                child.updateAttachState(true, true);
            }
            mChipsPendingToShow.clear();
        }
        if (mChipsPendingToHide != null && !mChipsPendingToHide.isEmpty()) {
            for (COUIChip child : mChipsPendingToHide) {
                child.updateAttachState(false, true);
            }
            mChipsPendingToHide.clear();
        }
    }

    /**
     * Returns -1 in RTL and 1 otherwise, flipping the sign of horizontal offsets passed to the
     * callback.
     */
    private int getRtlCoefficient() {
        return isRtl() ? -1 : 1;
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
    }


    private float getAnimatingWidth() {
        return mAnimatingWidth;
    }

    /**
     * Truncates the spring value to whole pixels, reports current minus the larger of current and
     * view width (0 or less before the sign flip), then redraws.
     */
    private void setAnimatingWidth(float width) {
        mAnimatingWidth = (int) width;
        if (mChipGroupLayoutAnimationCallback != null) {
            mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(mAnimatingWidth, mFinalWidth,
                    getRtlCoefficient() * (mAnimatingWidth - Math.max(mAnimatingWidth, getWidth())));
        }
        // redraw
        invalidate();
    }

    private float getAnimatingHeight() {
        return mAnimatingHeight;
    }

    /**
     * Same as setAnimatingWidth for height, without the RTL sign flip.
     */
    private void setAnimatingHeight(float height) {
        mAnimatingHeight = (int) height;
        if (mChipGroupLayoutAnimationCallback != null) {
            mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(mAnimatingHeight, mFinalHeight,
                    mAnimatingHeight - Math.max(mAnimatingHeight, getHeight()));
        }
        // redraw
        invalidate();
    }

    /**
     * Flips the flag, notifies the listener, and relies on the next measure to swap the buttons
     * and show or hide chips; the collapsable check happens in expand and collapse, not here.
     */
    private void performExpandButtonClick() {
        mIsCollapsed = false;
        if (mOnChipGroupCollapsableButtonClickListener != null) {
            mOnChipGroupCollapsableButtonClickListener.onExpandButtonClicked();
        }

        requestLayout();
    }

    private void performCollapseButtonClick() {
        mIsCollapsed = true;
        if (mOnChipGroupCollapsableButtonClickListener != null) {
            mOnChipGroupCollapsableButtonClickListener.onCollapseButtonClicked();
        }

        requestLayout();
    }

    /**
     * For a chip whose width is a size constant such as WRAP_CONTENT, both negative, the width
     * comes from its drawable's determinate size instead of the measured width; chips with a fixed
     * width of 0 or more use the measured width.
     */
    private int getChildMeasuredWidth(View view) {
        if (view instanceof COUIChip) {
            final ViewGroup.LayoutParams childParams = view.getLayoutParams();
            if (childParams != null && childParams.width >= 0) {
                return view.getMeasuredWidth();
            }
            COUIChip chip = ((COUIChip) view);
            COUIChipDrawable chipDrawable = chip.getChipDrawable();
            if (chipDrawable != null) {
                chipDrawable.getDeterminateChipSize(mDrawableSize);
            }
            return mDrawableSize[0];
        }
        return view.getMeasuredWidth();
    }

    /**
     * Builds a button chip with the collapse or expand id and icon, the stored tint and background
     * applied only when set, the group bound as its controller, and a click listener for the
     * matching action.
     */
    private COUIChip createCollapsableChip(boolean isCollapsed) {
        COUIChip chip = new COUIChip(
                getContext(),
                null,
                R.attr.couiChipStyle,
                R.style.Widget_COUI_Chip_Suggestion_Collapsable);

        chip.setId(isCollapsed ? R.id.coui_chip_group_collapse_button : R.id.coui_chip_group_expand_button);
        Drawable collapsIcon = ResourcesCompat.getDrawable(getResources(),
                isCollapsed ? R.drawable.ic_chip_collapse : R.drawable.ic_chip_expand,
                getContext().getTheme());
        if (collapsIcon != null && mCollapsableButtonIconTint != INVALID_TINT) {
            collapsIcon.setColorFilter(mCollapsableButtonIconTint, PorterDuff.Mode.SRC_IN);
        }
        if (mCollapsableButtonBackgroundColor != INVALID_COLOR) {
            chip.setUncheckedBackgroundColor(mCollapsableButtonBackgroundColor);
        }
        chip.setChipIcon(collapsIcon);
        chip.setChipIconVisible(true);
        chip.bindController(this);
        chip.setOnClickListener(isCollapsed
                ? view -> performCollapseButtonClick()
                : view -> performExpandButtonClick());
        return chip;
    }

    /**
     * Attaches a button chip that is not attached yet, or a chip that was in mHiddenChips; for
     * button chips the hidden-set removal is never evaluated. The view transition is ended first,
     * and addViewInLayout does not go through this class's addView, so mChips is not changed.
     */
    private boolean showChip(@NonNull COUIChip chip, int index, ViewGroup.LayoutParams params) {
        if ((chip == mCollapseChip && !mIsCollapseChipAttached)
                || (chip == mExpandChip && !mIsExpandChipAttached)
                || mHiddenChips.remove(chip)) {
            endChipTransition(chip);
            addViewInLayout(chip, index, params, true);
            return true;
        }
        return false;
    }

    /**
     * Detaches an attached button chip or a chip newly added to mHiddenChips; a chip already
     * hidden returns false. Marking it hidden before removal makes onViewRemoved keep it in
     * mChips, and the hierarchy listener takes it out of the checkable group until it is shown
     * again.
     */
    private boolean hideChip(@NonNull COUIChip chip) {
        if ((chip == mCollapseChip && mIsCollapseChipAttached)
                || (chip == mExpandChip && mIsExpandChipAttached)
                || mHiddenChips.add(chip)) {
            startChipTransition(chip);
            removeViewInLayout(chip);
            return true;
        }
        return false;
    }

    /**
     * Only while collapsed with hidden chips, walks the children and advances through mChips to
     * each child's position, stopping once a position reaches the requested index; it returns that
     * position, or mChips.size() when a child is not found in mChips, and logs when the result
     * differs.
     */
    private int indexInChildren(int index) {
        if (mIsCollapsable && mIsCollapsed) {
            if (!mHiddenChips.isEmpty()) {
                int ind = 0;
                for (int i = 0; i < this.getChildCount(); i++) {
                    while (ind < mChips.size() && mChips.get(ind) != getChildAt(i)) {
                        ind++;
                    }
                    if (ind == mChips.size()) {
                        return ind;
                    }
                    if (ind >= index) {
                        break;
                    }
                }
                if (ind != index) {
                    COUILog.w(TAG, "addView index changed from " + index + " to " + ind);
                }
                return ind;
            }
        }
        return index;
    }

    /**
     * startViewTransition keeps a removed chip drawing until endViewTransition, so it can animate
     * out after detaching.
     */
    private void startChipTransition(COUIChip chip) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }

        if (!mTransitioningViews.contains(chip)) {
            mTransitioningViews.add(chip);
            startViewTransition(chip);
        }
    }

    /**
     * endViewTransition is called even for a chip that was not transitioning.
     */
    private void endChipTransition(COUIChip chip) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }

        mTransitioningViews.remove(chip);
        endViewTransition(chip);
    }

    /**
     * Drops the chip from mChips first. A hidden chip is only removed from the hidden set since it
     * is not a child; an attached one gets a transition when animated, its detach state, and
     * removeView.
     */
    private void removeChipInternal(@Nullable COUIChip chip, boolean animated) {
        if (chip == null) {
            return;
        }
        mChips.remove(chip);
        if (mHiddenChips.contains(chip)) {
            mHiddenChips.remove(chip);
        } else {
            if (animated) {
                startChipTransition(chip);
            }
            chip.updateAttachState(false, animated);
            removeView(chip);
        }
    }

    private void updateBounds(COUIChip chip) {
        if (chip != null) {
            chip.updateChipRealBounds(
                    chip.getLeft(),
                    chip.getTop(),
                    chip.getRight(),
                    chip.getBottom());
        }
    }

    /**
     * Only a collapsable, collapsed group can expand; other cases just log a warning.
     */
    private void expand() {
        if (mIsCollapsable && mIsCollapsed) {
            performExpandButtonClick();
        } else {
            COUILog.w(TAG, "ChipGroup can not expand: "
                    + (mIsCollapsable ? "Already expanded!" : "Not collapsable!"));
        }
    }

    private void collapse() {
        if (mIsCollapsable && !mIsCollapsed) {
            performCollapseButtonClick();
        } else {
            COUILog.w(TAG, "ChipGroup can not collapse: "
                    + (mIsCollapsable ? "Already collapse!" : "Not collapsable!"));
        }
    }

    /**
     * Chips not managed by this group report false.
     */
    public boolean isChipHidden(@NonNull COUIChip chip) {
        if (!mChips.contains(chip)) {
            return false;
        }

        return mHiddenChips.contains(chip);
    }

    /**
     * Refused in single-line mode. Enabling it creates both button chips once; disabling keeps
     * them.
     */
    public void setIsCollapsable(boolean collapsable) {
        if (isSingleLine()) {
            COUILog.e(TAG, "Single line mode! Cannot set collapsable mode!");
            return;
        }
        if (mIsCollapsable != collapsable) {
            mIsCollapsable = collapsable;

            if (mIsCollapsable) {
                if (mExpandChip == null) {
                    mExpandChip = createCollapsableChip(false);
                }
                if (mCollapseChip == null) {
                    mCollapseChip = createCollapsableChip(true);
                }
            }

            requestLayout();
        }
    }


    public boolean isCollapsable() {
        return mIsCollapsable;
    }

    /**
     * Same state logs a warning; otherwise collapse or expand runs, and they need collapsable
     * mode.
     */
    public void setIsCollapsed(boolean collapsed) {
        if (collapsed != mIsCollapsed) {
            if (collapsed) {
                collapse();
            } else {
                expand();
            }
        } else {
            COUILog.w(TAG, "ChipGroup already " + (mIsCollapsed ? "collapsed!" : "expanded"));
        }
    }

    /**
     * Reports false whenever the group is not collapsable, whatever the stored flag says.
     */
    public boolean isCollapsed() {
        return mIsCollapsable && mIsCollapsed;
    }

    /**
     * The caller's listener is wrapped, so the group's own bookkeeping of checkable chips keeps
     * running.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    public void check(@IdRes int id) {
        mCheckableGroup.check(id);
    }

    /**
     * Reads the single checked id from the checkable group.
     */
    @IdRes
    public int getCheckedChipId() {
        return mCheckableGroup.getSingleCheckedId();
    }

    @NonNull
    public List<Integer> getCheckedChipIds() {
        return mCheckableGroup.getCheckedIdsSortedByChildOrder(this);
    }

    public void clearCheck() {
        mCheckableGroup.clearCheck();
    }

    public void setOnCheckedStateChangeListener(OnCheckedStateChangeListener listener) {
        mOnCheckedStateChangeListener = listener;
    }

    public void setChipSpacing(@Px int spacing) {
        setChipSpacingHorizontal(spacing);
        setChipSpacingVertical(spacing);
    }

    /**
     * Uses getDimensionPixelOffset, which truncates, while the attributes use
     * getDimensionPixelSize.
     */
    public void setChipSpacingResource(@DimenRes int id) {
        int spacing = getResources().getDimensionPixelOffset(id);
        setChipSpacing(spacing);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Square params of the button size for button chips that have none yet.
     */
    protected ViewGroup.LayoutParams generateCollapsableChipLayoutParams() {
        return new LayoutParams(mCollapsableButtonSize, mCollapsableButtonSize);
    }

    /**
     * Params of another class fail this check, so ViewGroup converts them with
     * generateLayoutParams(p).
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }


    public int getRowCount() {
        return mRowCount;
    }

    /**
     * Returns the row set by the latest onLayout, or -1 for a view never laid out or GONE.
     */
    public int getRowIndex(View chip) {
        Object indexValue = chip.getTag(R.id.row_index_key);
        if (!(indexValue instanceof Integer)) {
            return -1;
        }

        return (int) indexValue;
    }

    public void addChip(@NonNull COUIChip chip) {
        addChip(chip, true);
    }

    public void addChip(@NonNull COUIChip chip, boolean animated) {
        addChip(chip, -1, animated);
    }

    /**
     * An index of -1 appends; the chip is bound and given its attach state before addView places
     * it.
     */
    public void addChip(@NonNull COUIChip chip, int index, boolean animated) {
        chip.bindController(this);
        chip.updateAttachState(true, animated);
        this.addView(chip, index);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        if (child == mCollapseChip) {
            mIsCollapseChipAttached = true;
        }
        if (child == mExpandChip) {
            mIsExpandChipAttached = true;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mShowEdittext && child == mEdittext) {
            super.addView(mEdittext, index, params);
        }
        if (!(child instanceof COUIChip)) {
            COUILog.e(TAG, "Child must be a COUIChip!");
            return;
        }
        if (mChips.contains(child)) {
            COUILog.e(TAG, "addView: chip already exists!");
            return;
        }
        if (index > mChips.size() || index < 0) {
            index = mChips.size();
        }
        final COUIChip chip = (COUIChip) child;
        mChips.add(index, chip);
        chip.bindController(this);
        if (mHiddenChips.contains(child)) {
            index = indexInChildren(index);
        }
        if (mFinalItemIndexWhenCollapsed != -1 && index > mFinalItemIndexWhenCollapsed) {
            mHiddenChips.add(chip);
            child.setLayoutParams(params);
            return;
        }

        // The child index is capped at the child count because hidden chips make mChips longer
        // than the children; the edit text is then moved to the end of the children.
        super.addView(child, Math.min(index, getChildCount()), params);

        if (mShowEdittext) {
            bringChildToFront(mEdittext);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof COUIChip && !mHiddenChips.contains(child)) {
            mChips.remove(child);
        }

        if (child == mCollapseChip) {
            mIsCollapseChipAttached = false;
        }
        if (child == mExpandChip) {
            mIsExpandChipAttached = false;
        }
    }

    public void removeChip(@NonNull COUIChip chip) {
        removeChip(chip, true);
    }

    public void removeChip(int index) {
        removeChip(index, true);
    }

    /**
     * The index refers to mChips, hidden chips included; out-of-range values are ignored.
     */
    public void removeChip(int index, boolean animation) {
        if (index < 0 || index >= mChips.size()) {
            return;
        }

        removeChipInternal(mChips.get(index), animation);
    }

    public void removeChip(@NonNull COUIChip chip, boolean animation) {
        removeChipInternal(chip, animation);
    }

    public void removeAllChips() {
        removeAllChips(true);
    }

    /**
     * Hidden chips are only dropped from the hidden set, while attached ones get a transition when
     * animated and their detach state before all views are removed.
     */
    public void removeAllChips(boolean animation) {
        Iterator<COUIChip> iterator = mChips.iterator();
        while (iterator.hasNext()) {
            COUIChip chip = iterator.next();
            if (mHiddenChips.contains(chip)) {
                mHiddenChips.remove(chip);
                continue;
            }
            if (animation) {
                startChipTransition(chip);
            }
            chip.updateAttachState(false, animation);
        }

        // With a button chip attached, removeViews(0, getChildCount() - 1) detaches every child
        // except the last one.
        if (mIsCollapseChipAttached || mIsExpandChipAttached) {
            removeViews(0, getChildCount() - 1);
        } else {
            removeAllViews();
        }

        mChips.clear();
    }

    public int indexOfChips(COUIChip chip) {
        return mChips.indexOf(chip);
    }

    public COUIChip getChipAt(int index) {
        return mChips.get(index);
    }

    public int getChipCount() {
        return mChips.size();
    }

    public int getChipSpacingHorizontal() {
        return mChipSpacingHorizontal;
    }

    public void setChipSpacingHorizontal(@Px int spacingPx) {
        if (mChipSpacingHorizontal != spacingPx) {
            mChipSpacingHorizontal = spacingPx;
            requestLayout();
        }
    }

    public void setChipSpacingHorizontalResource(@DimenRes int id) {
        int spacing = getResources().getDimensionPixelOffset(id);
        setChipSpacingHorizontal(spacing);
    }

    public int getChipSpacingVertical() {
        return mChipSpacingVertical;
    }

    public void setChipSpacingVertical(@Px int spacingPx) {
        if (mChipSpacingVertical != spacingPx) {
            mChipSpacingVertical = spacingPx;
            requestLayout();
        }
    }

    public void setChipSpacingVerticalResource(@DimenRes int id) {
        int spacing = getResources().getDimensionPixelOffset(id);
        setChipSpacingVertical(spacing);
    }

    public void setSingleSelection(boolean singleSelection) {
        mCheckableGroup.setSingleSelection(singleSelection);
    }

    public boolean isSingleSelection() {
        return mCheckableGroup.isSingleSelection();
    }

    public void setSelectionRequired(boolean selectionRequired) {
        mCheckableGroup.setSelectionRequired(selectionRequired);
    }

    public boolean isSelectionRequired() {
        return mCheckableGroup.isSelectionRequired();
    }

    /**
     * Refused while collapsable, so the two modes stay exclusive.
     */
    public void setSingleLine(boolean singleLine) {
        if (isCollapsable()) {
            COUILog.e(TAG, "collapsable mode!");
            return;
        }
        if (mSingleLine != singleLine) {
            mSingleLine = singleLine;
            requestLayout();
        }
    }

    public boolean isSingleLine() {
        return mSingleLine;
    }

    /**
     * A new value triggers layout only in collapsable mode, the only mode that reads it.
     */
    public void setCollapsedMaxRows(int maxRows) {
        if (maxRows <= 0) {
            throw new IllegalArgumentException("collapsedMaxRows must be greater than 0");
        }
        if (mCollapsedMaxRows != maxRows) {
            mCollapsedMaxRows = maxRows;
            if (mIsCollapsable) {
                requestLayout();
            }
        }
    }

    public int getCollapsedMaxRows() {
        return mCollapsedMaxRows;
    }

    public void setChipGroupLayoutAnimationCallback(
            ChipGroupLayoutAnimationCallback callback) {
        mChipGroupLayoutAnimationCallback = callback;
    }

    public void setOnChipGroupCollapsableButtonClickListener(
            OnChipGroupCollapsableButtonClickListener listener) {
        mOnChipGroupCollapsableButtonClickListener = listener;
    }

    /**
     * The tint is stored for buttons created later and applied at once with SRC_IN to existing
     * button icons.
     */
    public void setCollapsableButtonIconTint(int tintColor) {
        mCollapsableButtonIconTint = tintColor;
        if (mExpandChip != null && mExpandChip.getChipIcon() != null) {
            mExpandChip.getChipIcon()
                    .setColorFilter(mCollapsableButtonIconTint, PorterDuff.Mode.SRC_IN);
        }
        if (mCollapseChip != null && mCollapseChip.getChipIcon() != null) {
            mCollapseChip.getChipIcon()
                    .setColorFilter(mCollapsableButtonIconTint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Stored for buttons created later and applied at once to both existing buttons.
     */
    public void setCollapsableButtonBackgroundColor(int color) {
        mCollapsableButtonBackgroundColor = color;
        if (mExpandChip != null) {
            mExpandChip.setUncheckedBackgroundColor(color);
        }

        if (mCollapseChip != null) {
            mCollapseChip.setUncheckedBackgroundColor(mCollapsableButtonBackgroundColor);
        }
    }

    /**
     * The chip's view transition ends only when it reports no animation still running.
     */
    void onChipShowAnimationEnd(IChipGroupAnimator chipGroupAnimator) {
        if (!chipGroupAnimator.isChipAnimationRunning()) {
            if (chipGroupAnimator instanceof COUIChip) {
                endChipTransition((COUIChip) chipGroupAnimator);
            }
        }
    }

    /**
     * Ends the transition and the animations; a chip that is no longer in mChips, removed rather
     * than hidden, is also unbound.
     */
    void onChipHideAnimationEnd(IChipGroupAnimator chipGroupAnimator) {
        if (chipGroupAnimator instanceof COUIChip) {
            endChipTransition((COUIChip) chipGroupAnimator);
            chipGroupAnimator.forceFinishAllAnimation();
            if (!mChips.contains(chipGroupAnimator)) {
                chipGroupAnimator.unbindController();
            }
        }
    }

    /**
     * Contract a chip implements so the group can bind to it, pass it final bounds, report attach
     * changes and end its animations.
     */
    interface IChipGroupAnimator {

        float DEFAULT_CHIP_ALPHA_SPRING_ANIMATION_RESPONSE = 0.2f;
        float DEFAULT_CHIP_SPRING_ANIMATION_RESPONSE = 0.3f;
        float DEFAULT_CHIP_SPRING_ANIMATION_BOUNCE = 0.0f;
        float DEFAULT_CHIP_SPRING_ANIMATION_RANGE = 10000.0f;

        float DEFAULT_CHIP_SCALE_START = 0.8f;
        void bindController(COUIChipGroup group);
        void unbindController();
        void updateChipRealBounds(int left, int top, int right, int bottom);
        void getDrawingBounds(RectF outRect);
        void updateAttachState(boolean attach, boolean withAnimation);
        boolean isChipAnimationRunning();
        void forceFinishAllAnimation();
        void resetChipGroupAnimations();
    }

    /**
     * Registers each added regular chip with the checkable group, giving it a generated id when it
     * has none so ids stay distinct; button chips are never registered. The caller's listener is
     * called after this.
     */
    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == COUIChipGroup.this
                    && child instanceof COUIChip
                    && child != mCollapseChip
                    && child != mExpandChip) {
                if (child.getId() == View.NO_ID) {
                    child.setId(ViewCompat.generateViewId());
                }

                mCheckableGroup.addCheckable((COUIChip) child);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == COUIChipGroup.this
                    && child instanceof COUIChip
                    && child != mCollapseChip
                    && child != mExpandChip) {
                mCheckableGroup.removeCheckable((COUIChip) child);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Receives the checked ids in the chips' child order.
     */
    public interface OnCheckedStateChangeListener {

        void onCheckedChanged(@NonNull COUIChipGroup group, @NonNull List<Integer> checkedIds);
    }

    /**
     * onMeasure reads left and right margins and onLayout reads start and end margins from these
     * params.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(@NonNull Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(@NonNull MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Both methods default to no-ops; they are called before the layout request that swaps the
     * buttons.
     */
    public interface OnChipGroupCollapsableButtonClickListener {
        default void onExpandButtonClicked() {}

        default void onCollapseButtonClicked() {}
    }

    /**
     * Offsets are current minus the larger of current and target or view size, so 0 or less,
     * except that the horizontal one is sign-flipped in RTL; end listeners pass 0.
     */
    public interface ChipGroupLayoutAnimationCallback {
        default void onAnimatingWidthUpdate(
                int currentWidth,
                int finalWidth,
                int horizontalOffest) {}

        default void onAnimatingHeightUpdate(
                int currentHeight,
                int finalHeight,
                int verticalOffset) {}
    }
}
