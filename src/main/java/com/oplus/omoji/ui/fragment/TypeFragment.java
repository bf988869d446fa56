/*
 * Shows one page of avatar-editing modules as a vertical list, one row per TypeData.SubTypeData,
 * where each row holds a title, a grid of item icons, a foldable grid of colors and a seek bar
 * that blends the chosen color. initData must run before the view is created, because onCreateView
 * sizes the per-module arrays from the list that initData stores. Taps on icons, colors and the
 * seek bar go to AvatarEditKit and to the IconRefreshTagListener. The host calls back in through
 * refreshPos, refreshSyncColor, foldColorView and refreshContent. Per-module state lives in
 * parallel arrays indexed by list position, and each row's holder reads and writes them while
 * binding.
 */
package com.oplus.omoji.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.chip.COUIChipGroup;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.TypeData;
import com.oplus.omoji.tracker.TypeFragmentShuffleDEHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.converter.MyColor;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.BaseColorAdapter;
import com.oplus.omoji.view.BaseIconAdapter;
import com.oplus.omoji.view.ColorSelectView;
import com.oplus.omoji.view.IconSelectView;
import com.oplus.omoji.view.OverScrollLayoutVertical;
import com.oplus.omoji.view.scrolllayout.ContentRecyclerView;
import com.oplus.omoji.view.seekbar.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TypeFragment extends Fragment {
    public static final String TAG = "TypeFragment";
    private static final int CHANGE_CAMERA_OFFSET_UP_SCROLL = 300;
    private static final int CHANGE_CAMERA_OFFSET_DOWN_SCROLL = 50;
    private List<TypeData.SubTypeData> mTypes;
    private int mPage;
    private ViewGroup mRootView;
    private OverScrollLayoutVertical mOverScrollLayout;
    private ContentRecyclerView mRecyclerView;
    private LinearLayoutManager mLinerLayoutManager;

    private IconRefreshTagListener mIconIconRefreshTagListener;

    /**
     * Colors per grid line, set in onCreateView to 6 on small-width devices and 9 otherwise. The
     * fold logic uses it to choose between two and three unfolded lines.
     */
    private int mColorNumberInALine = 6;
    /**
     * Selected icon index per module. It is seeded from each module's default, updated when an
     * icon is tapped and read back when the icon grid is rebuilt, so a selection survives
     * rebinding.
     */
    private int[] mSelectItem;
    /**
     * Icons per grid row. refreshIconRecycler sets it from the device size class, and
     * getCurrentPosition uses it to turn hidden rows into a count of hidden icons.
     */
    private int mSpanCount = 3;
    /**
     * Whether each module's icon grid was on screen at the last check. Scrolling compares against
     * it to spot modules that have just come into view.
     */
    private boolean[] mSubviewVisible;
    /**
     * foldColorView sets this for every module. Each entry is cleared when that row rebinds and
     * collapses its colors.
     */
    private boolean[] mFoldColorView;
    /**
     * True means the next bind of that row does a full rebuild of theme, title, colors and icons.
     * Every entry starts true and is set again on a configuration change.
     */
    private boolean[] mConfigChanged;

    //正在刷新的列表
    private boolean mIsRefreshing;
    /**
     * Pager hosting this page, assigned only in initData. setViewPagerStatus toggles its swipe
     * input.
     */
    private COUIViewPager2 mParent;

    protected Vibrator mVibrator;

    private Context mContext;

    public TypeFragment() {
        LogUtil.logD(TAG, "创建TypeFragment");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.logD(TAG, "onAttach");
        super.onAttach(context);
        // Kept so getFragmentResources can read resources. It stays null until the fragment is
        // attached.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logD(TAG, "onCreateView");
        mColorNumberInALine = OmojiUtils.isSmallWidthDevice() ? 6 : 9;
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_edit_type, container, false);
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Order matters here. initArrayInfo allocates the arrays from mTypes, which initData must
        // already have set, and checkSubviewVisible writes into one of them. On first creation the
        // layout manager does not exist yet, so every module reads as hidden unless the page has
        // only one module.
        initArrayInfo();
        checkSubviewVisible(mSubviewVisible);
        initOverScrollLayout(mRootView);
        initRecyclerView(mRootView);

        return mRootView;
    }

    private void initOverScrollLayout(ViewGroup view) {
        mOverScrollLayout = view.findViewById(R.id.oversrolllayout);
        mOverScrollLayout.setParent(this);
    }

    private void initRecyclerView(ViewGroup view) {
        mRecyclerView = view.findViewById(R.id.typerecylcerview);
        // Caches as many rows as there are modules. Together with one view type per position, this
        // keeps each row's holder, with its fold and seek bar state, tied to its own module.
        mRecyclerView.setItemViewCacheSize(mTypes.size());
        mLinerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinerLayoutManager);
        mRecyclerView.setAdapter(new RecyclerViewAdapter());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports to the listener each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIconIconRefreshTagListener.scrollStopTag();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy为0时不处理
                if (dy == 0) {
                    return;
                }
                // Recomputes visibility for every module and fires scrollrefreshTag only on a
                // hidden-to-visible change, then saves the new state. A module that stays visible
                // is not reported again.
                boolean[] mNewSize = new boolean[mTypes.size()];
                checkSubviewVisible(mNewSize);
                for (int i = 0; i < mTypes.size(); i++) {
                    if ((!mSubviewVisible[i]) && mNewSize[i]) {
                        LogUtil.logD(TAG, "itemType " + mTypes.get(i).getmItemType() + " need refresh");
                        //刷新Tag
                        mIconIconRefreshTagListener.scrollrefreshTag(mTypes.get(i).getmItemType());
                    }
                    mSubviewVisible[i] = mNewSize[i];
                }
            }
        });
    }

    /**
     * Sizes every per-module array to mTypes, seeds selections from each module's default and
     * marks all rows for a full first bind.
     */
    private void initArrayInfo() {
        mSubviewVisible = new boolean[mTypes.size()];
        mFoldColorView = new boolean[mTypes.size()];
        mConfigChanged = new boolean[mTypes.size()];
        mSelectItem = new int[mTypes.size()];
        for (int i = 0; i < mTypes.size(); i++) {
            mSelectItem[i] = mTypes.get(i).getDefaultSelectItem();
            mConfigChanged[i] = true;
        }
    }

    /**
     * 对模块进行垂直位置的判断，判断是否应当显示IconRecycler
     * @param newsize 用于写入当前可视区域的模块可视的iconselectview数组
     */
    public void checkSubviewVisible(boolean[] newsize) {
        // A lone module counts as visible without measuring.
        if (mTypes.size() == 1) {
            newsize[0] = true;
            return;
        }
        for (int i = 0; i < mTypes.size(); i++) {
            // Codes of 0 and above mean the icon grid is at least partly on screen. -1 (below the
            // screen) and -2 (not laid out or hidden) count as not visible.
            if (getCurrentPosition(i) >= 0) {
                newsize[i] = true;
            } else {
                newsize[i] = false;
            }
        }
    }

    /*
     *获得itemType对应的类型下面的iconselectview在当前列表的位置
     * -2：该模块不可见
     * -1：模块在屏幕下方，没有显示
     * 0：模块完全推送到最上面没有空间遮挡iconselectview
     * 其它：模块被顶着，上面刚好有n条的空间，这个就说明上面空了几条的高度
     * */
    public int getCurrentPosition(final int itemType) {
        // The argument is used as an adapter position, not a type string: it is bounds-checked
        // against mTypes and passed to findViewByPosition.
        if (mLinerLayoutManager == null || itemType >= mTypes.size()) {
            LogUtil.logD(TAG, "itemType visible mLinerLayoutManager null");
            return -2;
        }
        View mTypeItem = null;
        // A lookup failure is treated like a row that is not laid out.
        try {
        	mTypeItem = mLinerLayoutManager.findViewByPosition(itemType);
        } catch (Exception e) {
        	LogUtil.logD(TAG, "findViewByPosition exception: " + e.getMessage());
        	return -2;
        }
        if (mTypeItem == null) {
            LogUtil.logD(TAG, "itemType visible layout null");
            return -2;
        }
        IconSelectView iconSelectView  = mTypeItem.findViewById(R.id.rv_avatar_edit_iconselectview);
        if (iconSelectView == null) {
            LogUtil.logD(TAG, "itemType visible iconSelectView null");
            return -2;
        }
        if (iconSelectView.getVisibility() == View.VISIBLE) {
            if (getActivity() == null) {
                return -2;
            }
            // Compares the grid's on-screen top against the display height with half an icon row
            // of slack. With a 2400 px screen and icons 200 tall, a top at 2500 gives -1, while a
            // top at 2450 still counts as shown.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int screenHeight;
            screenHeight = point.y;

            int[] viewLocation = new int[2];
            iconSelectView.getLocationOnScreen(viewLocation);
            int iconSelectViewYInParent = iconSelectView.getTop();
            int typeY = mTypeItem.getTop();
            // y is the grid's top inside the list: the row's top plus the grid's offset within the
            // row. A negative value means rows of the grid have scrolled above the list's top
            // edge.
            int y = typeY + iconSelectViewYInParent;
            int iconHeight = iconSelectView.getIconHeight();
            LogUtil.logD(TAG, "iconHeight: " + iconHeight);
            //完全被推到屏幕下面了，没有显示
            if (viewLocation[1] > screenHeight + iconHeight / 2) {
                LogUtil.logD(TAG, "itemType visible ViewStart[1] > screenHeight + iconHeight / 2");
                return -1;
            }
            if (y > 0) {
                return 0;
            }
            // 说明该模块被遮盖住，上面有空隙显示至少一条iconSelectView
            // 除以IconHeight得到上面空几条
            // 乘以mSpanCount得到上面空缺的iconselectview个数
            if (iconHeight == 0) {
                LogUtil.logD(TAG, "itemType visible iconHeight 0");
                return 0;
            }
            LogUtil.logD(TAG, "itemType visible is visible");
            // Whole icon rows hidden above the list, times icons per row. For y = -250, icon
            // height 100 and 3 per row, 250 / 100 = 2 rows by integer division, giving 6. A y of
            // exactly 0 also reaches this line and yields 0.
            return ((-y / iconHeight) * mSpanCount);
        } else {
            LogUtil.logD(TAG, "itemType visible iconSelectView.getVisibility() != View.VISIBLE");
            return -2;
        }

    }

    public void setRefreshingStatus(boolean isRefreshing) {
        mIsRefreshing = isRefreshing;
    }

    public boolean getRefreshingStatus() {
        return mIsRefreshing;
    }

    /**
     * 设置ViewPager的滑动状态
     * @param enable  状态
     */
    public void setViewPagerStatus(boolean enable) {
        // mParent is null until initData has run.
        mParent.setUserInputEnabled(enable);
    }

    /**
     * Stores the page index, module list, listener and parent pager, and must precede
     * onCreateView. For every sub-color of every module, it looks up the module's parent color
     * type at index 0. When that color's sync map has an entry for the sub-color's type, it calls
     * colorRepair on that entry and then copy with the first color listed for the type.
     */
    public void initData(int page, List<TypeData.SubTypeData> types, IconRefreshTagListener listener, COUIViewPager2 parent) {
        mPage = page;
        mTypes = types;
        mIconIconRefreshTagListener = listener;
        mParent = parent;
        for (int i = 0; i < mTypes.size(); i++) {
            for (int j = 0; j < mTypes.get(i).mSubColors.size(); j++) {
                String colorType = mTypes.get(i).mSubColors.get(j).getColorType();
                String parentcolor = AvatarEditKit.getInstance().getParentColorType(mTypes.get(i).getmItemType(), 0);
                MyColor myColor = null;
                if (parentcolor != null) {
                    FuColor parentcolorde = AvatarEditKit.getInstance().getAvatarColor(parentcolor);
                    if (parentcolorde instanceof MyColor) {
                        HashMap<String, MyColor> tempColors = ((MyColor) parentcolorde).getSync();
                        if (tempColors != null) {
                            myColor = tempColors.get(colorType);
                        }
                    }
                }
                List<? extends FuColor> tempColorList = AvatarEditKit.getInstance().getItemColors(colorType);
                //颜色拷贝 细节复用
                if (null != myColor) {
                    myColor.colorRepair();
                    myColor.copy((MyColor) tempColorList.get(0), false);
                }
            }
        }
    }
    /**
     * 更新内容
     * @param type 模块类型
     * @param pos 模块内位置
     * @param bitmap 截图
     */
    public boolean refreshPos(final String type, final int pos, Bitmap bitmap) {
        LogUtil.logD(TAG, "refreshPos: pos " + pos + ",itemType = "  + type + ", this = " + this);
        if (mLinerLayoutManager == null) {
            return false;
        }
        // Returns true only when a matching module is laid out and shows its icon grid; then cell
        // pos receives the bitmap. A matching row that is off screen is skipped and the search
        // goes on, while a matching row with a hidden grid ends the search with false.
        for (int i = 0; i < mTypes.size(); i++) {
            if ((TextUtils.equals(mTypes.get(i).getmItemType(), type))) {
                //当前可见
                View typeItemView = mLinerLayoutManager.findViewByPosition(i);
                if (typeItemView != null) {
                    IconSelectView iconSelectView = typeItemView.findViewById(R.id.rv_avatar_edit_iconselectview);
                    if (iconSelectView.getVisibility() == View.VISIBLE) {
                        iconSelectView.refreshPos(pos, bitmap);
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        }
        return false;
    }

    public void refreshSyncColor(String type, String currentType, MyColor color) {
        if (mLinerLayoutManager == null) {
            LogUtil.logD(TAG, "refreshSyncColor mLinerLayoutManager  is null!");
            return;
        }
        // Pushes a synced color into each module whose type matches, at the sub-color whose type
        // is currentType. For every type except lip_color, the parent's intensity is first written
        // into the first entry of that sub-color's positions array, even when the row is off
        // screen.
        for (int i = 0; i < mTypes.size(); i++) {
            TypeData.SubTypeData mTypeData = mTypes.get(i);
            if (TextUtils.equals(mTypeData.getmItemType(), type)) {
                ArrayList<TypeData.SubColorData> mSubColors = mTypeData.mSubColors;
                for (int j = 0; j < mSubColors.size(); j++) {
                    TypeData.SubColorData subColorData = mSubColors.get(j);
                    boolean colorMatch = TextUtils.equals(subColorData.getColorType(), currentType);
                    if (colorMatch) {
                        if (!TextUtils.equals(currentType, "lip_color")) {
                            float[] colorpos = subColorData.getmColorPositions();
                            colorpos[0] = (float) color.getParent().getIntensity();
                        }
                        // Only a laid-out row is touched. When its color grid is visible, getColor
                        // is called with the parent's intensity for lip_color and with the color's
                        // own intensity otherwise. If isSync_lerp is set, the parent's intensity
                        // is copied onto the color instead. The grid is then refreshed.
                        if (mLinerLayoutManager.findViewByPosition(i) != null) {
                            ColorSelectView colorSelectView = mLinerLayoutManager.findViewByPosition(i).findViewById(R.id.rv_avatar_edit_colorselectview);
                            //当前可见
                            if (colorSelectView.getVisibility() == View.VISIBLE) {
                                if (!color.isSync_lerp()) {
                                    boolean isSync = TextUtils.equals(currentType, "lip_color");
                                    if (isSync) {
                                        color.getColor(color.getParent().getIntensity());
                                    } else {
                                        color.getColor(color.getIntensity());
                                    }
                                } else {
                                    color.setIntensity(color.getParent().getIntensity());
                                }
                                colorSelectView.refreshSyncColor(color);
                            }
                            // When the grid's selection is at position 0, the color is also
                            // applied to the avatar, whether or not the grid is visible.
                            if (colorSelectView.getSelectPosition() == 0) {
                                AvatarEditKit.getInstance().setColor(currentType, color, null);
                            }
                        }
                        // Stops at the first matching sub-color of this module; later modules with
                        // the same type are still visited.
                        break;
                    }
                }
            }

        }
    }

    /**
     * Folding happens on rebind: each row collapses when it binds and sees its flag. Before
     * onCreateView the flag array is null and nothing happens.
     */
    public void foldColorView() {
        if (mFoldColorView != null) {
            for (int i = 0; i < mTypes.size(); i++) {
                mFoldColorView[i] = true;
            }
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void refreshContent() {
         mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logD(TAG, "onConfigurationChanged" + this);

        // Every row does a full rebuild on its next bind, so themes, margins and span counts are
        // recomputed for the new configuration.
        for (int i = 0; i < mTypes.size(); i++) {
            mConfigChanged[i] = true;
        }
        mRecyclerView.setVerticalScrollbarThumbDrawable(getActivity().getDrawable(R.drawable.shot_scrollbar_inset));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        LogUtil.logD(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtil.logD(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * 获得内容列表
     * @return contentRecyclerView
     */
    public ContentRecyclerView getContent() {
        return mRecyclerView;
    }

    /**
     * For each color type in the color's sync map, finds the owning item type and picks a color
     * slot through OmojiUtils, flagging glass_frame_color and hair_color. It resolves the color
     * type at that slot and passes a non-empty synced color to the listener's colorSync. Keys
     * whose slot resolves to no color type are skipped.
     */
    private void setSyncColor(MyColor colors) {
        HashMap<String, MyColor> tempColors = colors.getSync();
        if (tempColors != null) {
            Set<String> keys = tempColors.keySet();
            for (String colorType: keys) {
                boolean ball = TextUtils.equals(colorType, "glass_frame_color");
                boolean hair = TextUtils.equals(colorType, "hair_color");
                String type = AvatarEditKit.getInstance().getItemType(colorType);
                int position = OmojiUtils.getColorTypePosition(type, ball, hair);
                String mcolorType = AvatarEditKit.getInstance().getItemColorType(type, position);
                if (mcolorType == null) {
                     continue;
                }
                MyColor mcolor = tempColors.get(colorType);
                if (mcolorType != null && mcolor != null && !mcolor.isEmpty()) {
                    mIconIconRefreshTagListener.colorSync(type, mcolorType, mcolor);
                }
            }
        }
    }

    protected Resources getFragmentResources() {
        // Falls back to the application's resources when onAttach has not yet stored a context.
        if (mContext == null) {
            LogUtil.logE(TAG, "getFragmentResources mContext is null");
            return FUApplication.getInstance().getResources();
        }
        return mContext.getResources();
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            LogUtil.logD(TAG, "onViewRecycled " + mPage);
            super.onViewRecycled(holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LogUtil.logD(TAG, "onCreateViewHolder " + mPage);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_type_item, null);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LogUtil.logD(TAG, "onBindViewHolder mPage = " + mPage + " ,position = " + position);
            TypeViewHolder viewHolder = (TypeViewHolder) holder;
            viewHolder.refreshData(position);
        }

        @Override
        public int getItemCount() {
            return mTypes.size();
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * module.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * One module row. It keeps the state of its color grid and seek bar: the chosen color
         * index, the seek bar ratio and whether the seek bar space is open.
         */
        class TypeViewHolder extends RecyclerView.ViewHolder {
            private View mBackground;
            private View mDivLine;
            private COUIChip mColorRadioLeft;
            private COUIChip mColorRadioRight;
            private LinearLayout mColorLayout;
            private COUIChipGroup mColorRadioGroup;
            private TextView mTitle;
            private ColorSelectView mColorRecycler;
            private IconSelectView mIconRecycler;
            private DiscreteSeekBar mColorSeekBar;

            private int mPos = 0;
            /**
             * Seek bar ratio from 0 to 1, equal to progress / 100.
             */
            private float mRadio = 0.f;
            private List<? extends FuColor> mColorList;
            private float[] mColorPosition;
            private int mDefaultSelectColor;
            private int mDefaultSelectItem;
            private String mColorType;
            /**
             * Index of the chosen color in the current color list. -1 means none, which keeps seek
             * bar drags from changing the avatar.
             */
            private int mCurrentColorNo = -1;
            private List<ItemBundle> mFuItems;
            private String mItemType;

            private View mSeekBarSpace;
            /**
             * True while the space above the seek bar is opened to full height.
             */
            private boolean seekbarDown = false;
            /**
             * Set when the color chips switch, so the next fold also closes the seek bar.
             */
            private boolean typeChange = false;
            /**
             * Side of the midpoint on the last drag step: 0 after a new touch, 1 below 0.5, 2 at
             * or above.
             */
            private int mLastBarState = 0;
            private ValueAnimator mSeekBarTranslateAnimator;
            private ViewGroup.LayoutParams mSeekBarLayoutParams;
            private PathInterpolator mPathInterpolator = new PathInterpolator(0.3f, 0f, 0.3f, 1f);

            public TypeViewHolder(View view) {
                super(view);
                mBackground = view.findViewById(R.id.tv_type_bg);
                mDivLine = view.findViewById(R.id.v_type_color_divline);
                mColorRadioLeft = view.findViewById(R.id.rb_avatar_edit_color_left);
                mColorRadioRight = view.findViewById(R.id.rb_avatar_edit_color_right);
                mColorLayout = view.findViewById(R.id.ll_avatar_edit_color_layout);
                mColorRadioGroup = view.findViewById(R.id.rg_avatar_edit_color);

                // Switching between the two color chips reloads the color grid for the chosen
                // sub-color.
                mColorRadioGroup.setOnCheckedStateChangeListener(new COUIChipGroup.OnCheckedStateChangeListener() {
                    @Override
                    public void onCheckedChanged(@NonNull COUIChipGroup chipGroup, @NonNull List<Integer> checkedIds) {
                        refreshColorData();
                    }
                });
                mTitle = view.findViewById(R.id.tv_type_title);
                refreshTheme();

                mColorRecycler = view.findViewById(R.id.rv_avatar_edit_colorselectview);
                mIconRecycler = view.findViewById(R.id.rv_avatar_edit_iconselectview);

                mIconRecycler.setIConControllerListener(new BaseIconAdapter.IconSelectListener() {
                    @Override
                    public boolean iconSelectListener(int currentpos, int lastpos) {
                        // The bundle is picked with lastpos, which is also stored as this module's
                        // selection and names the icon in the tracker event.
                        ItemBundle ItemBundle = mFuItems.get(lastpos);
                        AvatarEditKit.getInstance().setBundle(ItemBundle, null);
                        LogUtil.logD(TAG, "setBundle：" + ItemBundle);
                        mIconIconRefreshTagListener.selectrefreshTag(mItemType, false);
                        mSelectItem[mPos] = lastpos;

                        String iconName = mFuItems.get(lastpos).getPath();
                        iconName = TypeFragmentShuffleDEHelper.getInstance().perturbItemTitle(mItemType, iconName);
                        TrackerUtil.obtain("002", "20348002002")
                            .add("model_labelthree", iconName)
                            .commit();
                        return true;
                    }
                });
                mSeekBarSpace = view.findViewById(R.id.v_seekbar_space);
                mColorSeekBar = view.findViewById(R.id.sb_color_seek_bar);
                // These layout params are edited in place by the animator and by refreshData,
                // which re-reads them before resetting the height.
                mSeekBarLayoutParams = mSeekBarSpace.getLayoutParams();
                // Drives the spacer above the seek bar between 0 and 64 dp over 200 ms. The
                // direction is read from seekbarDown on every frame, so callers set the flag
                // before calling start.
                mSeekBarTranslateAnimator = ValueAnimator.ofFloat(0f, 1f);
                mSeekBarTranslateAnimator.setInterpolator(mPathInterpolator);
                mSeekBarTranslateAnimator.setDuration(200);
                mSeekBarTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // For example, with a fraction of 0.5 and 64 dp = 192 px the value is 96.
                        // Opening sets the height to 96, while closing sets 192 - 96.
                        int value = (int) ((float) valueAnimator.getAnimatedValue() * ScreenUtil.dip2px(getContext(), 64));
                        if (seekbarDown) {
                            mSeekBarLayoutParams.height = value;
                        } else {
                            mSeekBarLayoutParams.height = ScreenUtil.dip2px(getContext(), 64) - value;
                        }
                        mSeekBarSpace.setLayoutParams(mSeekBarLayoutParams);
                    }
                });
                mColorRecycler = view.findViewById(R.id.rv_avatar_edit_colorselectview);
                mColorRecycler.setColorFoldListener(new BaseColorAdapter.ColorFoldListener() {
                    @Override
                    public void colorFoldListener(boolean result) {
                        LogUtil.logD(TAG, "colorFoldListener:" + result);
                        ViewGroup.LayoutParams recyclerLayoutParams = mColorRecycler.getLayoutParams();
                        // Three lines when the colors exceed two full lines, otherwise two. With 6
                        // per line, 13 colors give 3 and 12 give 2.
                        int lineNum = (mColorRecycler.getItemCount() > mColorNumberInALine * 2) ? 3 : 2;
                        if (!result) {
                            // Unfolding grows the grid from one line (1/lineNum of the full
                            // height) to lineNum lines over 200 ms. After 80 ms the grid is told
                            // to unfold its content.
                            ValueAnimator animator = ValueAnimator.ofFloat(1f / lineNum, 1f);
                            animator.setInterpolator(mPathInterpolator);
                            animator.setDuration(200);
                            int finalHeight = getFragmentResources().getDimensionPixelSize(R.dimen.edit_type_color_button_line_height) * lineNum;
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    recyclerLayoutParams.height = (int) ((float) valueAnimator.getAnimatedValue() * finalHeight);
                                    mColorRecycler.setLayoutParams(recyclerLayoutParams);
                                }
                            });
                            new CountDownTimer(80, 80) {
                                @Override
                                public void onTick(long l) {
                                }
                                @Override
                                public void onFinish() {
                                    LogUtil.logD(TAG, "notifyUnfold");
                                    mColorRecycler.notifyUnfold();
                                }
                            }.start();
                            animator.start();
                        } else {
                            // Folding first fades out the seek bar if it is open and either the
                            // chips just switched or the chosen color sits at index
                            // mColorNumberInALine - 1 or later (5 or later with 6 per line).
                            int finalHeight = getFragmentResources().getDimensionPixelSize(R.dimen.edit_type_color_button_line_height);
                            if (seekbarDown && (mCurrentColorNo >= mColorNumberInALine - 1 || typeChange)) {
                                mColorSeekBar.setAlpha(1f);
                                mColorSeekBar.animate().alpha(0f).setDuration(100).start();
                            }
                            new CountDownTimer(200, 200) {
                                @Override
                                public void onTick(long l) {
                                }
                                @Override
                                public void onFinish() {
                                    // After 200 ms the spacer closes under the same condition, and
                                    // then the grid shrinks from lineNum line heights to one.
                                    if (seekbarDown && (mCurrentColorNo >= mColorNumberInALine - 1 || typeChange)) {
                                        typeChange = false;
                                        seekbarDown = false;
                                        mSeekBarTranslateAnimator.start();
                                    }

                                    ValueAnimator animator = ValueAnimator.ofFloat(lineNum, 1f);
                                    animator.setInterpolator(mPathInterpolator);
                                    animator.setDuration(200);
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            recyclerLayoutParams.height = (int) ((float) valueAnimator.getAnimatedValue() * finalHeight);
                                            mColorRecycler.setLayoutParams(recyclerLayoutParams);
                                        }
                                    });
                                    animator.start();
                                }
                            }.start();
                        }
                    }
                });
                mColorRecycler.setColorSelectListener(new BaseColorAdapter.ColorSelectListener() {
                    @Override
                    public void colorSelectListener(int lastPostion) {
                        //当view跑到了不活跃状态下点了刷新
                        if (getAdapterPosition() == -1) {
                            return;
                        }
                        List<TypeData.SubColorData> mSubColors = mTypes.get(getAdapterPosition()).mSubColors;
                        MyColor color;
                        // Index 0 of the module's sub-colors belongs to the left chip and index 1
                        // to the right.
                        int mType = mColorRadioLeft.isChecked() ? 0 : 1;
                        // Ignores a tap beyond the current color list.
                        if (lastPostion >= mSubColors.get(mType).getmColorList().size()) {
                            return;
                        }
                        color = mSubColors.get(mType).getmColorList().get(lastPostion);
                        color = (MyColor) color.copy();

                        // A color without both gradient ends, or a second tap on the chosen color
                        // while the seek bar is open, closes the seek bar. Any other tap opens it
                        // and loads that color's saved ratio.
                        if (color.getLeft() == null || color.getRight() == null || (seekbarDown && mCurrentColorNo == lastPostion)) {
                            if (seekbarDown) {
                                seekbarDown = false;
                                mSeekBarTranslateAnimator.start();
                                mColorSeekBar.setAlpha(1f);
                                mColorSeekBar.animate().alpha(0f).setDuration(100).start();
                            }
                        } else {
                            if (!seekbarDown) {
                                seekbarDown = true;
                                mSeekBarTranslateAnimator.start();
                                mColorSeekBar.setAlpha(0f);
                                mColorSeekBar.animate().alpha(1f).setDuration(300).start();
                            }
                            // The thumb takes the color at the saved ratio. The track's three
                            // stops come from the left, mid and right lists, put into the thumb's
                            // A, R, G, B order by taking element 3 first. A ratio of 0.35 sets the
                            // progress to 35.
                            mRadio = mColorPosition[lastPostion];

                            FuColor mRadioColor = color.getColor(mRadio);
                            double[] thumbColor =  new double[]{mRadioColor.getA(),
                                                                mRadioColor.getR(),
                                                                mRadioColor.getG(),
                                                                mRadioColor.getB()};
                            mColorSeekBar.setThumbColor(thumbColor);
                            mColorSeekBar.setTrackColor(new double[]{(double) color.getLeft().get(3), (double) color.getLeft().get(0), (double) color.getLeft().get(1), (double) color.getLeft().get(2)},
                                        new double[]{(double) color.getMid().get(3), (double) color.getMid().get(0), (double) color.getMid().get(1), (double) color.getMid().get(2)},
                                        new double[]{(double) color.getRight().get(3), (double) color.getRight().get(0), (double) color.getRight().get(1), (double) color.getRight().get(2)});
                            mColorSeekBar.setProgress((int) (mRadio * 100));
                        }
                        // Only a change of color reaches the avatar. The index is saved on the
                        // sub-color, the current ratio is set as intensity, synced colors are
                        // forwarded and the tag listener is told. mRadio keeps its previous value
                        // when the tapped color has no seek bar.
                        if (mCurrentColorNo != lastPostion) {
                            mCurrentColorNo = lastPostion;
                            mSubColors.get(mType).setCurrentColorNo(mCurrentColorNo);
                            color.setIntensity(mRadio);
                            setSyncColor(color); 
                            AvatarEditKit.getInstance().setColor(mSubColors.get(mType).getColorType(), color, null);
                            mIconIconRefreshTagListener.colorSelectTag(mItemType, mSubColors.get(mType).getColorType());
                        }
                    }
                });
                mColorSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        if (getAdapterPosition() == -1) {
                            return;
                        }
                        List<TypeData.SubColorData> mSubColors = mTypes.get(getAdapterPosition()).mSubColors;
                        int mType = mColorRadioLeft.isChecked() ? 0 : 1;
                        // Only user drags with a color chosen take effect. Progress 70 gives a
                        // ratio of 0.7, which recolors the thumb and the avatar live.
                        if (fromUser && mCurrentColorNo != -1) {
                            mRadio = (float) value * 1.0f / 100;
                            LogUtil.logD(TAG, "mRadio:" + mRadio + " Intensity:" + (float) mSubColors.get(mType).getIntensity());
                            MyColor color = mSubColors.get(mType).getmColorList().get(mCurrentColorNo);
                            color = (MyColor) color.copy();
                            FuColor mRadioColor = color.getColor(mRadio);

                            double[] thumbColor =  new double[]{mRadioColor.getA(),
                                    mRadioColor.getR(),
                                    mRadioColor.getG(),
                                    mRadioColor.getB()};
                            mColorSeekBar.setThumbColor(thumbColor);
                            color.setIntensity(mRadio);
                            setSyncColor(color);
                            AvatarEditKit.getInstance().setColor(mSubColors.get(mType).getColorType(), color, null);
                            // The product of old and new state is 2 only for states 1 and 2. So a
                            // drag that crosses 0.5 vibrates for 20 ms, but the first step after
                            // onDown (state 0) does not, and neither does a drag that stays on one
                            // side.
                            int state = mRadio < 0.5 ? 1 : 2;
                            if (mLastBarState * state == 2) {
                                mVibrator.vibrate(20);
                            }
                            mLastBarState = state;
                        }
                    }

                    @Override
                    public void onDown() {
                        mLastBarState = 0;
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        //当view跑到了不活跃状态下点了刷新
                        if (getBindingAdapterPosition() == -1) {
                            return;
                        }
                        List<TypeData.SubColorData> mSubColors = mTypes.get(getBindingAdapterPosition()).mSubColors;
                        int mType = mColorRadioLeft.isChecked() ? 0 : 1;
                        // Nothing is saved unless the chosen color index lies inside the positions
                        // array.
                        if (mCurrentColorNo < 0 || mCurrentColorNo >= mColorPosition.length) {
                            LogUtil.logE(TAG, "mCurrentColorNo is illegal, mCurrentColorNo=" + mCurrentColorNo + " length=" + mColorPosition.length);
                            return;
                        }
                        LogUtil.logD(TAG, "onStopTrackingTouch mRadio:" + mRadio + " mCurrentRadio:" + mColorPosition[mCurrentColorNo]);
                        // On release, the ratio is stored as this color's position in the holder
                        // and in the sub-color data, and the tag listener is told, but only if the
                        // ratio changed.
                        if (mColorPosition[mCurrentColorNo] != mRadio) {
                            mColorPosition[mCurrentColorNo] = mRadio;
                            mSubColors.get(mType).getmColorPositions()[mCurrentColorNo] = mRadio;
                            mIconIconRefreshTagListener.colorSelectTag(mItemType, mSubColors.get(mType).getColorType());
                        }
                    }
                });
            }

            /**
             * Runs when the chips switch and when colors are first built. If the grid reports
             * isNeedFold, an open seek bar closes; otherwise the grid folds with typeChange set.
             * It then loads the chosen chip's sub-color: its type, chosen index, list, default and
             * positions.
             */
            public void refreshColorData() {
                if (mColorRecycler.isNeedFold()) {
                    if (seekbarDown) {
                        seekbarDown = false;
                        mSeekBarTranslateAnimator.start();
                        mColorSeekBar.setAlpha(1f);
                        mColorSeekBar.animate().alpha(0f).setDuration(100).start();
                    }
                } else {
                    typeChange = true;
                    mColorRecycler.foldColorView();
                }
                //当view跑到了不活跃状态下点了刷新
                if (getBindingAdapterPosition() == -1) {
                    return;
                }
                List<TypeData.SubColorData> mSubColors = mTypes.get(getBindingAdapterPosition()).mSubColors;
                int mType = mColorRadioLeft.isChecked() ? 0 : 1;

                TypeData.SubColorData data = mSubColors.get(mType);
                mColorType = data.getColorType();
                mCurrentColorNo = data.getCurrentColorNo();
                // Without a color type, the previous list and default stay in place.
                if (mColorType != null) {
                    mColorList = data.getmColorList();
                    mDefaultSelectColor = data.getDefaultSelectColor();
                }
                // An empty or missing list hides both the grid and the seek bar.
                if (mColorList == null || mColorList.size() == 0) {
                    mColorRecycler.setVisibility(View.GONE);
                    mColorSeekBar.setVisibility(View.GONE);
                } else {
                    mColorRecycler.setVisibility(View.VISIBLE);
                    mColorRecycler.init(0, mColorList, mDefaultSelectColor, mCurrentColorNo);
                    mColorPosition =  data.getmColorPositions();
                    if (mItemType != null) {
                        mDivLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            /**
             * Picks light or dark drawables and colors, forcing dark when MainActivity's
             * isAodOrWatchType is true. It then sets equal side margins on the background: with a
             * 1080 px screen and 960 px from calculateWidthNew the margin is 60, and the title
             * gets that plus its own padding.
             */
            public void refreshTheme() {
                boolean isNight = COUIDarkModeUtil.isNightMode(TypeFragment.this.getContext());
                LogUtil.logD(TAG, "refreshTheme isNightMode:" + isNight);
                Resources resources = getFragmentResources();
                FragmentActivity activity = getActivity();
                // 如果当前是Aod状态或手表类型 则默认为深色模式
                if (activity instanceof MainActivity && ((MainActivity) activity).isAodOrWatchType()) {
                    isNight = true;
                }
                mBackground.setBackground(resources.getDrawable(isNight ? R.drawable.bg_type_item_dark : R.drawable.bg_type_item));
                mDivLine.setBackgroundColor(isNight ? resources.getColor(com.support.appcompat.R.color.coui_color_divider_dark) : resources.getColor(R.color.dividerColor));
                mTitle.setTextColor(isNight ? resources.getColor(com.support.appcompat.R.color.coui_color_secondary_neutral_dark) : resources.getColor(R.color.textColorSecondaryNormal));
                ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                        int margin = (ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidthNew(TypeFragment.this.getContext())) / 2;
                        titleLayoutParams.setMarginStart(margin + getFragmentResources().getDimensionPixelSize(R.dimen.edit_type_title_padding_left));
                mTitle.setLayoutParams(titleLayoutParams);
                ViewGroup.MarginLayoutParams backgroundLayoutParams = (ViewGroup.MarginLayoutParams) mBackground.getLayoutParams();
                LogUtil.logD(TAG, "refreshTheme margin:" + margin);
                backgroundLayoutParams.setMarginStart(margin);
                backgroundLayoutParams.setMarginEnd(margin);
                mBackground.setLayoutParams(backgroundLayoutParams);
                // The chip refresh is posted 100 ms later rather than run inline.
                mColorRadioLeft.postDelayed(() -> mColorRadioLeft.refresh(), 100);
                mColorRadioRight.postDelayed(() -> mColorRadioRight.refresh(), 100);
            }

            /**
             * Loads the module's items and remembered selection and hides the grid when there are
             * none. Otherwise it feeds the grid one label per item, taken as the path after the
             * last '/': "a/b/hat" gives "hat", and a path with no slash is used whole.
             */
            public void refreshIconRecycler(int pos) {
                LogUtil.logD(TAG, "refreshIconRecycler mColorType : mItemType:" + mItemType);

                if (mItemType != null) {
                    mFuItems = mTypes.get(pos).getFuItems();
                    mDefaultSelectItem = mSelectItem[pos];
                }

                if (mFuItems == null || mFuItems.size() == 0) {
                    mIconRecycler.setVisibility(View.GONE);
                } else {
                    mIconRecycler.setVisibility(View.VISIBLE);
                    List<String> disList = new ArrayList<String>();
                    for (ItemBundle bundle : mFuItems) {
                        LogUtil.logD(TAG, "fuItem bundle:" + bundle.getPath());
                        String pathName = TextUtils.isEmpty(bundle.getPath()) ? "" : bundle.getPath().substring(bundle.getPath().lastIndexOf("/") + 1);
                        disList.add(pathName);
                    }
                    int margin = getFragmentResources().getDimensionPixelSize(R.dimen.edit_type_icon_layout_margin_left);
                    int margin2 = (ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidthNew(TypeFragment.this.getContext())) / 2;

                    // Icons per row by device class: 6 for big width, 5 for middle width with big
                    // height, 4 for middle width with small height, and 3 otherwise.
                    mSpanCount = OmojiUtils.isBigWidthDevice() ? 6 : (OmojiUtils.isMiddleWidthWithBigHeightDevice() ? 5 : (OmojiUtils.isMiddleWidthWithSmallHeightDevice() ? 4 : 3));
                    LogUtil.logD(TAG, "renderIcon mSpanCount:" + mSpanCount);
                    mIconRecycler.init(mItemType, mSpanCount, margin, margin2, disList, mDefaultSelectItem);
                }
            }

            /**
             * Shows the color area only when the module has sub-colors, and the chip pair only
             * when there are two or more, titled from the first two.
             */
            public void refreshColorRecycler(int pos) {
                //本地有颜色数组就生成
                if (mTypes.get(pos).mSubColors.size() > 0) {
                    mColorLayout.setVisibility(View.VISIBLE);
                    if (mTypes.get(pos).mSubColors.size() > 1) {
                        mColorRadioGroup.setVisibility(View.VISIBLE);
                        mColorRadioLeft.setText(mTypes.get(pos).mSubColors.get(0).getTitle());
                        mColorRadioRight.setText(mTypes.get(pos).mSubColors.get(1).getTitle());
                    }
                    refreshColorData();
                }
            }

            /**
             * Binding takes one of two paths. A flagged row does the full rebuild and clears its
             * flag. Otherwise, a pending fold collapses the colors, closes the seek bar spacer at
             * once and clears icon data; with no pending fold, both inner adapters just redraw,
             * and any grid still lacking an adapter is then built.
             */
            public void refreshData(int pos) {
                mPos = pos;
                //获取类型
                mItemType = mTypes.get(mPos).getmItemType();

                //配置未发生变化 刷新Data
                if (!mConfigChanged[pos]) {
                    LogUtil.logD(TAG, "mConfigChanged false refreshData " + pos);
                    mSeekBarLayoutParams = mSeekBarSpace.getLayoutParams();
                    if (mFoldColorView[pos]) {
                        LogUtil.logD(TAG, "mFoldColorView true refreshData " + pos);
                        mFoldColorView[pos] = false;
                        mColorRecycler.foldColorView();
                        seekbarDown = false;
                        // A height of 0 closes the seek bar space without animation.
                        mSeekBarLayoutParams.height = 0;
                        mSeekBarSpace.setLayoutParams(mSeekBarLayoutParams);
                        if (mIconRecycler.getVisibility() == View.VISIBLE) {
                            mIconRecycler.clearDatas();
                        }
                    } else {
                        LogUtil.logD(TAG, "mFoldColorView false refreshData " + pos);
                        if (mColorRecycler.getAdapter() != null) {
                            mColorRecycler.getAdapter().notifyDataSetChanged();
                        }
                        if (mIconRecycler.getAdapter() != null) {
                            mIconRecycler.getAdapter().notifyDataSetChanged();
                        }
                    }
                    LogUtil.logD(TAG, "refreshData: mColorRecycler.getAdapter() = "  + mColorRecycler.getAdapter());
                    if (mColorRecycler.getAdapter() == null) {
                        refreshColorRecycler(pos);
                    }
                    LogUtil.logD(TAG, "refreshData: mIconRecycler.getAdapter() = "  + mIconRecycler.getAdapter());
                    if (mIconRecycler.getAdapter() == null) {
                        //没有适配器时创建适配器
                        refreshIconRecycler(pos);
                    }
                } else {
                    refreshTheme();
                    mConfigChanged[pos] = false;
                    // A title of -1 leaves the title view as it is.
                    if (mTypes.get(pos).getTitle() != -1) {
                        mTitle.setVisibility(View.VISIBLE);
                        mTitle.setText(mTypes.get(pos).getTitle());
                    }
                    //配置发生变化 更新view
                    //刷新ColorRecycler
                    refreshColorRecycler(pos);
                    //刷新IconRecycler
                    refreshIconRecycler(pos);
                }
            }
        }
    }

}
