/*
 * Checks three views of the same preinstalled material in one test: the default avatars the
 * database helper lists, the editor tabs and item bundles the resource manager loads through the
 * four Omoji parsers, and the status parsed from the first default head's info.json. The tabs and
 * the "face" item are read only after loadResources has run.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.faceunity.fupta.entity.ItemTab;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.converter.OmojiAvatarParseProxy2;
import com.oplus.omoji.util.converter.OmojiItemListParse;
import com.oplus.omoji.util.converter.OmojiResourcesProvider;
import com.oplus.omoji.util.converter.OmojiTabParseProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The device's material folder (ro.config.omoji_path) as FUApplication finds it: default heads,
 * the editor's tabs and items, and a default head's status.
 */
@RunWith(RobolectricTestRunner.class)
public class PreinstalledMaterialTest {

    @Test
    public void materialFolderGivesDefaultHeadsEditorTabsAndNormalHead() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected value is an absolute path built from the working directory, so the test
        // passes only when run from the folder that holds stubs/; the trailing separator is part
        // of what must match.
        assertEquals(new File("stubs/omoji_material/assets").getAbsolutePath() + File.separator, Constant.localBundlePath);
        List<DBData> avatars = OmojiDBHelper.getHelper().getAllAvatars();
        // Exactly five default heads, and the first one returned must be the head1 folder, so the
        // order of getAllAvatars matters as well as its contents.
        assertEquals(5, avatars.size());
        assertEquals(Constant.head1Path, avatars.get(0).getDir());

        FuResourceManager.getManager().loadResources(app, new OmojiResourcesProvider(),
                new OmojiItemListParse(), new OmojiTabParseProxy(), new OmojiAvatarParseProxy2());
        // Nine tabs are expected, with "face" at index 0 and "glasses" at index 8.
        List<ItemTab> tabs = AvatarEditKit.getInstance().getTabs();
        assertEquals(9, tabs.size());
        assertEquals("face", tabs.get(0).getTitle());
        assertEquals("glasses", tabs.get(8).getTitle());
        assertEquals(2, FuResourceManager.getManager().getItemEntity("face").getBundles().size());

        String info = FileUtil.readFile(Constant.head1Path + "info.json");
        // The status is compared by ordinal, so reordering the OmojiStatus constants changes the
        // expected number.
        assertEquals(OmojiAvatar.OmojiStatus.NORMAL.ordinal(),
                OmojiUtils.getOmojiStatus(info, OmojiUtils.getJsonString(), false));
    }
}
