/*
 * A lazily created singleton for editing the avatar that AvatarRenderKit currently shows.
 * startEdit takes a snapshot of that avatar, isAvatarChange compares the live avatar against the
 * snapshot, and switchAvatar uses that result to either drop the snapshot or reload an avatar
 * through AvatarRenderKit, then ends the session. isAvatarChange reports false until startEdit has
 * set a snapshot. The remaining methods pass lookups of tabs, colors and bundles to
 * FuResourceManager and AvatarRenderKit, render an icon through BitmapRenderKit, and write the
 * JSON and PNG files.
 */
package com.faceunity.fupta.scene.avatar;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.entity.ItemTab;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.icon.AvatarBitmapRender;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.scene.item.ResourcesProvider;
import com.faceunity.fupta.task.callback.AvatarSaveTaskCallback;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AvatarEditKit {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile AvatarEditKit helper;
    private String TAG = AvatarEditKit.class.getSimpleName();
    /**
     * Snapshot taken by startEdit; null means no edit session is open, and switchAvatar always
     * resets it to null.
     */
    private Avatar copyAvatar;
    private boolean avatarChanged = false;

    public static AvatarEditKit getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (helper == null) {
            synchronized (AvatarEditKit.class) {
                if (helper == null) {
                    helper = new AvatarEditKit();
                }
            }
        }
        return helper;
    }

    private void setCopyAvatar(Avatar avatar) {
        if (avatar != null) {
            // A separate Avatar on the same scene is filled from the live one with clone, so
            // isAvatarChange has a second object to compare against.
            copyAvatar = new Avatar(avatar.getScene());
            copyAvatar.clone(avatar);
        } else {
            copyAvatar = null;
        }
    }

    /**
     * 开始编辑 提供形象、饰品的统一编辑入口
     */
    public void startEdit() {
        // An avatar must already be bound in AvatarRenderKit, otherwise no edit session can start.
        Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
        if (avatar == null) {
            throw new IllegalArgumentException("没发现待编辑的形象，请先绑定待编辑的形象");
        }
        setCopyAvatar(avatar);
    }


    /**
     * 创建形象信息
     *
     * @param width    生成形象头像的宽
     * @param height   生成形象头像的高
     * @param callBack 编辑信息存储回调
     */
    public void createAvatarInfo(int width, int height, AvatarSaveTaskCallback callBack) {
        // The JSON is taken now, before the asynchronous render, so the saved JSON matches the
        // state at the time of the call.
        String avatarToJson = AvatarRenderKit.getInstance().createAvatarToJson();
        List<Avatar> avatars = new ArrayList<>();
        Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
        if (avatar != null) {
            avatars.add(avatar);
        }
        // Rendering runs in two steps: once the GL event that installs the sized
        // AvatarBitmapRender finishes, the avatar list is rendered, and each icon is handed to
        // callBack.onSave together with the JSON and the avatar id.
        BitmapRenderKit.getInstance().setRenderProxy(new AvatarBitmapRender(width, height), new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent glEvent) {
                BitmapRenderKit.getInstance().renderAvatars(avatars, "",
                        new IBitmapRenderCallback<Avatar>() {
                            @Override
                            public void onBitmapRender(Avatar obj, List<ItemBundle.BundleResult> renderResult, Bitmap bitmap,
                                                       String path) {
                                callBack.onSave(avatarToJson, obj.getAvatarId(), bitmap);
                            }
                        });
            }
        });
    }

    /**
     * 选择形象
     *
     * @param onExecuteListener 形象信息抛出回调
     */
    public void switchAvatar(String avatarId, OnExecuteListener<Avatar> onExecuteListener) {
        // Nothing to restore when the avatar is unchanged and either no snapshot exists or the
        // snapshot already has the requested id, so only the snapshot is dropped. Past this check
        // copyAvatar is never null, because a null copyAvatar makes isAvatarChange return false.
        if (!isAvatarChange() && (copyAvatar == null || TextUtils.equals(copyAvatar.getAvatarId(), avatarId))) {
            setCopyAvatar(null);
            return;
        }
        // An empty id means revert: the snapshot's avatar is reloaded, which discards the edits
        // made since startEdit.
        if (TextUtils.isEmpty(avatarId)) {
            avatarId = copyAvatar.getAvatarId();
        }
        LogUtil.logW(TAG, "switchAvatar " + avatarId);
        AvatarRenderKit.getInstance().showAvatar(avatarId, null, onExecuteListener);
        // Cleared after showAvatar so the session ends whichever avatar was loaded.
        setCopyAvatar(null);
    }

    /**
     * @return 形象是否和原始形象不一致
     */
    public boolean isAvatarChange() {
        Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
        if (copyAvatar == null || avatar == null) {
            return false;
        }
        // The cheap checks come first (id, bundle count, color count), before any per-key
        // comparison.
        if (!copyAvatar.getAvatarId().equals(avatar.getAvatarId())) {
            return true;
        }
        if (copyAvatar.getDefaultBundles().size() != avatar.getDefaultBundles().size()) {
            return true;
        }
        if (copyAvatar.getAvatarColor().getColors().size() != avatar.getAvatarColor().getColors().size()) {
            return true;
        }
        Map<String, ItemBundle> bundleMap = copyAvatar.getDefaultBundles();
        // Each item type of the snapshot is checked against the live avatar's bundle path. When
        // either side lacks a bundle for a key, the result is decided on that key: true if exactly
        // one side has a bundle.
        for (String key : bundleMap.keySet()) {
            ItemBundle bundle = bundleMap.get(key);
            ItemBundle bundle2 = avatar.getBundleByItemType(key);
            if (bundle != null && bundle2 != null) {
                if (!TextUtils.equals(bundle.getPath(), bundle2.getPath())) {
                    return true;
                }
            } else {
                return bundle != null || bundle2 != null;
            }
        }
        for (String key : copyAvatar.getAvatarColor().getColors().keySet()) {
            FuColor color1 = copyAvatar.getAvatarColor().getColor(key);
            FuColor color2 = avatar.getAvatarColor().getColor(key);
            // Objects.equals treats two nulls as equal. Intensity is then compared as well, with 0
            // standing in for a missing color. Example: equal colors with intensities 0.5 and 0.8
            // count as a change.
            if (Objects.equals(color1, color2)) {
                double intensity1 = color1 != null ? color1.getIntensity() : 0;
                double intensity2 = color2 != null ? color2.getIntensity() : 0;
                if (intensity1 == intensity2) {
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    public void setGlassAlpha(double alpha) {
        // Writes the alpha to the main scene instance under the key "glass_alpha", narrowing the
        // double to a float.
        SDKController.fuSetInstanceColorAlpha(FuSceneCacheManager.getMainSceneInstance(), "glass_alpha", (float) alpha);
    }

    public List<ItemTab> getTabs() {
        return FuResourceManager.getManager().getTabs();
    }

    /**
     * @param progress 修改镜头切换进度
     */
    public void setCameraAnimationTransitionProgress(float progress) {
        // The progress applies to the camera transition of the main scene only.
        CameraAnimationGraph.setCameraTransitionProcess(FuSceneCacheManager.getMainSceneId(), progress);
    }

    /**
     * @param itemType 获取元素类型的所有颜色
     */
    public List<FuColor> getItemColors(String itemType, int styleIndex) {
        return FuResourceManager.getManager().getItemColors(itemType, styleIndex);
    }

    public List<FuColor> getItemColors(String colorType) {
        // An unknown colorType gives an empty list rather than null.
        ItemGroupEntity.ItemColor itemColor = FuResourceManager.getManager().getItemColor(colorType);
        if (itemColor != null) {
            return itemColor.getColors();
        }
        return new ArrayList<>();
    }

    /**
     * 获取当前形象对应的颜色
     *
     * @param itemType styleIndex
     */
    public FuColor getAvatarColor(String itemType, int styleIndex) {
        String colorType = getItemColorType(itemType, styleIndex);
        return getAvatarColor(colorType);
    }

    public String getParentColorType(String itemType, int styleIndex) {
        String colorType = getItemColorType(itemType, styleIndex);
        return FuResourceManager.getManager().getParentColorType(colorType);
    }

    public String getItemColorType(String itemType, int styleIndex) {
        return FuResourceManager.getManager().getItemColorType(itemType, styleIndex);
    }

    public ItemGroupEntity.ItemEntity getItemEntity(String itemType) {
        return FuResourceManager.getManager().getItemEntity(itemType);
    }

    public FuColor getAvatarColor(String colorType) {
        return AvatarRenderKit.getInstance().getAvatarColor(colorType);
    }

    public String getItemType(String colorType) {
        // The getItemColor result is dereferenced directly, so a colorType it does not know would
        // throw a NullPointerException here.
        return FuResourceManager.getManager().getItemColor(colorType).getItemType();
    }

    public ItemBundle getAvatarBundle(String itemType) {
        return AvatarRenderKit.getInstance().getAvatarBundle(itemType);
    }

    /**
     * 保存头像、形象信息 的文件
     *
     * @param filePath   文件夹路径
     * @param json       形象编辑后的json字段
     * @param avatarIcon 形象编辑后的头像图像
     */
    public void saveAvatarInfo(String filePath, String json, Bitmap avatarIcon) {
        ResourcesProvider resourcesProvider = FuResourceManager.getManager().getResourcesProvider();

        // The file names are appended directly to filePath, so filePath needs a trailing
        // separator; for example "dir/" plus the JSON name.
        FileUtil.createFile(filePath);
        FileUtil.writeFile(filePath + resourcesProvider.avatarJsonName(), json);
        FileUtil.savePNGFile(avatarIcon, filePath + resourcesProvider.avatarBitmapName());

        // The bitmap is recycled after saving, so the caller must not draw it afterwards.
        avatarIcon.recycle();
    }

    public int getSelectedColorIndex(String itemType, int index, List<FuColor> colors) {
        //根据当前的形象信息 返回对应的色块下标
        int position = 0;
        // Falls back to index 0 when the avatar has no color or the list is empty or lacks a
        // match.
        FuColor current_color = getAvatarColor(itemType, index);
        if (current_color == null || colors == null || colors.isEmpty()) {
            return position;
        }
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).equals(current_color)) {
                position = i;
                break;
            }
        }
        // The matched entry, or entry 0 when nothing matched, is copied into the avatar's current
        // color object, which aligns it with the palette.
        current_color.copy(colors.get(position));
        return position;
    }

    public int getSelectedColorIndex(String colorType, List<FuColor> colors) {
        //根据当前的形象信息 返回对应的色块下标
        int position = 0;
        // Same lookup by colorType, but without the copy back into the avatar's color.
        FuColor current_color = getAvatarColor(colorType);
        if (current_color == null || colors == null || colors.isEmpty()) {
            return position;
        }
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).equals(current_color)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public FuColor getDefaultSelectedColor(String colorType, List<FuColor> colors) {
        FuColor current_color = getAvatarColor(colorType);
        // With no current color, the first palette entry is the default; the result is null only
        // when the list is null or empty.
        if (current_color == null || colors == null || colors.isEmpty()) {
            if (colors == null || colors.isEmpty()) {
                return null;
            }
            return colors.get(0);
        }
        for (int i = 0; i < colors.size(); i++) {
            FuColor color = colors.get(i);
            if (color.equals(current_color)) {
                return color;
            }
        }
        return colors.get(0);
    }

    /**
     * 获取选择的档位 未选择返回-1
     *
     * @param itemType 标准 | 装扮类型
     */
    public int getSelectedBundleIndex(String itemType) {
        // Returns the position in the item entity's bundle list whose path equals the worn
        // bundle's path; returns -1 when nothing is worn, the entity or its list is missing, or no
        // path matches.
        ItemBundle bundle = getAvatarBundle(itemType);
        if (bundle != null) {
            ItemGroupEntity.ItemEntity itemEntity = FuResourceManager.getManager().getItemEntity(itemType);
            if (itemEntity != null && itemEntity.getBundles() != null) {
                for (int i = 0; i < itemEntity.getBundles().size(); i++) {
                    if (TextUtils.equals(itemEntity.getBundles().get(i).getPath(), bundle.getPath())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setColor(String colorType, FuColor color, GLEventCallBack callBack) {
        AvatarRenderKit.getInstance().setAvatarColor(colorType, color, callBack);
    }

    /**
     * 配置bundle路径
     */
    public void setBundle(ItemBundle bundle, GLEventCallBack callBack) {
        AvatarRenderKit.getInstance().setAvatarBundle(bundle, callBack);
    }

    /**
     * 将保存的形象的json路径 生成纯数据的Avatar 不加到渲染到场景去
     */
    public List<Avatar> parserAvatars(List<String> paths) {
        // A main scene is needed because every parsed Avatar is built against it.
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        List<Avatar> avatars = new ArrayList<>();
        if (mainScene == null) {
            throw new IllegalArgumentException("未找到主场景，请先初始化主场景loadMainScene");
        }
        // The result keeps the order of paths, one Avatar per path.
        for (String avatarPath : paths) {
            String avatarJson = FuResourceManager.getManager().readAvatarJson(avatarPath);
            Avatar avatar = AvatarRenderKit.getInstance().parseAvatarJson(avatarPath, avatarJson, mainScene);
            avatars.add(avatar);
        }
        return avatars;
    }

}
