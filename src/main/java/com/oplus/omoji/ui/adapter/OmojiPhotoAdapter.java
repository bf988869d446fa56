/*
 * Shows a grid of avatar photos with a create tile at position 0, so adapter position p maps to
 * list index p - 1. Each photo comes from a resource id or from a cached bitmap decoded from the
 * avatar's bundle directory. A server-downloaded photo is checked against a size encoded in the
 * picture URL. Taps go to the listener according to the avatar status. For avatars missing their
 * bundle, a looping download animation shows while the update service runs and the
 * "click_to_update" preference is set.
 */
package com.oplus.omoji.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiAvatar.OmojiStatus;
import com.oplus.omoji.util.ArrayUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.view.OmojiImageView;

import java.io.File;
import java.util.List;

public class OmojiPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int OMOJI_LIST_FOLDER_PHOTO_COLUMN_COUNT = 5;
    public static final int OMOJI_LIST_NORMAL_PHOTO_COLUMN_COUNT = 4;
    private static final String TAG = OmojiPhotoAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_CREATE = 1;
    private static final int VIEW_TYPE_PHOTO = 2;
    private final Context mContext;
    private final OmojiPhotoClickListener mPhotoClickListener;
    private List<OmojiAvatar> mOmojiAvatars;

    public OmojiPhotoAdapter(Context context, List<OmojiAvatar> omojiAvatars, OmojiPhotoClickListener listener) {
        mContext = context;
        mOmojiAvatars = omojiAvatars;
        mPhotoClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_CREATE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.omoji_create_item, parent, false);
            return new CreateViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.omoji_photo_item, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_CREATE) {
            bindCreateView(holder);
        } else {
            bindPhotoView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 0 items, so not even the create tile is shown; otherwise the
        // extra slot holds the create tile, e.g. 3 avatars give 4 items.
        return ArrayUtils.isEmpty(mOmojiAvatars) ? 0 : mOmojiAvatars.size() + 1;
    }

    private void bindCreateView(RecyclerView.ViewHolder holder) {
        if (holder instanceof CreateViewHolder) {
            CreateViewHolder viewHolder = (CreateViewHolder) holder;
            OmojiImageView createView = viewHolder.createView;
            createView.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.omoji_list_add));
            createView.setOnClickListener((view) -> {
                if (mPhotoClickListener != null) {
                    mPhotoClickListener.onCreateClick();
                }
            });
        }
    }

    private void bindPhotoView(RecyclerView.ViewHolder holder, int position) {
        if (ArrayUtils.isEmpty(mOmojiAvatars)) {
            LogUtil.logD(TAG, "mOmojiAvatars is isEmpty!");
            return;
        }
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // Position 0 is always the create tile, so position 1 reads index 0.
            OmojiAvatar omojiAvatar = mOmojiAvatars.get(position - 1);
            OmojiStatus omojiStatus = omojiAvatar.getOmojiStatus();
            boolean isMissBundle = omojiStatus == OmojiStatus.MISSBUNDLE;
            EffectiveAnimationView animView = viewHolder.animView;
            // All three conditions must hold: MISSBUNDLE status, the update service running, and
            // the "click_to_update" preference true. Otherwise the animation is cancelled and
            // hidden, which also clears state left on a recycled holder.
            boolean playAni = isMissBundle
                    && OkHttpUtil.isServiceRunning(mContext, "com.oplus.omoji.service.UpdateService")
                    && FuSpUtil.getBoolean("click_to_update", false);
            LogUtil.logD(TAG, "bindPhotoView position: " + position + " status: " + omojiStatus + " isMissBundle:" + isMissBundle + " playAni:" + playAni);
            playDownloadingAnimation(animView, playAni);

            OmojiImageView photoImageView = viewHolder.photoImageView;
            // A positive resource id wins over any file in the bundle directory.
            if (omojiAvatar.getOriginPhotoRes() > 0) {
                photoImageView.setImageResource(omojiAvatar.getOriginPhotoRes());
            } else {
                // The bundle directory is concatenated without a separator, so it is expected to
                // end with one.
                String originPhotoPath = omojiAvatar.getBundleDir() + "originPhoto.png";
                File file = new File(originPhotoPath);
                LogUtil.logD(TAG, originPhotoPath + " bindPhotoView exist:" + file.exists());
                if (file.exists()) {
                    LogUtil.logD(TAG, "bindPhotoView omojiAvatar.getBitmap:" + omojiAvatar.getBitmap());
                    // The decoded bitmap is cached on the avatar, so later binds of the same
                    // avatar skip the disk decode.
                    if (omojiAvatar.getBitmap() == null) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(originPhotoPath);
                        omojiAvatar.setBitmap(originBitmap);
                    }
                    photoImageView.setImageBitmap(omojiAvatar.getBitmap());
                } else {
                    originPhotoPath = omojiAvatar.getBundleDir() + "originPhoto_server.png";
                    file = new File(originPhotoPath);
                    if (file.exists()) {
                        String picUrl = omojiAvatar.getPicUrl();
                        // The size check runs only when the URL carries an "omojisize" marker;
                        // otherwise the server file is used as is.
                        if(!TextUtils.isEmpty(picUrl) && picUrl.contains("omojisize")){
                            String tmpurl = picUrl.substring(picUrl.indexOf("omojisize"));
                            LogUtil.logD(TAG, "tmpurl:" + tmpurl);
                            long uploadsize = 0;
                            try {
                                // The marker is 9 characters long, so substring(9) keeps the
                                // digits before the next '/'. For example "omojisize12345/a.png"
                                // gives 12345. If parsing fails, uploadsize stays 0, so any
                                // non-empty file fails the comparison below.
                                uploadsize = Long.parseLong(tmpurl.split("/")[0].substring(9));
                                LogUtil.logD(TAG, "upload size:" + uploadsize + " download size:" + file.length());
                            } catch (NumberFormatException e){
                                LogUtil.logE(TAG, e.getMessage());
                            }
                            // On a size mismatch the file is deleted and the method returns before
                            // the click listener is set for this holder.
                            if(file.length() != uploadsize){
                                file.delete();
                                LogUtil.logD(TAG,"download size is not same with uploadsize so return");
                                return;
                            }
                        }
                        if (omojiAvatar.getBitmap() == null) {
                            Bitmap serverBitmap = BitmapFactory.decodeFile(originPhotoPath);
                            omojiAvatar.setBitmap(serverBitmap);
                        }
                        photoImageView.setImageBitmap(omojiAvatar.getBitmap());
                    }
                }
                // Without a picture, the cache and thumbnail flag are cleared so the next bind
                // decodes from disk again.
                if (omojiAvatar.getBitmap() == null || !file.exists()) {
                    omojiAvatar.setHasUpdateThumbNail(false);
                    omojiAvatar.setBitmap(null);
                }
            }
            // The position and status are captured at bind time, and the listener receives list
            // indices (position - 1), not adapter positions.
            photoImageView.setOnClickListener(view -> {
                if (mPhotoClickListener != null) {
                    int index = position - 1;
                    if (omojiStatus == OmojiStatus.NORMAL) {
                        mPhotoClickListener.onPhotoClick(index);
                    } else if (omojiStatus == OmojiStatus.MISSBUNDLE) {
                        // Taps are ignored while the download animation plays.
                        if (!animView.isAnimating()) {
                            boolean updateServiceIsRunning = OkHttpUtil.isServiceRunning(mContext, "com.oplus.omoji.service.UpdateService");
                            LogUtil.logD(TAG, "updateServiceIsRunning: "+updateServiceIsRunning);
                            if (updateServiceIsRunning) {
                                // Rebinding every item recomputes playAni, so the tapped item
                                // starts its animation when the preference is set.
                                notifyDataSetChanged();
                            } else {
                                mPhotoClickListener.onMaterialsMissing(index);
                            }
                        }
                    } else if (omojiStatus == OmojiStatus.WITHDRAWBUNDLE) {
                        mPhotoClickListener.onMaterialsOff(index);
                    }else{
                        LogUtil.logD(TAG, "OmojiStatus error");
                    }
                }
            });
        }
    }

    private void playDownloadingAnimation(EffectiveAnimationView animView, boolean playAni) {
        if (playAni) {
            animView.setVisibility(View.VISIBLE);
            // A repeat count of -1 equals ValueAnimator.INFINITE, so the animation loops until
            // cancelAnimation runs on a later bind.
            animView.setRepeatCount(-1);
            animView.setRepeatMode(ValueAnimator.RESTART);
            animView.playAnimation();
        } else {
            animView.cancelAnimation();
            animView.setVisibility(View.GONE);
        }
    }

    public void resetAnimatingHashSet() {
    }

    /**
     * Replaces the list reference and redraws every item; the adapter reads the list it is given
     * directly.
     */
    public void submitData(List<OmojiAvatar> aodWatchs) {
        mOmojiAvatars = aodWatchs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-zero position gets its own type value, e.g. position 1 gives 3 and position 2
        // gives 4. Any value other than 1 inflates the photo layout, and RecyclerView reuses a
        // holder only for views of the same type.
        return position == 0 ? VIEW_TYPE_CREATE : position + 2;
    }

    /**
     * Each position argument is an index into the avatar list, already shifted past the create
     * tile.
     */
    public interface OmojiPhotoClickListener {
        void onPhotoClick(int position);

        void onCreateClick();

        void onMaterialsMissing(int position);

        void onMaterialsOff(int position);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final EffectiveAnimationView animView;
        private final OmojiImageView photoImageView;

        public PhotoViewHolder(@NonNull View photoItemView) {
            super(photoItemView);
            photoImageView = photoItemView.findViewById(R.id.photo_item_view);
            animView = photoItemView.findViewById(R.id.anim_view);
        }
    }

    static class CreateViewHolder extends RecyclerView.ViewHolder {
        private final OmojiImageView createView;

        public CreateViewHolder(@NonNull View createItemView) {
            super(createItemView);
            createView = createItemView.findViewById(R.id.create_item);
        }
    }

}
