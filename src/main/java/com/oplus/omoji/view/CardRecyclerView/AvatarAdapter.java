/*
 * Binds a list of OmojiAvatar entries to card items in a RecyclerView, with a CardAdapterHelper
 * sizing and spacing each card. In a video-type list, position 0 is a video card showing an asset
 * thumbnail above a GL texture view. Every other position shows the avatar's photo, taken from a
 * drawable resource, a local originPhoto.png or a downloaded originPhoto_server.png. Decoded
 * photos are cached on the OmojiAvatar, recycled when the card detaches and decoded again on
 * attach. updateImageParms and updateItemWidth store layout changes that later binds apply, and
 * submitData swaps lists through DiffUtil or a full refresh.
 */
package com.oplus.omoji.view.CardRecyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.ui.fragment.AvatarListFragment;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.tblplayer.filter.VideoProcessingGLTextureView;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Positions serve directly as item ids and as part of the view type, so each index in the current
 * list maps to exactly one card.
 */
public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AvatarAdapter";

    /** 小屏设备视频元素的顶部偏移(dp) */
    private final float SMALL_SCREEN_MARGIN_TOP_OFFSET = 80f;
    /** 中宽矮屏设备视频元素的顶部偏移(dp) */
    private final float MIDDLE_SHORT_SCREEN_MARGIN_TOP_OFFSET = -20f;

    /** 小屏设备视频资源的高宽比 */
    private final float ALPHA_VIDEO_SMALL_SCREEN_WIDTH_HEIGHT_RATIO = 1.0222223f;
    /** 中屏设备视频资源的高宽比 */
    private final float ALPHA_VIDEO_MIDDLE_SCREEN_WIDTH_HEIGHT_RATIO = 0.6390042f;
    /** 大屏设备视频资源的高宽比 */
    private final float ALPHA_VIDEO_BIG_SCREEN_WIDTH_HEIGHT_RATIO = 0.5816327f;

    /** item的类型 */
    private CardRecyclerView.TYPE mItemType;

    /** 表示具体渲染的列表类型 */
    private AvatarListFragment.AVATARLIST_TYPE mType;

    /**
     * The listener is read only when a click happens, so it can be set after holders exist; while
     * it is null, clicks do nothing.
     */
    public void setAvatarClickListerner(AvatarClickListerner listerner) {
        mAvatarClickListerner = listerner;
    }

    private AvatarClickListerner mAvatarClickListerner;

    public interface AvatarClickListerner {
        /** avatar点击事件 */
        void avatarClick(int position);
    }

    /**
     * Replaced as a whole by submitData; holders look their avatar up here by their current
     * binding position.
     */
    private List<OmojiAvatar> mMojiAvatars;
    private Context mContext;
    private RequestOptions requestOptions;

    /**
     * Built once in the constructor; it sets item size when views are created and margins on every
     * bind.
     */
    protected CardAdapterHelper mCardAdapterHelper;

    public AvatarAdapter(Context context, int cardGalleryWidth, int itemWidth,
        float itemScale, CardRecyclerView.TYPE itemtype,
        AvatarListFragment.AVATARLIST_TYPE type,
        List<OmojiAvatar> mojiAvatars) {
        mContext = context;
        mType = type;
        mItemType = itemtype;
        mMojiAvatars = mojiAvatars;
        requestOptions = new RequestOptions().placeholder(R.drawable.avatar_default);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // The ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        mCardAdapterHelper = new CardAdapterHelper.Builder().setItemScale(itemScale).setType(itemtype)
            .setCardGalleryWidth(cardGalleryWidth).setItemWidth(itemWidth).build();
    }

    // 每个位置的viewType都不同，因此item中的view不会被其他位置复用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            return null;
        }
        LogUtil.logD(TAG, "onCreateViewHolder");

        // Only the video ordinal gets the video layout; any other view type inflates a normal
        // card, using the panel layout for MULTE_CARD lists.
        if (viewType == AvatarListFragment.ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_avatar_video_item, parent, false);
            mCardAdapterHelper.onCreateViewHolder(parent, view);
            return new VideoHolder(view);
        }
        View view = LayoutInflater.from(mContext)
            .inflate(mItemType == CardRecyclerView.TYPE.MULTE_CARD ? R.layout.layout_panel_avatar_item
                : R.layout.layout_avatar_item, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new NormalHolder(view);
    }

    /** 新的图片的宽度 */
    private int mNewImageWidth;
    /** 新的图片的高度 */
    private int mNewImageHeight;
    /** 新的图片的MarginTop */
    private int mNewImageMarginTop;

    /**
     * Width doubles as the switch: onBindViewHolder applies the stored values only while width is
     * positive, so passing 0 stops them being applied on later binds. notifyDataSetChanged rebinds
     * every item, so visible cards pick the values up at once.
     */
    public void updateImageParms(int width, int height, int marginTop) {
        // 记录新的布局参数并刷新所有item，在onBindViewHolder中应用
        mNewImageWidth = width;
        mNewImageHeight = height;
        mNewImageMarginTop = marginTop;
        notifyDataSetChanged();
    }

    /** 新的item宽度 */
    private int mNewItemWidth;

    /**
     * Unlike updateImageParms this does not notify the adapter. Only the big-screen branch of
     * updateVideoHolderItemImage reads the width, on the next bind or attach of the video card.
     */
    public void updateItemWidth(int newItemWidth) {
        mNewItemWidth = newItemWidth;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtil.logD(TAG, "onBindViewHolder pos:" + position + " bitmap width:" + mMojiAvatars.get(position).getBitmap());
        // Margins are applied before the bounds check, so every bound view gets card spacing.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        if (position >= mMojiAvatars.size()) {
            LogUtil.logD(TAG, "pos >= mMojiAvatars.size()");
            return;
        }
        if (mNewImageWidth > 0) {
            LogUtil.logD(TAG, "configChanged updatelayout");
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) holder.itemView.getLayoutParams();
            // 更新外层容器的topMargin
            mLayoutParams.topMargin = mNewImageMarginTop;
            // 更新item的高度
            mLayoutParams.height = mNewImageHeight;
            // 更新内部元素的宽高
            if (holder instanceof NormalHolder) {
                ((NormalHolder) holder).mItemImg.getLayoutParams().width = mNewImageWidth;
            } else if (holder instanceof VideoHolder) {
                // The video card's children are pulled up by the container's topMargin and pushed
                // down by a screen-dependent offset. For example, with marginTop 100 px and the
                // small-screen 80 dp converting to 240 px, each child gets topMargin 140.
                // Middle-width short screens use -20 dp and all other screens use 0.
                MarginLayoutParams pictureParams
                    = (MarginLayoutParams) ((VideoHolder) holder).mThumbnailView.getLayoutParams();
                MarginLayoutParams textParams
                    = (MarginLayoutParams) ((VideoHolder) holder).glTextureView.getLayoutParams();
                // 用-mNewImageMarginTop抵消容器的topMargin，再加上与屏幕尺寸相关的偏移
                pictureParams.topMargin = -mNewImageMarginTop + ScreenUtil.dip2px(mContext,
                    OmojiUtils.isSmallWidthDevice() ? SMALL_SCREEN_MARGIN_TOP_OFFSET : (OmojiUtils.isMiddleWidthWithSmallHeightDevice() ? MIDDLE_SHORT_SCREEN_MARGIN_TOP_OFFSET : 0));
                textParams.topMargin = -mNewImageMarginTop + ScreenUtil.dip2px(mContext,
                    OmojiUtils.isSmallWidthDevice() ? SMALL_SCREEN_MARGIN_TOP_OFFSET : (OmojiUtils.isMiddleWidthWithSmallHeightDevice() ? MIDDLE_SHORT_SCREEN_MARGIN_TOP_OFFSET : 0));
                ((VideoHolder) holder).mAlphaAvatar.getLayoutParams().width = mNewImageWidth;
            }
        }
        // The image is reloaded on every bind, after any size change above, so the content follows
        // whatever avatar is now at this position.
        if (holder instanceof NormalHolder) {
            updateNormalHolderItemImage(position, ((NormalHolder) holder).mItemImg);
        } else if (holder instanceof VideoHolder) {
            updateVideoHolderItemImage(((VideoHolder) holder));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 of a TYPE_VIDEO list becomes the video card; in other list types
        // position 0 is a normal card.
        if (position == 0 && mType == AvatarListFragment.AVATARLIST_TYPE.TYPE_VIDEO) {
            return AvatarListFragment.ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal();
        } else {
            return AvatarListFragment.ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal() + position;
        }
    }

    @Override
    public int getItemCount() {
        return mMojiAvatars.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // On detach a normal card recycles the avatar's cached bitmap and then clears its
        // drawable, so the ImageView no longer points at the recycled bitmap. The video card
        // instead swaps in a 1x1 placeholder.
        if (holder instanceof NormalHolder) {
            ((NormalHolder) holder).deleteBitmap();
            ((NormalHolder) holder).mItemImg.setImageDrawable(null);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).deleteBitmap();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        LogUtil.logD(TAG, "onViewAttachedToWindow");
        // Attach redoes the loading that detach undid, decoding the photo or asset thumbnail
        // again.
        if (holder instanceof NormalHolder) {
            ((NormalHolder) holder).addBitmap();
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).addBitmap();
        }
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 更新视频素材缩略图和播放器的宽高，并加载对应的缩略图
     */
    private void updateVideoHolderItemImage(VideoHolder holder) {
        LogUtil.logD(TAG, "updateVideoHolderItemImage itemwidth:" + holder.itemView.getWidth());

        ImageView view = holder.mThumbnailView;
        VideoProcessingGLTextureView textureView = holder.glTextureView;
        MarginLayoutParams mView = ((MarginLayoutParams) view.getLayoutParams());
        MarginLayoutParams macView = ((MarginLayoutParams) textureView.getLayoutParams());

        // Outside big-width devices both views span the screen width, with height = width × ratio.
        // A 1080 px screen gives 1104 px on a small-width device (1080 × 1.0222223) and 690 px
        // otherwise (1080 × 0.6390042, truncated).
        if (!OmojiUtils.isBigWidthDevice()) {
            mView.width = ScreenUtil.getScreenWidth();
            mView.height = (int) (ScreenUtil.getScreenWidth() * (OmojiUtils.isSmallWidthDevice()
                ? ALPHA_VIDEO_SMALL_SCREEN_WIDTH_HEIGHT_RATIO : ALPHA_VIDEO_MIDDLE_SCREEN_WIDTH_HEIGHT_RATIO));
            macView.width = ScreenUtil.getScreenWidth();
            macView.height = (int) (ScreenUtil.getScreenWidth() * (OmojiUtils.isSmallWidthDevice()
                ? ALPHA_VIDEO_SMALL_SCREEN_WIDTH_HEIGHT_RATIO : ALPHA_VIDEO_MIDDLE_SCREEN_WIDTH_HEIGHT_RATIO));
        } else {
            // Big-width devices prefer the width from updateItemWidth and fall back to the item
            // view's current width. For example, 1200 px gives height 697 (1200 × 0.5816327,
            // truncated).
            mView.width = mNewItemWidth > 0 ? mNewItemWidth : holder.itemView.getWidth();
            macView.width = mNewItemWidth > 0 ? mNewItemWidth : holder.itemView.getWidth();
            mView.height = (int) ((mNewItemWidth > 0 ? mNewItemWidth : holder.itemView.getWidth())
                * ALPHA_VIDEO_BIG_SCREEN_WIDTH_HEIGHT_RATIO);
            macView.height = (int) ((mNewItemWidth > 0 ? mNewItemWidth : holder.itemView.getWidth())
                * ALPHA_VIDEO_BIG_SCREEN_WIDTH_HEIGHT_RATIO);
        }

        // 从 assets 文件夹中读取缩略图
        String path;
        // The asset is chosen first by width class and then by night mode, giving six possible
        // files.
        boolean darkMode = COUIDarkModeUtil.isNightMode(mContext);
        if (OmojiUtils.isSmallWidthDevice()) {
            path = darkMode ? "alphaVideo/alphavideo_dark.png" : "alphaVideo/alphavideo.png";
        } else if (OmojiUtils.isMiddleWidthDevice()) {
            path = (darkMode
                ? "alphaVideo/middlescreen_alphavideo_dark.png" : "alphaVideo/middlescreen_alphavideo.png");
        } else {
            path = (darkMode
                ? "alphaVideo/bigscreen_alphavideo_dark.png" : "alphaVideo/bigscreen_alphavideo.png");
        }
        // If the asset read is missing or empty, the thumbnail stays as it was. The decoded bitmap
        // is not cached, so each bind or attach reads and decodes the asset again.
        byte[] data = FileUtil.assetsFileToBytes(mContext, path);
        if (data != null && data.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            LogUtil.logD(TAG, "end getbitmap " + path);
            view.setImageBitmap(bmp);
        }
    }

    private void updateNormalHolderItemImage(int position, ImageView view) {
        // Covers holders with no binding position, such as addBitmap on an unbound holder, and
        // indexes past the end of the current list.
        if (position == RecyclerView.NO_POSITION || position >= mMojiAvatars.size()) {
            LogUtil.logD(TAG, "updateItemImage position" + position);
            return;
        }

        LogUtil.logD(TAG, "updateNormalHolderItemImage" + "  pos:" + position);

        OmojiAvatar moji = mMojiAvatars.get(position);
        // A placeholder is set first so the view never keeps the previous image. The light
        // placeholder is used only outside TYPE_ADD lists and only in day mode.
        if (mType != AvatarListFragment.AVATARLIST_TYPE.TYPE_ADD
            && !COUIDarkModeUtil.isNightMode(mContext)) {
            view.setImageResource(R.drawable.avatar_default);
        } else {
            view.setImageResource(R.drawable.avatar_default_dark);
        }

        // A positive resource id wins, which skips both file lookups and the thumbnail reset
        // below.
        if (moji.getOriginPhotoRes() > 0) {
            view.setImageResource(moji.getOriginPhotoRes());
        } else {
            String bundleName = moji.getBundleDir();
            // The bundle directory is joined without a separator, so it must end with one for
            // these names to resolve inside it.
            String filePath = bundleName + "originPhoto.png";
            File file = new File(filePath);
            if (file.exists()) {
                // 解码后的bitmap缓存在avatar中
                if (moji.getBitmap() == null) {
                    moji.setBitmap(BitmapFactory.decodeFile(filePath));
                }
                view.setImageBitmap(moji.getBitmap());
            } else {
                String serverPath = bundleName + "originPhoto_server.png";
                File serverFile = new File(serverPath);
                if (serverFile.exists()) {
                    // 校验下载的图片大小与上传大小是否一致
                    String tmpurl = moji.getPicUrl();
                    // The expected size is read from the picture URL after the marker. For
                    // ".../omojisize2048/a.png", the part before the first slash is
                    // "omojisize2048", and dropping its 9-character prefix leaves 2048.
                    if (!TextUtils.isEmpty(tmpurl) && tmpurl.contains("omojisize")) {
                        String sizepre = tmpurl.substring(tmpurl.indexOf("omojisize"));
                        LogUtil.logD(TAG, "tmpurl:" + sizepre);

                        long uploadSize = 0;
                        try {
                            uploadSize = Long.parseLong(sizepre.split("/")[0].substring(9));
                            LogUtil.logD(TAG, "upload size:" + uploadSize + " download size:" + serverFile.length());
                        } catch (NumberFormatException e) {
                            LogUtil.logE(TAG, e.getMessage());
                        }
                        // If parsing failed, uploadSize stays 0, so any non-empty download counts
                        // as a mismatch and is deleted. The early return skips the reset below and
                        // leaves the placeholder showing.
                        if (serverFile.length() != uploadSize) {
                            serverFile.delete();
                            LogUtil.logD(TAG, "download size is not same with uploadsize so return");
                            return;
                        }
                    }
                    // A bitmap already cached on the avatar is reused, whichever file it was
                    // decoded from.
                    if (moji.getBitmap() == null) {
                        moji.setBitmap(BitmapFactory.decodeFile(serverPath));
                    }
                    view.setImageBitmap(moji.getBitmap());
                }
            }
            // This runs when decoding produced no bitmap or neither file exists. It clears the
            // avatar's cached bitmap and its thumbnail-updated flag.
            if (moji.getBitmap() == null
                || (!file.exists() && !new File(bundleName + "originPhoto_server.png").exists())) {
                // 没有可用的本地图片时，重置缩略图状态
                moji.setHasUpdateThumbNail(false);
                moji.setBitmap(null);
            }
        }
    }

    /**
     * With dodiff, the diff is computed against the old list before the field is replaced, and the
     * updates are dispatched afterwards, so any rebinding they trigger reads the new list. Without
     * dodiff, every item is rebound.
     */
    public void submitData(List<OmojiAvatar> avatarList, boolean dodiff) {
        if (dodiff) {
            long t1 = System.currentTimeMillis();
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyDiffCallback(mMojiAvatars, avatarList));
            LogUtil.logD(TAG, "diff cost:" + (System.currentTimeMillis() - t1));
            mMojiAvatars = avatarList;
            diffResult.dispatchUpdatesTo(this);
        } else {
            mMojiAvatars = avatarList;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the list rather than a particular avatar.
        return position;
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        // 视频素材的缩略图
        private final ImageView mThumbnailView;
        // 播放视频素材
        private final VideoProcessingGLTextureView glTextureView;

        private ImageView mAlphaAvatar;


        public VideoHolder(View itemView) {
            super(itemView);
            mThumbnailView = itemView.findViewById(R.id.iv_alpha_video);
            glTextureView = itemView.findViewById(R.id.mv_alpha_video);
            mAlphaAvatar = itemView.findViewById(R.id.iv_alpha_avatar);
        }

        public void deleteBitmap() {
            LogUtil.logD(TAG, "VideoHolder deleteBitmap");
            // A fresh 1x1 bitmap replaces the thumbnail on each detach so the view stops holding
            // the decoded asset image; addBitmap decodes it again.
            Bitmap mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            mThumbnailView.setImageBitmap(mBitmap);
        }

        public void addBitmap() {
            LogUtil.logD(TAG, "VideoHolder addBitmap");
            updateVideoHolderItemImage(this);
        }
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView mItemImg;

        public NormalHolder(View itemView) {
            super(itemView);
            mItemImg = itemView.findViewById(R.id.iv_type_icon_img);
            mItemImg.setOnClickListener(v -> {
                // Clicks that arrive while the holder has no adapter position, for example during
                // removal, are dropped.
                int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mAvatarClickListerner != null) {
                    mAvatarClickListerner.avatarClick(pos);
                }
            });
        }

        public void deleteBitmap() {
            int pos = getBindingAdapterPosition();
            LogUtil.logD(TAG, "NormalHolder deleteBitmap position:" + pos);

            // Detach can come after the list shrank or the item was removed, so positions outside
            // the list are skipped.
            if (pos == RecyclerView.NO_POSITION || pos >= mMojiAvatars.size()) {
                return;
            }
            OmojiAvatar moji = mMojiAvatars.get(pos);

            if (moji != null) {
                // The avatar's field is cleared before recycling, so later binds find null and
                // decode afresh instead of drawing a recycled bitmap.
                Bitmap bitmap = moji.getBitmap();
                moji.setBitmap(null);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        public void addBitmap() {
            int pos = getBindingAdapterPosition();
            mItemImg.setTag(2131296919, pos);
            LogUtil.logD(TAG, "NormalHolder addBitmap position:" + pos);

            // A NO_POSITION result here is caught by the bounds check in
            // updateNormalHolderItemImage.
            updateNormalHolderItemImage(pos, mItemImg);
        }
    }

    /**
     * DiffUtil callback that compares the list being replaced with the one submitted.
     */
    private static class MyDiffCallback extends DiffUtil.Callback {
        private final List<OmojiAvatar> oldList;
        private final List<OmojiAvatar> newList;

        public MyDiffCallback(List<OmojiAvatar> oldList, List<OmojiAvatar> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            OmojiAvatar oldItem = oldList.get(oldItemPosition);
            OmojiAvatar newItem = newList.get(newItemPosition);
            LogUtil.logD(TAG, oldItemPosition + " old pos:" + oldItem.getBundleDir()
                + newItemPosition + " new:" + newItem.getBundleDir());

            return oldItem.getBundleDir().equals(newItem.getBundleDir());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            OmojiAvatar oldItem = oldList.get(oldItemPosition);
            OmojiAvatar newItem = newList.get(newItemPosition);
            boolean flag = TextUtils.equals(oldItem.getInfojson(), newItem.getInfojson())
                && TextUtils.equals(oldItem.getBitmapFileCode(), newItem.getBitmapFileCode());
            LogUtil.logD(TAG, "contentSame:" + flag);
            if (!flag) {
                LogUtil.logD(TAG, "oldItem.hash:" + Objects.hashCode(oldItem.getInfojson())
                    + " new:" + Objects.hashCode(newItem.getInfojson()) + " dir:" + oldItem.getBundleDir());
            }

            return flag;
        }
    }
}
