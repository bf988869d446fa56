package com.oplus.omoji.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.faceunity.fupta.utils.FileUtil;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.oplus.omoji.ServerStandIn;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.util.OkHttp.AppSecurityUtils;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J11: with a signed-in account the avatar list mirrors the account cloud's list. */
@RunWith(RobolectricTestRunner.class)
public class AvatarCloudSyncTest {
    private static final String CODE = "20240101120000";
    private static final String INFO = "{\"head\":{\"bundle\":\"head/oppo_face_mid.bundle\"},\"hair\":{\"bundle\":\"hair/F_002.bundle\"}}";

    @After
    public void signOut() {
        AccountAgentClient.get().setSignedInAccount(null, null);
        FuConstant.mUserSsoid = null;
        FuConstant.mDomain = null;
    }

    @Test
    public void syncWritesTheCloudAvatars() throws Exception {
        try (ServerStandIn server = ServerStandIn.atAppDomain()) {
            server.answerJson("/api/omoji/url", JSONObject.quote(server.url));
            JSONObject avatar = new JSONObject().put("omojiCode", CODE).put("omojiInfo", INFO).put("omojiPicUrl", "");
            server.answerJson("/api/omoji/search", new JSONArray().put(avatar).toString());
            AccountAgentClient.get().setSignedInAccount("1234567", "CN");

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
            client.onCreate();
            client.requestSyncAccountData();
            assertTrue("sync finished", synced.await(20, TimeUnit.SECONDS));

            String dir = Constant.filePath + CODE + "/";
            assertEquals(INFO, FileUtil.readFile(dir + "info.json"));
            boolean listed = false;
            for (OmojiAvatar a : client.getData()) {
                listed |= dir.equals(a.getBundleDir());
            }
            assertTrue("cloud avatar in the list", listed);
            client.onDestroy();

            // The list request went out signed over its envelope, the account inside the encrypted body.
            ServerStandIn.Received search = server.received.get("/api/omoji/search");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha.digest((OkHttpUtil.APPID + search.headers.get("timestamp") + search.body
                    + OkHttpUtil.SCERET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            assertEquals(hex.toString(), search.headers.get("sign"));
            JSONObject envelope = new JSONObject(search.body);
            assertTrue(envelope.getString("aesKey").length() > 0);
            assertEquals("1234567", new JSONObject(AppSecurityUtils.decryptBody(envelope.getString("data"))).getString("ssoid"));
        }
    }
}
