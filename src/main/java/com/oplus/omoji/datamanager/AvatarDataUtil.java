package com.oplus.omoji.datamanager;

import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AvatarDataUtil {
    private static final String TAG = "AvatarDataUtil";

    /**
     * judge whether data is changed
     *
     * @param oldAvatarList oldAvatarList
     * @param newAvatarList newAvatarList
     * @return true or false
     */
    public static boolean isAvatarChanged(List<OmojiAvatar> oldAvatarList, List<OmojiAvatar> newAvatarList) {
        int oldSize = 0;
        if (oldAvatarList != null) {
            oldSize = oldAvatarList.size();
        }

        int newSize = 0;
        if (newAvatarList != null) {
            newSize = newAvatarList.size();
        }
        if (oldSize != newSize) {
            LogUtil.logD(TAG, "isAvatarChanged for size oldSize " + oldSize + " newSize:" + newSize);
            return true;
        }
        if (oldSize == 0 && newSize == 0) {
            LogUtil.logD(TAG, "isAvatarChanged false");
            return false;
        }

        // judge the change with hash
        List<OmojiAvatar> oldList = new ArrayList<>(oldAvatarList);
        // Content hash codes are compared position by position, so order and content both count.
        // Any differing position reports a change.
        boolean isChanged = false;
        for (int i = 0; i < oldSize; i++) {
            long oldChecksum = oldList.get(i).getContentHashCode();
            long newChecksum = newAvatarList.get(i).getContentHashCode();
            if (oldChecksum != newChecksum) {
                isChanged = true;
                break;
            }
        }
        LogUtil.logD(TAG, "isAvatarChanged:" + isChanged);
        return isChanged;
    }

    private static void dumpList(List<OmojiAvatar> list) {
        if (list == null) {
            return;
        }
        list.forEach(new Consumer<OmojiAvatar>() {
            @Override
            public void accept(OmojiAvatar omojiAvatar) {
                LogUtil.logD(TAG, "dumpList：" + omojiAvatar.getBundleDir());
            }
        });
    }
}
