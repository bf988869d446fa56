/*
 * Callback contract through which the avatar data layer reports avatar list changes, thumbnail
 * changes and thumbnail upload results, each tagged with a DataAction code.
 */
package com.oplus.omoji.datamanager;

import com.oplus.omoji.entity.OmojiAvatar;

import java.util.List;

public interface AvatarDataChangeListener {
    /**
     * 检测到数据有变更的回调
     */
    void onDataChange(int changeFrom, List<OmojiAvatar> avatarList);

    /**
     * 缩略图有变更的回调
     */
    void onThumbnailChange(int changeFrom, String avatarDir, boolean flagDownload);

    /**
     * 缩略图上传结果的回调
     */
    void onThumbNailUploadResult(int changeFrom, String avatarDir);
}
