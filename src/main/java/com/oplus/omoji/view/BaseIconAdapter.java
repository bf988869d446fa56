/*
 * Base for icon-picking adapters over a list of item strings, whose size is the item count.
 * Bitmaps are cached per position and pushed in later through refreshPos or refreshPosNotClean,
 * and each of these rebinds its row. Subclasses supply holder creation and binding, reading
 * bitmapList, mSelectPosition, mClickable and iconSelectListener. Selection starts at -1, meaning
 * none.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Icon适配器基类
 **/

public class BaseIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "BaseIconAdapter";
    protected int mIconHeight = 0;
    protected String mItemType;
    protected List<String> mFuItems;
    protected Context mContext;
    protected int mItemWidth;

    /**
     * 按位置缓存的图标bitmap
     */
    protected HashMap<Integer, Bitmap> bitmapList;

    /**
     * 当前选择的位置
     */
    protected int mSelectPosition = -1;

    protected boolean mClickable = true;

    private int mLayoutId;

    public BaseIconAdapter(Context context, int layoutId) {
        mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * Icon适配器基类
     *
     * @param itemWidth item宽度
     */
    public BaseIconAdapter(List<String> fuItems, String type, Context context, int itemWidth) {
        mItemType = type;
        mContext = context;
        mFuItems = fuItems;
        bitmapList = new HashMap<>();
        mItemWidth = itemWidth;
    }


    /**
     * 创建ViewHolder
     *
     * @param parent   parent view
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * viewholder 与数据绑定
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    }

    /**
     * 获取item数量
     *
     * @return item数量
     */
    @Override
    public int getItemCount() {
        return mFuItems.size();
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public int getIconHeight() {
        return mIconHeight;
    }

    /**
     * 更新选中Item的位置，并刷新
     */
    public void setSelectPosition(int pos) {
        if (pos == -1) {
            // -1 only clears the field and rebinds nothing, so a previously marked row keeps its
            // marker until it is rebound for another reason.
            mSelectPosition = pos;
        } else {
            //刷新当前位置，这里刷新的目的是为了去掉选点效果
            notifyItemChanged(mSelectPosition);
            //刷新当前的选点
            mSelectPosition = pos;
            notifyItemChanged(pos);
        }
    }

    /**
     * 刷新当前Item的位置的图片
     *
     * @param bitmap 要刷新的bitmap
     */
    public void refreshPos(int pos, Bitmap bitmap) {
        //移除之前的缓存图片
        Bitmap lastBitmap = bitmapList.get(pos);
        // The old bitmap is recycled only if it is a different object that is still alive, so
        // passing the same bitmap again keeps it usable; AODIconAdapter's binding shows the
        // default icon for any recycled entry.
        if (lastBitmap != null && !lastBitmap.isRecycled() && lastBitmap != bitmap) {
            lastBitmap.recycle();
        }
        bitmapList.put(pos, bitmap);
        notifyItemChanged(pos);
    }

    public void refreshPosNotClean(int pos, Bitmap bitmap) {
        // Unlike refreshPos, the replaced bitmap is neither checked nor recycled.
        bitmapList.put(pos, bitmap);
        notifyItemChanged(pos);
    }

    public void clearIcons() {
        LogUtil.logD(TAG, "clearIcons");
        // Drops the cache without recycling any bitmap, then rebinds every row so subclasses find
        // no bitmap for any position.
        bitmapList.clear();
        notifyDataSetChanged();
    }

    public void setIconSelectListener(IconSelectListener iconSelectListener) {
        this.iconSelectListener = iconSelectListener;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position it was created for.
        return position;
    }

    /**
     * 图标选择监听器
     */
    public interface IconSelectListener {
        boolean iconSelectListener(int lastPosition, int curPosition);
    }

    protected IconSelectListener iconSelectListener;
}
