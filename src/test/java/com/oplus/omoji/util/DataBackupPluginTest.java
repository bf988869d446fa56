/*
 * Sends DataBackupPlugin through onCreate, onPrepare, onBackup and onDestroy, in that order,
 * against a temporary external folder and a temporary backup root. It then checks the
 * OmojiDataRemoving folder. The avatar's info.json must be copied with its FUNewPTA-relative path.
 * The shader file must be left out. fileList.txt must hold one newline-terminated entry per copied
 * file, here exactly one. One progress bundle must be reported and br_result must be 1.
 */
package com.oplus.omoji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.omoji.constant.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBackupPluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupCopiesAvatarTreeIntoBackupFolderAndListsIt() throws Exception {
        File ext = tmp.newFolder("ext");
        // The avatar and shader files below are placed through Constant paths, and the assertions
        // expect them under this temporary folder, so it must be set before they are built.
        Constant.setFilePath(ext.getPath());
        File info = new File(Constant.head1Path, "info.json");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), "{\"id\":1}".getBytes(StandardCharsets.UTF_8));
        File shader = new File(Constant.shaderPath, "a.bin");
        Files.write(shader.toPath(), new byte[]{1});
        File backupRoot = tmp.newFolder("backup");

        List<Bundle> progress = new ArrayList<>();
        DataBackupPlugin plugin = new DataBackupPlugin();
        // progress::add collects every progress Bundle the plugin reports. The config holds the
        // backup root and no restore root, the reverse of the restore test.
        plugin.onCreate(RuntimeEnvironment.getApplication(), progress::add,
                new BREngineConfig(backupRoot.getPath(), null));
        plugin.onPrepare(new Bundle());
        plugin.onBackup(new Bundle());
        Bundle result = plugin.onDestroy(new Bundle());

        File folder = new File(backupRoot, "OmojiDataRemoving");
        assertEquals("{\"id\":1}", new String(Files.readAllBytes(
                new File(folder, "FUNewPTA/head/head_1/info.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder, "FUNewPTA/shader").exists());
        assertEquals("OmojiDataRemoving/FUNewPTA/head/head_1/info.json\n", new String(Files.readAllBytes(
                new File(folder, "fileList.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, progress.size());
        assertEquals(1, result.getInt("br_result"));
    }
}
