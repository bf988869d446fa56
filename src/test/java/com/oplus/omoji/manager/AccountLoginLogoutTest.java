/*
 * One test builds an AccountManager on the application and asks for sign-in info while no account
 * is set, recording the listener callbacks in order; it then sets an account, asks again, and
 * checks that the ssoid reaches FuConstant and a marker reaches preferences. The other test plants
 * a stored ssoid, a user avatar folder and its history row, sends the logout broadcast and waits
 * for the logout worker threads. It then checks that the ssoid is gone everywhere, the avatar
 * folder and DB rows are deleted, and the default head's info.json still exists.
 */
package com.oplus.omoji.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.listener.AccountInfoListener;
import com.oplus.omoji.util.FuSpUtil;
import com.platform.usercenter.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in through the account SDK set up by FUApplication, and the logout broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginLogoutTest {

    @After
    public void tearDown() {
        // Clears the signed-in account after each test so the no-account path in the next one is
        // really without an account.
        AccountAgentClient.get().setSignedInAccount(null, null);
    }

    @Test
    public void signInRequestWithoutAccountIsNoLoginThenSignedInAccountSetsSsoid() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's BaseApp must hold this same Application instance; assertSame compares
        // identity, not equality.
        assertSame(app, BaseApp.mContext);
        // Callbacks append their names in call order, so comparing the joined string checks both
        // which callbacks fire and in what order.
        final List<String> events = new ArrayList<>();
        AccountInfoListener listener = new AccountInfoListener() {
            @Override
            public void onAccountFail(SignInAccount account) {
                events.add("fail");
            }

            @Override
            public void onAccountNoLogin(SignInAccount account) {
                events.add("noLogin " + account.resultCode);
            }

            @Override
            public void onAccountLoginSuccess(SignInAccount account) {
                events.add("login");
            }
        };
        AccountManager manager = new AccountManager(app);
        manager.getAccountReqSignInInfo(listener);
        // With no account the listener first gets fail, then noLogin carrying result code 1002;
        // the expected string fixes that order.
        assertEquals("[fail, noLogin 1002]", events.toString());

        AccountAgentClient.get().setSignedInAccount("1234", "CN");
        events.clear();
        manager.getAccountInfo(listener);
        assertEquals("[login]", events.toString());
        assertEquals("1234", FuConstant.mUserSsoid);
        // The preference holds the word "success", not the ssoid; the ssoid itself is checked only
        // in FuConstant.mUserSsoid.
        assertEquals("success", FuSpUtil.getString("user_ssoid", null));
    }

    @Test
    public void logoutClearsSsoidAndUserAvatarsButKeepsDefaultHeads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FuSpUtil.putString("user_ssoid", "success");
        FuConstant.mUserSsoid = "1234";
        File avatar = new File(Constant.filePath + "20240101120000/");
        // Both mkdirs and createNewFile must return true, so a folder or file already present
        // fails here instead of hiding a deletion.
        assertTrue(new File(avatar, "info.json").getParentFile().mkdirs() && new File(avatar, "info.json").createNewFile());
        // Registers the folder, with a trailing separator, as a history row so the DB cleanup on
        // logout has something to remove.
        OmojiDBHelper.getHelper().insert(avatar.getPath() + File.separator, null, null);

        app.sendBroadcast(new Intent("com.heytap.usercenter.account.logout").setPackage(app.getPackageName()));
        // Idling delivers the broadcast, but the cleanup goes on in threads named
        // AccountLogOutThread-…; each one is joined for up to 10 seconds before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AccountLogOutThread-")) {
                thread.join(10000);
            }
        }

        assertNull(FuSpUtil.getString("user_ssoid", null));
        assertNull(FuConstant.mUserSsoid);
        // MessengerProvider answered the receiver's "logout" call (the receiver clears the ssoid itself too).
        assertTrue(ShadowLog.getLogsForTag("OmojiApp-UserCenterBroadcastReceiver").stream()
                .anyMatch(log -> log.msg.equals("call logout result:true")));
        // The user's folder is deleted while head1Path's info.json survives, so the cleanup spares
        // the default heads; the history table must end empty.
        assertFalse(avatar.exists());
        assertTrue(new File(Constant.head1Path, "info.json").exists());
        assertEquals(0, OmojiDBHelper.getHelper().getAllHistoryItems().size());
    }
}
