/*
 * Seeds one local avatar row in the database and lays out a restore root whose fileList.txt names
 * a single info.json. It then runs DataRestorePlugin's onCreate, onPrepare, onRestore and
 * onDestroy in order. The listed file must appear under Constant.filePath with the
 * OmojiDataRemoving/FUNewPTA/ prefix dropped. The history must hold both directories, with the
 * restored one ahead of the local one. One progress bundle and a br_result of 1 are expected.
 */
package com.oplus.omoji.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.manager.OmojiDBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup app restores a backup folder through DataRestorePlugin into the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRestorePluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void restoreMergesBackedUpAvatarWithLocalOnesAndCopiesItsFiles() throws Exception {
        String local = Constant.filePath + "20230101000000/";
        // Inserting the local row first makes the two-entry history check prove that the restore
        // merges with existing rows rather than replacing them.
        OmojiDBHelper.getHelper().insert(local, null, null);
        File restoreRoot = tmp.newFolder("restore");
        File folder = new File(restoreRoot, "OmojiDataRemoving");
        String entry = "OmojiDataRemoving/FUNewPTA/20240101120000/info.json";
        new File(restoreRoot, entry).getParentFile().mkdirs();
        Files.write(new File(restoreRoot, entry).toPath(), "{\"id\":2}".getBytes(StandardCharsets.UTF_8));
        // Entries are paths relative to the restore root, one per line with a trailing newline,
        // the same form the backup test reads back from fileList.txt.
        Files.write(new File(folder, "fileList.txt").toPath(), (entry + "\n").getBytes(StandardCharsets.UTF_8));

        List<Bundle> progress = new ArrayList<>();
        DataRestorePlugin plugin = new DataRestorePlugin();
        plugin.onCreate(RuntimeEnvironment.getApplication(), progress::add,
                new BREngineConfig(null, restoreRoot.getPath()));
        plugin.onPrepare(new Bundle());
        plugin.onRestore(new Bundle());
        Bundle result = plugin.onDestroy(new Bundle());

        assertEquals("{\"id\":2}", new String(Files.readAllBytes(
                new File(Constant.filePath + "20240101120000/info.json").toPath()), StandardCharsets.UTF_8));
        List<DBData> history = OmojiDBHelper.getHelper().getAllHistoryItems();
        assertEquals(2, history.size());
        assertEquals(Constant.filePath + "20240101120000/", history.get(0).getDir());
        assertEquals(local, history.get(1).getDir());
        assertEquals(1, progress.size());
        assertEquals(1, result.getInt("br_result"));
    }
}
