/*
 * Writes an avatar's info.json into the server directory under CODE, signs an account in, then
 * runs a sync on a fresh client helper and blocks until it reports the server sync as finished.
 * Afterwards the same info.json text must sit in the app's avatar folder named by CODE, and the
 * helper's avatar list must contain that folder.
 */
package com.oplus.omoji.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.faceunity.fupta.utils.FileUtil;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.oplus.omoji.DeviceApplication;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.OmojiAvatar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** With a signed-in account the avatar list mirrors the account cloud's list (the server stand-in's avatars). */
@RunWith(RobolectricTestRunner.class)
public class AvatarCloudSyncTest {
    /**
     * CODE names the avatar folder on both sides, under the server directory and under
     * Constant.filePath, so the two paths line up.
     */
    private static final String CODE = "20240101120000";
    private static final String INFO = "{\"head\":{\"bundle\":\"head/oppo_face_mid.bundle\"},\"hair\":{\"bundle\":\"hair/F_002.bundle\"}}";

    /**
     * Runs after every test, pass or fail, so the account, ssoid and domain left by one test
     * cannot leak into the next.
     */
    @After
    public void signOut() {
        AccountAgentClient.get().setSignedInAccount(null, null);
        FuConstant.mUserSsoid = null;
        FuConstant.mDomain = null;
    }

    @Test
    public void syncWritesTheCloudAvatars() throws Exception {
        File cloudAvatar = new File(DeviceApplication.SERVER_DIR, "avatars/" + CODE + "/info.json");
        cloudAvatar.getParentFile().mkdirs();
        FileUtil.writeFile(cloudAvatar.getPath(), INFO);
        AccountAgentClient.get().setSignedInAccount("1234567", "CN");

        // Sync results arrive through the listener, so a one-count latch lets the test thread wait
        // for the finish code; every other change code is ignored.
        CountDownLatch synced = new CountDownLatch(1);
        IClientDataHelper client = ClientDataHelperCreator.createNewInstance(null);
        client.setDataChangeListener(new AvatarDataChangeListener() {
            @Override
            public void onDataChange(int changeFrom, List<OmojiAvatar> avatarList) {
                if (changeFrom == DataAction.CODE_SYNC_FROM_SERVER_FINISH) {
                    synced.countDown();
                }
            }

            @Override
            public void onThumbnailChange(int changeFrom, String avatarDir, boolean flagDownload) {
            }

            @Override
            public void onThumbNailUploadResult(int changeFrom, String avatarDir) {
            }
        });
        // The helper gets onCreate before the sync request; await returns false after 20 seconds,
        // which fails the assert instead of hanging the run.
        client.onCreate();
        client.requestSyncAccountData();
        assertTrue("sync finished", synced.await(20, TimeUnit.SECONDS));

        // The trailing "/" matters because each avatar's bundle dir is compared with equals, not
        // by prefix.
        String dir = Constant.filePath + CODE + "/";
        assertEquals(INFO, FileUtil.readFile(dir + "info.json"));
        boolean listed = false;
        // The |= keeps listed true once any avatar matches, so the order of the list does not
        // matter.
        for (OmojiAvatar a : client.getData()) {
            listed |= dir.equals(a.getBundleDir());
        }
        assertTrue("cloud avatar in the list", listed);
        // onDestroy is reached only when every assert above has passed.
        client.onDestroy();
    }
}
