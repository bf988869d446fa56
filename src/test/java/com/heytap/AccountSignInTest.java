/*
 * Exercises two account sign-in paths. The first registers the export wrapper with AccountAgent,
 * which starts a login activity and reports not logged in. The second uses the own-account
 * wrapper, whose login page comes from a local LoginPageServer. Robolectric's shadow web view runs
 * no script, so the test fetches the page and replays its bridge calls itself. It then checks the
 * listener events and the sign-in result, followed by a token request and an account query.
 * tearDown unregisters the agent and stops the server, so neither carries into later tests.
 */
package com.heytap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.heytap.opsdk.OPOwnAccountAgentWrapper;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.ixlalor.accountsdk.ILoginListener;
import com.ixlalor.accountsdk.OPAuthAccount;
import com.ixlalor.accountsdk.base.bridge.BaseBridge;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity;
import com.nearme.aidl.UserEntity;
import com.oplus.omoji.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import signin.LoginPageServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * Created only by the own-account test and null otherwise, which tearDown checks before
     * stopping it.
     */
    private LoginPageServer mServer;

    @After
    public void tearDown() {
        // Registering null undoes the agent that the export test registered through this static
        // call.
        AccountAgent.register(RuntimeEnvironment.getApplication(), null);
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** The export path FUApplication registers: a sign-in request with no account ends "not logged in". */
    @Test
    public void exportSignInRequestOpensAccountLoginAndEndsNotLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new OPAccountAgentWrapper(false));

        assertFalse(AccountAgent.isLogin(app, null));
        List<SignInAccount> results = new ArrayList<>();
        AccountAgent.reqSignInAccount(app, null, callback(results));

        // The sign-in request has started a login activity whose intent must carry this
        // application's package name.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(app.getPackageName(), login.getStringExtra("extra_package_name"));
        // The callback has already fired once by the time the request returns, so no waiting is
        // needed.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isLogin);
        assertEquals("1002", results.get(0).resultCode);
    }

    /** The own-account path: the SDK's login page is loaded from the server setting and its "no account" answer comes back as a cancelled login. */
    @Test
    public void ownAccountSignInLoadsLoginPageAndReadsCancelAsNotLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mServer = new LoginPageServer();
        // The SDK's server address comes from this system property, so it is set before the
        // wrapper is built and the wrapper talks to the local server.
        System.setProperty(OPAuthAccount.KEY_SERVER_URL, mServer.url());
        OPOwnAccountAgentWrapper wrapper = new OPOwnAccountAgentWrapper();

        List<SignInAccount> query = new ArrayList<>();
        wrapper.getSignInAccount(app, null, callback(query));
        // Before any sign-in, the query answers at once with not logged in.
        assertFalse(query.get(0).isLogin);
        assertEquals("1001", query.get(0).resultCode);

        final List<String> events = new ArrayList<>();
        // Records each login event by name; the two auth callbacks are not checked and stay empty.
        OPAuthAccount.getInstance().addILoginListener(new ILoginListener() {
            @Override
            public void onLogin(Context context) {
                events.add("login");
            }

            @Override
            public void onLogout(Context context) {
                events.add("logout");
            }

            @Override
            public void onLoginCancel(Context context) {
                events.add("cancel");
            }

            @Override
            public void onChanged(Context context) {
                events.add("changed");
            }

            @Override
            public void onHeyAuthSuccess(Context context) {
            }

            @Override
            public void onHeyAuthCancel(Context context) {
            }
        });
        List<SignInAccount> signIn = new ArrayList<>();
        wrapper.reqSignInAccount(app, null, callback(signIn));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginCommonActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, after which its web view
        // has a last loaded URL to check.
        ActivityController<LoginCommonActivity> controller = Robolectric.buildActivity(LoginCommonActivity.class, intent).setup();
        LoginCommonActivity activity = controller.get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(com.ixlalor.accountsdk.R.id.webview));
        String pageUrl = webView.getLastLoadedUrl();
        // The page URL is the server base followed by the SDK login path.
        assertEquals(mServer.url() + "account/sdk/login", pageUrl);

        // What the page's script does in a browser: its bridge calls, in order.
        BaseBridge bridge = (BaseBridge) webView.getJavascriptInterface("JSBridge");
        String page;
        // The page is read straight from the local server, because the shadow web view does not
        // fetch it.
        try (InputStream in = new URL(pageUrl).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // A page may open another of the account pages with the bridge, but no other origin.
        bridge.onSyncEvent(openPage("https://other.example/account/sdk/setting"));
        bridge.onSyncEvent(openPage(mServer.url() + "account/sdk/setting"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mServer.url() + "account/sdk/setting", shadowOf(app).getNextStartedActivity().getStringExtra("extra_url"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each JSBridge.onSyncEvent('…') call in the page source is replayed with its
        // single-quoted argument, in page order.
        Matcher call = Pattern.compile("JSBridge\\.onSyncEvent\\('(.*)'\\)").matcher(page);
        while (call.find()) {
            bridge.onSyncEvent(call.group(1));
        }
        // Idling the main looper lets work the bridge posted run before events and results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains("cancel"));
        assertTrue(activity.isFinishing());
        assertFalse(wrapper.isLogin(app, null));
        assertFalse(signIn.get(0).isLogin);
        // The cancelled login reaches the earlier sign-in callback as a not-logged-in result.
        assertEquals("1002", signIn.get(0).resultCode);

        // Signed in: a token request answers with the token, and an account query that the
        // server cannot answer still ends.
        AppRepository.getInstance().setAccountToken("token-1");
        List<UserEntity> tokens = new ArrayList<>();
        // The token answer arrives as a Message on a main-looper handler; idling delivers it, and
        // its obj is a UserEntity.
        wrapper.reqToken(app, new Handler(Looper.getMainLooper(), msg -> tokens.add((UserEntity) msg.obj)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", tokens.get(0).getAuthToken());
        List<SignInAccount> failed = new ArrayList<>();
        wrapper.getSignInAccount(app, null, callback(failed));
        // Unlike the first query, this one is not answered at once, so the test polls until the
        // callback adds a result.
        Screens.waitFor(() -> !failed.isEmpty());
        assertFalse(failed.get(0).isLogin);
        // The wrapper is itself an ILoginListener and is taken off the shared OPAuthAccount
        // instance here.
        OPAuthAccount.getInstance().removeILoginListener(wrapper);
    }

    /**
     * Builds the bridge message that opens a page; params is itself a JSON string, so the url's
     * quotes are escaped once more: for url u it yields
     * {"method":"START_NORMAL_ACTIVITY","params":"{\"url\":\"u\"}"}.
     */
    private static String openPage(String url) {
        return "{\"method\":\"START_NORMAL_ACTIVITY\",\"params\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}";
    }

    /**
     * Adds every finished result to the given list; start and loading notifications are ignored.
     */
    private static AccountNameTask.onReqAccountCallback<SignInAccount> callback(final List<SignInAccount> results) {
        return new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount result) {
                results.add(result);
            }
        };
    }
}
