/*
 * Keeps the avatars stored on this device in step with the copies held under the signed-in account
 * on a server. Work runs on a background HandlerThread: client requests reach ServerHandler
 * through the server Messenger, and replies go back through the last client Messenger seen.
 * onHandleMessage turns each request into an INSERT, DELETE, UPDATE or QUERY DataRequest, then
 * checks login, network and account/domain info, fetching the missing info first and
 * re-dispatching afterwards. Queries end in updateAvatars, which reconciles server entries with
 * local info.json files and the database, then in checkAvatarThumb, which downloads server
 * thumbnails or asks a provider to render missing ones. Photos are uploaded through pre-signed
 * URLs.
 */
package com.oplus.omoji.datamanager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiInfoRequestVO;
import com.oplus.omoji.entity.OmojiInfoVO;
import com.oplus.omoji.entity.OmojiListRequestVO;
import com.oplus.omoji.entity.OmojiPicKey;
import com.oplus.omoji.entity.OmojiPreSignUrlVO;
import com.oplus.omoji.listener.AccountInfoListener;
import com.oplus.omoji.listener.DomainInfoListener;
import com.oplus.omoji.manager.AccountManager;
import com.oplus.omoji.manager.ApplicationStateHelper;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.provider.MessengerProvider;
import com.oplus.omoji.provider.OmojiProvider;
import com.oplus.omoji.provider.ProviderUtil;
import com.oplus.omoji.util.ArrayUtils;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OkHttp.SHA256Utils;
import com.oplus.omoji.util.OkHttp.ThreadPool;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.tracker.TrackerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client requests run on the ServerHandler thread, but updateAvatars does its work in a ThreadPool
 * task. For that reason the avatar cache is a ConcurrentHashMap, and info.json writes share
 * mFileLock with the delete check in onHandleMessage.
 */
public class ServerDataManager implements IServerDataManager {
    private static final String TAG = "ServerDataManager";

    /**
     * Retry limit for server deletes. Because dealWithFailCase tests count <= 2, one dir gets up
     * to three retries after its first attempt.
     */
    private static final int MAX_SEND_DELETE_COUNT = 2;

    /**
     * Maps an avatar dir to how many delete retries it has had. Only dealWithFailCase reads or
     * writes it.
     */
    private final HashMap<String, Integer> mDeleteAvatarFail = new HashMap<>();
    /**
     * Counts re-login attempts across this instance. reLoginAction retries while the count is
     * below 3.
     */
    private int mTryCount = 0;
    private Messenger mClientMessenger; // replies go to the client through this
    private Messenger mServerMessenger; // receives the client's requests
    private HandlerThread mHandlerThread;
    private ServerHandler mServerHandler;
    /**
     * Converted avatars keyed by bundle dir, which ends with a separator. Both convert methods
     * fill it, and notifyAvatarThumbSaved reads it to decide whether a newly rendered photo must
     * be uploaded.
     */
    private final Map<String, OmojiAvatar> mOmojiAvatars = new ConcurrentHashMap<>();

    private AccountManager mAccountManager;
    private Context mAppContext;
    private Gson mGson;
    private boolean mIsLoginOutWhenInit; // when first launch,user didn't login oppoAccount
    private static AtomicInteger sThreadNumber = new AtomicInteger(0);
    /**
     * Serialises writes of info.json during a sync with the validity check that a broken-avatar
     * delete request makes.
     */
    private final Object mFileLock = new Object();
    private boolean mDestroyed; // ServerHandlerThread has been destroyed or not
    private boolean mHasGetAccountInfo; // account info has been requested in this process
    /**
     * Makes the account tracker events in requestSyncAccountData fire only on the first call for
     * this instance.
     */
    private boolean mRequestDataCalled;
    private boolean mRequestExpired = false;  // whether the last request data is expired

    /**
     * constructor
     *
     * @param context context from Application or other
     */
    protected ServerDataManager(Context context) {
        // The catch only logs a failure to install the download singleton, so construction still
        // goes on to build the handler.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(
                    context.getApplicationContext()).build());
        } catch (Exception e) {
            LogUtil.logE(TAG, "setSingletonInstance e:" + e);
        }
        mAppContext = context.getApplicationContext();
        mAccountManager = new AccountManager(mAppContext);
        mGson = new Gson();

        // Captured once at construction. updateAvatars later uses it to spot a first sign-in after
        // starting signed out and to upload local avatars when the server has none.
        mIsLoginOutWhenInit = TextUtils.isEmpty(FuConstant.mUserSsoid);

        // Blocks the constructor until the application reports creation done or the 3000L timeout
        // passes, whichever comes first.
        if (!ApplicationStateHelper.getInstance().isCreateDone()) {
            LogUtil.logD(TAG, "wait until FuApplication onCreate called");
            ApplicationStateHelper.getInstance().waitCreateLockWithTimeout(3000L);
        }

        // The handler is bound to the background looper, and the Messenger wraps it, so client
        // messages are handled one at a time, in arrival order, on that thread.
        mServerHandler = new ServerHandler(providerLooper());
        setServerMessenger(new Messenger(mServerHandler));
    }

    /**
     * syn account information
     *
     * @param request DataRequesttype
     * @return true if the account is logged in and the server avatar list is requested, otherwise false
     */
    @Override
    public boolean requestSyncAccountData(final DataRequest request) {
        // Returns false whenever the account agent reports no login. True only means the server
        // query has started; its result reaches the client later as messages.
        boolean isLogin = AccountAgent.isLogin(mAppContext, null);
        LogUtil.logD(TAG, "requestSyncAccountData isLogin:" + isLogin);
        if (!isLogin) {
            // A stored ssoid while logged out means the user signed out elsewhere. Local avatars
            // and their rows are then wiped; otherwise the local list is shown unchanged.
            if (!TextUtils.isEmpty(FuConstant.mUserSsoid)) {
                loginOut();
                LogUtil.logD(TAG, "requestSyncAccountData loginOut");
            } else {
                LogUtil.logD(TAG, "isLogin false and hadn't login");
                loginSuccess(request);
            }
            if (!mRequestDataCalled) {
                TrackerUtil.obtain("000", "20348000001").add("oppo_account", 2).commit();
                TrackerUtil.obtain("001", "20348001001").add("oppo_account", 2).commit();
            }
            mRequestDataCalled = true;
            return false;
        }

        // getAvatarList may first fetch account and domain info and then re-enter itself through
        // getDomainFromServer.
        getAvatarList(request);
        if (!mRequestDataCalled) {
            TrackerUtil.obtain("000", "20348000001").add("oppo_account", 1).commit();
            TrackerUtil.obtain("001", "20348001001").add("oppo_account", 1).commit();
            TrackerUtil.obtain("000", "20348000001").add("oppoaccount_id", FuConstant.mUserSsoid).commit();
            TrackerUtil.obtain("001", "20348001001").add("oppoaccount_id", FuConstant.mUserSsoid).commit();
        }
        mRequestDataCalled = true;
        return true;
    }

    @Override
    public void sendInsertAvatar(DataRequest request) {
        boolean isLogin = AccountAgent.isLogin(mAppContext, null);
        LogUtil.logD(TAG, "sendInsertAvatar isLogin:" + isLogin);
        // Each failed precondition ends the request with one reply code and sends nothing to the
        // server.
        if (!isLogin) {
            onDataChange(11, null);
            return;
        }
        if (!OkHttpUtil.isNetworkConnected(mAppContext)) {
            onDataChange(19, null);
            return;
        }
        String avatarDir = request.getAvatarDir();

        // Without a domain or ssoid, the account is fetched first. getDomainFromServer then calls
        // sendInsertAvatar again with the same request.
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logD(TAG, "sendInsertAvatar isDomainOrUserSsoidEmpty");
            getSignInAccount(request);
            return;
        }
        LogUtil.logD(TAG, "sendInsertAvatar：" + avatarDir);
        // The avatar name is the last path segment. Java's split drops trailing empty strings, so
        // both "/a/omoji/abc" and "/a/omoji/abc/" give "abc".
        String[] split = avatarDir.split("/");
        String avatarName = avatarDir.split("/")[split.length - 1];
        List<String> avatarList = new ArrayList<>();
        avatarList.add(avatarName);
        getPreSignUrl(request, avatarList);
    }

    @Override
    public void sendDeleteAvatar(final DataRequest request) {
        boolean isLogin = AccountAgent.isLogin(mAppContext, null);
        LogUtil.logD(TAG, "sendDeleteAvatar isLogin:" + isLogin);
        // Unlike insert and update, a missing login and a missing network both give the same reply
        // code here.
        if (!isLogin || !OkHttpUtil.isNetworkConnected(mAppContext)) {
            onDataChange(15, null);
            return;
        }
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logD(TAG, "sendDeleteAvatar isDomainOrUserSsoidEmpty");
            getSignInAccount(request);
            return;
        }

        final String dir = request.getAvatarDir();
        LogUtil.logD(TAG, "sendDeleteAvatar dir:" + dir);

        Gson gson = new Gson();
        // getRequest sends only the last segment of the dir as the code to delete.
        OmojiListRequestVO deleteVo = getRequest(dir);
        String json = gson.toJson(deleteVo);
        OkHttpUtil.getInstance().postDataToServer(mAppContext, FuConstant.mDomain
                        + "/api/omoji/delete", json,
                (code, data) -> {
                    if (TextUtils.equals(code, "200")) {
                        LogUtil.logD(TAG, "OkHttpUtil delete avatar success");
                        onDataChange(14, null);
                        // A success after a query that had to be re-run also flushes the pending
                        // expiry notice and clears the flag, so the extra code is sent once.
                        if (mRequestExpired) {
                            mRequestExpired = false;
                            onDataChange(22, null);
                        }
                    } else {
                        // Retries the same request through dealWithFailCase until that dir's retry
                        // count passes MAX_SEND_DELETE_COUNT.
                        dealWithFailCase(request);
                        LogUtil.logD(TAG, "OkHttpUtil delete avatar fail "
                                + "dir: " + dir + " code: " + code + " data: " + data);
                    }
                });
    }

    @Override
    public void sendUpdateAvatar(DataRequest request) {
        // Runs the same steps as sendInsertAvatar. Only the UPDATE action type differs, and
        // getPreSignUrl turns it into isUpdate = true for the upload.
        boolean isLogin = AccountAgent.isLogin(mAppContext, null);
        LogUtil.logD(TAG, "sendUpdateAvatar isLogin:" + isLogin);
        if (!isLogin) {
            onDataChange(11, null);
            return;
        }
        if (!OkHttpUtil.isNetworkConnected(mAppContext)) {
            onDataChange(19, null);
            return;
        }

        final String avatarDir = request.getAvatarDir();
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logD(TAG, "sendUpdateAvatar isDomainOrUserSsoidEmpty");
            getSignInAccount(request);
            return;
        }
        LogUtil.logD(TAG, "sendUpdateAvatar：" + avatarDir);
        String[] split = avatarDir.split("/");
        String avatarName = avatarDir.split("/")[split.length - 1];
        List<String> avatarList = new ArrayList<>();
        avatarList.add(avatarName);
        getPreSignUrl(request, avatarList);
    }

    @Override
    public void notifyAvatarThumbSaved(DataRequest request, String dir, boolean fromServer) {
        LogUtil.logD(TAG, "notifyAvatarThumbSaved dir:" + dir);
        // Only locally rendered thumbnails, with account info present, can trigger an upload.
        // Server downloads skip straight to the change notice.
        if (!fromServer && !OmojiUtils.isDomainOrUserSsoidEmpty()) {
            String[] path = dir.split("/");
            String avatarName = dir.split("/")[path.length - 1];
            // The lookup finds only dirs that one of the convert methods has already cached. An
            // unknown dir uploads nothing. An upload happens when the server URL is empty or
            // differs from the local one.
            OmojiAvatar omojiAvatar = mOmojiAvatars.get(dir);
            if (omojiAvatar != null && (TextUtils.isEmpty(omojiAvatar.getPicUrl())
                    || !TextUtils.equals(omojiAvatar.getPicUrl(), omojiAvatar.getLocalPicUrl()))) {
                List<String> avatarList = new ArrayList<>();
                avatarList.add(avatarName);
                getPreSignUrl(request, avatarList);
            }
        }
        // The client is told about the new thumbnail whether or not an upload was started.
        onThumbnailChange(dir, fromServer);
    }

    @Override
    public void notifyThumbRenderTaskDone() {
        LogUtil.logD(TAG, "releaseGL");
        onDataChange(16, null);
    }

    /**
     * notify login success and check thumbnails using local data
     */
    private void loginSuccess(DataRequest request) {
        // Despite its name, this method is the fallback whenever server data is unavailable. It
        // shows whatever the database holds, and the conversion also deletes avatars whose
        // info.json is missing or invalid.
        LogUtil.logD(TAG, "loginSuccess");
        List<DBData> dbData = OmojiDBHelper.getHelper().getAllAvatars();
        List<OmojiAvatar> list = convertToOmojiAvatarAndRemoveDefault(dbData);
        // The list-change code goes out before the thumbnail check, so the client reloads the list
        // before any renders or downloads report in.
        onDataChange(10, null);
        checkAvatarThumb(request, list);
    }

    private void loginOut() {
        LogUtil.logD(TAG, "loginOut");
        // on logout, delete the stored avatars from the database and their files
        FuSpUtil.putString("user_ssoid", null);
        // Clearing the in-memory ssoid makes later isDomainOrUserSsoidEmpty checks true, so the
        // next server call fetches account info again.
        FuConstant.mUserSsoid = null;
        List<DBData> allAvatars = OmojiDBHelper.getHelper().getAllAvatars();
        for (int i = 0; i < allAvatars.size(); i++) {
            String dirPath = allAvatars.get(i).getDir();
            // Default heads are kept on disk; every other avatar directory listed in the database
            // is removed.
            if (!Constant.mDefaultHeadsPath.contains(dirPath)) {
                LogUtil.logD(TAG, "delete avatar:" + dirPath);
                FileUtil.deleteDirAndFile(dirPath);
            }
        }

        // Every row is deleted, default ones included, although default files stay on disk.
        OmojiDBHelper.getHelper().deleteAll();

        onDataChange(16, null);
        onDataChange(10, null);
    }

    private void getSignInAccount(final DataRequest request) {
        LogUtil.logD(TAG, "getSignInAccount");
        // Set before the asynchronous call, so getAvatarList will not force another account fetch
        // even if this one fails.
        mHasGetAccountInfo = true;
        mAccountManager.getAccountInfo(new AccountInfoListener() {
            @Override
            public void onAccountLoginSuccess(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "getSignInAccount onAccountLoginSuccess");
                loginSuccessAction(request, signInAccount);
            }

            @Override
            public void onAccountNoLogin(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "getSignInAccount onAccountNoLogin");
                // When not logged in, only a query falls back to local data. Insert, update and
                // delete end here without a reply.
                if (request.getActionType() == DataRequest.ACTION_TYPE.QUERY) {
                    loginSuccess(request);
                }
            }

            @Override
            public void onAccountReLogin(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "getSignInAccount onAccountReLogin");
                if (request.getActionType() == DataRequest.ACTION_TYPE.QUERY) {
                    // reLoginAction then retries through reqSignInAccount, which has its own
                    // listener.
                    reLoginAction(request);
                }
            }

            @Override
            public void onAccountFail(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "getSignInAccount onAccountFail");
                // Failure replies mirror onDomainFail. A query gets no reply on this path.
                switch (request.getActionType()) {
                    case DELETE:
                        onDataChange(15, null);
                        break;
                    case INSERT:
                    case UPDATE:
                        onDataChange(13, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loginSuccessAction(DataRequest request, SignInAccount signInAccount) {
        // The success tracker is recorded straight away, whatever the later domain fetch returns.
        getDomainFromServer(request);

        updateLoginSuccessTracker(signInAccount);
    }

    private void reLoginAction(DataRequest request) {
        // The post-increment allows attempts while the count is 0, 1 or 2. On the fourth call the
        // count reads 3 and the code gives up.
        if (mTryCount++ < 3) {
            reqSignInAccount(request);
        } else {
            // With no ssoid known, a query just shows local data.
            if (FuConstant.mUserSsoid == null) {
                LogUtil.logD(TAG, "reLoginAction mUserSsoid null");
                switch (request.getActionType()) {
                    case QUERY:
                        loginSuccess(request);
                        break;
                    default:
                        break;
                }
            } else {
                // With a stored ssoid, the account is treated as signed out. A query also wipes
                // local avatars through loginOut.
                FuSpUtil.putString("user_ssoid", null);
                FuConstant.mUserSsoid = null;
                switch (request.getActionType()) {
                    case QUERY:
                        loginOut();
                        break;
                    default:
                        break;
                }
                updateLogoutTracker();
            }
        }
    }

    private void updateLogoutTracker() {
        TrackerUtil.obtain("000", "20348000001").add("oppo_account", 2).commit();
        TrackerUtil.obtain("001", "20348001001").add("oppo_account", 2).commit();
    }

    private void updateLoginSuccessTracker(SignInAccount signInAccount) {
        TrackerUtil.obtain("000", "20348000001").add("oppo_account", 1).commit();
        TrackerUtil.obtain("000", "20348000001").add("oppoaccount_id", signInAccount.userInfo.ssoid).commit();
        TrackerUtil.obtain("001", "20348001001").add("oppo_account", 1).commit();
        TrackerUtil.obtain("001", "20348001001").add("oppoaccount_id", signInAccount.userInfo.ssoid).commit();
    }

    // domaininfo
    private void getDomainFromServer(final DataRequest request) {
        // Once the domain is known, the original action is dispatched again. This time the
        // isDomainOrUserSsoidEmpty check in the send methods passes.
        LogUtil.logD(TAG, "getDomainFromServer");
        mAccountManager.getDomainInfo(new DomainInfoListener() {
            @Override
            public void onDomainSuccess() {
                LogUtil.logD(TAG, "getDomainFromServer onDomainSuccess");
                switch (request.getActionType()) {
                    case INSERT:
                        sendInsertAvatar(request);
                        break;
                    case DELETE:
                        sendDeleteAvatar(request);
                        break;
                    case UPDATE:
                        sendUpdateAvatar(request);
                        break;
                    case QUERY:
                        getAvatarList(request);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDomainFail() {
                LogUtil.logD(TAG, "getDomainFromServer onDomainFail");
                // Delete, insert and update report a failure code. A query, or any other type,
                // falls back to the local list.
                switch (request.getActionType()) {
                    case DELETE:
                        onDataChange(15, null);
                        break;
                    case INSERT:
                    case UPDATE:
                        onDataChange(13, null);
                        break;
                    default:
                        loginSuccess(request);
                        break;
                }
            }
        });
    }

    private void reqSignInAccount(final DataRequest request) {
        LogUtil.logD(TAG, "reqSignInAccount");
        // Only a successful login or another re-login carries the flow on. The no-login and
        // failure outcomes log and send nothing to the client.
        mAccountManager.getAccountReqSignInInfo(new AccountInfoListener() {
            @Override
            public void onAccountLoginSuccess(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "reqSignInAccount onAccountLoginSuccess");
                loginSuccessAction(request, signInAccount);
            }

            @Override
            public void onAccountNoLogin(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "reqSignInAccount onAccountNoLogin");
            }

            @Override
            public void onAccountReLogin(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "reqSignInAccount onAccountReLogin");
                reLoginAction(request);
            }

            @Override
            public void onAccountFail(SignInAccount signInAccount) {
                LogUtil.logD(TAG, "reqSignInAccount onAccountFail");
            }
        });
    }

    private void getAvatarList(final DataRequest request) {
        LogUtil.logD(TAG, "getAvatarList");
        // mHasGetAccountInfo is false at process start and after a need_update_account request, so
        // the first query always refreshes account and domain info.
        if (OmojiUtils.isDomainOrUserSsoidEmpty()
                || !mHasGetAccountInfo) { // account info may change due to account login out/in
            LogUtil.logE(TAG, "getAvatarList isDomainOrUserSsoidEmpty");
            getSignInAccount(request);
            return;
        }
        OmojiListRequestVO omojiListRequestVO = new OmojiListRequestVO();
        omojiListRequestVO.setSsoid(FuConstant.mUserSsoid);
        omojiListRequestVO.setCountry(FuConstant.mUserCountry);
        // A null list is sent with the ssoid and country; the server answer is parsed as the full
        // avatar list.
        omojiListRequestVO.setList(null);

        String url = FuConstant.mDomain + "/api/omoji/search";
        String json = mGson.toJson(omojiListRequestVO);
        final List<OmojiInfoVO> omojiInfoVOArrayList = new ArrayList<>();
        OkHttpUtil.getInstance().postDataToServer(mAppContext, url, json, new OkHttpUtil.ServerCallBack() {
            @Override
            public void serverBack(String code, String data) {
                if (code.equals("200")) {
                    // While the preference "enter_editFragment" is true, a successful answer is
                    // dropped and no reply is sent.
                    if (FuSpUtil.getBoolean("enter_editFragment", false)) {
                        return;
                    }
                    LogUtil.logD(TAG, "OkHttpUtil getAvatarList success");
                    omojiInfoVOArrayList.clear();
                    // The response body is parsed with Gson as a list of OmojiInfoVO. A body that
                    // is not such a list makes fromJson throw inside this callback.
                    omojiInfoVOArrayList.addAll(mGson.fromJson(data, new TypeToken<CopyOnWriteArrayList<OmojiInfoVO>>() {
                    }.getType()));
                    // An expired request records mRequestExpired, bumps its version and queries
                    // again with the same object. The stale response is discarded.
                    if (request.isRequestExpired()) {
                        mRequestExpired = true;
                        int newRequestVersion = request.updateRequestVersion();
                        LogUtil.logD(TAG, "request is expired, need to fetch new, newRequestVersion:" + newRequestVersion);
                        getAvatarList(request);
                        return;
                    }
                    updateAvatars(request, omojiInfoVOArrayList);
                } else {
                    LogUtil.logD(TAG, "GET_AVATARLIST faild, code:" + code);
                    // Any non-200 code shows local data instead.
                    loginSuccess(request);
                }
            }
        });
    }

    private void uploadLocalAvatars(List<OmojiAvatar> omojiAvatars) {
        LogUtil.logD(TAG, "uploadLocalAvatars");
        // Without account info nothing is uploaded and no reply is sent.
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logE(TAG, "uploadLocalAvatars isDomainOrUserSsoidEmpty");
            return;
        }
        List<OmojiInfoVO> omojiInfoVOs = new ArrayList<>();
        for (OmojiAvatar avatar : omojiAvatars) {
            String dir = avatar.getBundleDir();
            String json = avatar.getInfojson();
            // Default heads are never uploaded. Each other avatar is sent as its last dir segment
            // plus the raw info.json text.
            if (!Constant.mDefaultHeadsPath.contains(dir)) {
                OmojiInfoVO omojiInfoVO = new OmojiInfoVO();
                String[] split = dir.split("/");
                String omojiCode = split[split.length - 1];
                LogUtil.logD(TAG, "omojiId:" + omojiCode);
                omojiInfoVO.setOmojiCode(omojiCode);
                omojiInfoVO.setOmojiInfo(json);
                omojiInfoVOs.add(omojiInfoVO);
            }
        }
        // The request always ends with a "placeholder" entry with empty info. updateAvatars skips
        // that code when it reads the server list back.
        OmojiInfoVO omojiInfoVO = new OmojiInfoVO("placeholder", "");
        omojiInfoVOs.add(omojiInfoVO);
        OmojiInfoRequestVO omojiInfoRequestVO = new OmojiInfoRequestVO();
        omojiInfoRequestVO.setSsoid(FuConstant.mUserSsoid);
        omojiInfoRequestVO.setCountry(FuConstant.mUserCountry);
        omojiInfoRequestVO.setList(omojiInfoVOs);
        String url = FuConstant.mDomain + "/api/omoji/insert";
        String json = mGson.toJson(omojiInfoRequestVO);
        OkHttpUtil.getInstance().postDataToServer(mAppContext, url, json, new OkHttpUtil.ServerCallBack() {
            @Override
            public void serverBack(String code, String data) {
                // The outcome is only logged; no client reply depends on it.
                if (code.equals("200")) {
                    LogUtil.logD(TAG, "OkHttpUtil uploadLocalAvatars success");
                }
            }
        });
    }

    private void updateAvatars(DataRequest request, List<OmojiInfoVO> omojiInfoVOs) {
        LogUtil.logD(TAG, "updateAvatars omojiInfoVOArrayList.size:" + omojiInfoVOs.size());
        // The reconciliation runs on a pool thread, so each file and database step below runs off
        // the handler thread.
        ThreadPool.getInstance().execute(() -> {
            HashMap<String, String> allJsonMap = new HashMap<>();
            List<DBData> localOmojiAvatars = OmojiDBHelper.getHelper().getAllAvatars();
            // First sign-in after starting signed out, with an empty server list: local avatars
            // are pushed up and the local list is shown as is.
            if (mIsLoginOutWhenInit && !OmojiUtils.isDomainOrUserSsoidEmpty()) {
                if (omojiInfoVOs.size() == 0) {
                    LogUtil.logD(TAG, "server data is null so uploadlocal");
                    uploadLocalAvatars(convertToOmojiAvatarAndRemoveDefault(localOmojiAvatars));
                    loginSuccess(request);
                    return;
                }
            }

            // An empty server list never deletes local avatars; it falls back to the local list.
            if (omojiInfoVOs.size() == 0) {
                loginSuccess(request);
                return;
            }
            // Builds dir → local info.json text. Entries with unreadable or empty files are left
            // out, so later they count as missing.
            for (int i = 1; i < localOmojiAvatars.size(); i++) {
                String dir = localOmojiAvatars.get(i).getDir();
                String json = FileUtil.readFile(dir + "info.json");
                if (!TextUtils.isEmpty(json)) {
                    allJsonMap.put(dir, json);
                }
            }

            // local avatars that the server doesn't have are deleted after the sync
            HashSet<String> oldOmojiAvatars = new HashSet<>(allJsonMap.keySet());
            // The set starts as every local dir with info.json. Dirs the server also has are
            // removed below, and whatever is left is deleted after the sync. Default heads are
            // taken out first, so they are never deleted.
            Constant.mDefaultHeadsPath.forEach(avatar -> oldOmojiAvatars.remove(avatar));

            int imageNum = 0;
            HashMap<String, String> allLocalPicUrlMap = new HashMap<>();
            // get the log-in id sha256
            String signature = SHA256Utils.getSHA256(FuConstant.mUserSsoid);
            // get all local thumbnails picUrl
            for (int i = 0; i < localOmojiAvatars.size(); i++) {
                // Local thumbnail URLs are collected per dir so insertBatch and the avatar
                // conversion can keep them for dirs written from server data.
                String dir = localOmojiAvatars.get(i).getDir();
                String localPicUrl = localOmojiAvatars.get(i).getLocalPicUrl();
                if (!Constant.mDefaultHeadsPath.contains(dir)) {
                    LogUtil.logD(TAG, "local avatar:" + dir + " localPicUrl:" + localPicUrl);
                    allLocalPicUrlMap.put(dir, localPicUrl);
                }
            }
            List<String> serverDeleteList = new ArrayList<>();
            ArrayList<OmojiInfoVO> omojiInfoVOsWrited = new ArrayList<>();
            List<String> needUploadOCSList = new ArrayList<>();
            // Reversal changes which entries the 20-avatar cap keeps, and the list is reversed
            // back before the thumbnail check.
            Collections.reverse(omojiInfoVOs);
            for (OmojiInfoVO omojiInfoVO : omojiInfoVOs) {
                if (TextUtils.equals(omojiInfoVO.getOmojiCode(), "placeholder")) {
                    continue;
                }
                // Only a code with no separator that is not "." or ".." is accepted. Each code
                // then names exactly one directory directly under Constant.filePath.
                if (!isSingleNameComponent(omojiInfoVO.getOmojiCode())) {
                    LogUtil.logD(TAG, "server data omojiCode is not a valid name, skip");
                    continue;
                }
                // Entries whose info is not JSON are queued for deletion on the server and do not
                // count toward the cap.
                if (!OmojiUtils.isJson(omojiInfoVO.getOmojiInfo())) {
                    LogUtil.logD(TAG, "server data " + omojiInfoVO.getOmojiCode() + " json is wrong");
                    serverDeleteList.add(omojiInfoVO.getOmojiCode());
                    continue;
                }
                // imageNum counts only valid entries. With 25 valid entries, the first 20 met
                // after reversal are kept. The other 5, which came first in the server's order,
                // are queued for server deletion.
                imageNum++;

                // out of 20 avatar,need to delete server data
                if (imageNum > 20) {
                    LogUtil.logD(TAG, "server data over maxnum " + omojiInfoVO.getOmojiCode() + " need delete");
                    serverDeleteList.add(omojiInfoVO.getOmojiCode());
                    continue;
                } else {
                    LogUtil.logD(TAG, omojiInfoVO.getOmojiCode() + " omojiPicUrl:" + omojiInfoVO.getOmojiPicUrl());

                    if (!TextUtils.isEmpty(omojiInfoVO.getOmojiPicUrl())) {
                        LogUtil.logD(TAG, "contains ssoid:" + omojiInfoVO.getOmojiPicUrl().contains(signature));
                    }
                    // The thumbnail is re-uploaded when the server has no URL or the URL lacks the
                    // SHA-256 of the current ssoid, which means it was stored under another key.
                    if (TextUtils.isEmpty(omojiInfoVO.getOmojiPicUrl())
                            || (!TextUtils.isEmpty(omojiInfoVO.getOmojiPicUrl())
                            && !omojiInfoVO.getOmojiPicUrl().contains(signature))) {
                        needUploadOCSList.add(omojiInfoVO.getOmojiCode());
                        LogUtil.logD(TAG, omojiInfoVO.getOmojiCode() + " need upload to ocs");
                    }
                    OmojiInfoVO copyOmojiInfoVO = omojiInfoVO;
                    // create or delete or replace local file
                    String path = Constant.filePath + omojiInfoVO.getOmojiCode() + File.separator;
                    // Expiry is checked again for each entry. Files already written in this pass
                    // stay, and the new query reconciles them.
                    if (request.isRequestExpired()) {
                        int newRequestVersion = request.updateRequestVersion();
                        LogUtil.logD(TAG, "request is expired, need to fetch new, newRequestVersion:" + newRequestVersion);
                        getAvatarList(request);
                        return;
                    }
                    // if server avatar is diff with local or hasn't download locally, replace local
                    synchronized (mFileLock) {
                        // The key is filePath + code + separator, so it matches local dirs only
                        // when the database stores them in that same form.
                        if (allJsonMap.get(path) == null) {
                            LogUtil.logD(TAG, "server has but local do not has this avatar:" + path);
                            FileUtil.createFile(path);
                            FileUtil.writeFile(path + "info.json", omojiInfoVO.getOmojiInfo());
                        } else if (!Objects.equals(allJsonMap.get(path), omojiInfoVO.getOmojiInfo())) {
                            LogUtil.logD(TAG, "server is diff with local:" + path);
                            FileUtil.deleteDirAndFile(path);
                            // A matching server entry removes the dir from the delete set, so the
                            // dir survives the cleanup below.
                            oldOmojiAvatars.remove(path);
                            FileUtil.createFile(path);
                            FileUtil.writeFile(path + "info.json", omojiInfoVO.getOmojiInfo());
                        } else {
                            LogUtil.logD(TAG, "server is same with local:" + path);
                            oldOmojiAvatars.remove(path);
                        }
                    }

                    // ready to update database (may be new avatar,so must put all avatar into database)
                    omojiInfoVOsWrited.add(copyOmojiInfoVO);
                }
            }

            // Every kept server entry is written, changed or not, and existing local thumbnail
            // URLs are passed along per dir.
            OmojiDBHelper.getHelper().insertBatch(omojiInfoVOsWrited, allLocalPicUrlMap);
            LogUtil.logD(TAG, "oldOmojiAvatars size:" + oldOmojiAvatars.size());
            // Whatever remains are local avatars the server no longer has; their directories are
            // removed.
            for (String s : oldOmojiAvatars) {
                FileUtil.deleteDirAndFile(s);
                LogUtil.logD(TAG, "local has but server do not has this avatar so need delete:" + s);
            }
            // The client reloads only after files and rows are settled. The thumbnail check then
            // uses the kept entries, reversed back to server order.
            onDataChange(10, null);
            List<OmojiAvatar> list = convertOmojiInfoVOsToAvatarList(omojiInfoVOsWrited, allLocalPicUrlMap);
            Collections.reverse(list);

            checkAvatarThumb(request, list);

            // Invalid or over-limit entries are deleted on the server in one request. A failure
            // sends a code but is not retried.
            if (serverDeleteList.size() > 0 && !OmojiUtils.isDomainOrUserSsoidEmpty()) {
                LogUtil.logD(TAG, "OkHttpUtil delete useless avatar to server");
                OmojiListRequestVO omojiListRequestVO = new OmojiListRequestVO();
                omojiListRequestVO.setSsoid(FuConstant.mUserSsoid);
                omojiListRequestVO.setCountry(FuConstant.mUserCountry);
                omojiListRequestVO.setList(serverDeleteList);

                OkHttpUtil.getInstance().postDataToServer(mAppContext,
                        FuConstant.mDomain + "/api/omoji/delete", mGson.toJson(omojiListRequestVO),
                        new OkHttpUtil.ServerCallBack() {
                            @Override
                            public void serverBack(String code, String data) {
                                if (TextUtils.equals(code, "200")) {
                                    LogUtil.logD(TAG, "OkHttpUtil delete useless avatar success");
                                    onDataChange(14, null);
                                    if (mRequestExpired) {
                                        mRequestExpired = false;
                                        onDataChange(22, null);
                                    }
                                } else {
                                    onDataChange(15, null);
                                }
                            }
                        });
            }

            // Runs last. Avatars whose originPhoto.png is missing are dropped inside
            // getPreSignUrl.
            getPreSignUrl(request, needUploadOCSList);
        });
    }

    /**
     * get pre-signed urls for the avatars' originPhoto.png and upload the photos to OCS
     */
    private void getPreSignUrl(DataRequest request, List<String> needPreSignUrlList) {
        // Without account info nothing is signed or uploaded, and the client gets no reply.
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logE(TAG, "getPreSignUrl isDomainOrUserSsoidEmpty");
            return;
        }
        List<OmojiPicKey> omojiPicKeyList = new ArrayList<>();
        for (int i = 0; i < needPreSignUrlList.size(); i++) {
            String originPhotoPath = needPreSignUrlList.get(i);
            File file = new File(Constant.filePath + originPhotoPath + File.separator
                    + "originPhoto.png");
            // Names without a local originPhoto.png are skipped. If none remain, no request is
            // made and no reply is sent.
            if (file.exists()) {
                // The key embeds the file size for the download check in checkAvatarThumb.
                // Example: "abc" with a 1024-byte photo gives "abc/omojisize1024/<sha256 of
                // ssoid>.png", plus a suffix before ".png" when FUApplication.sIsOnePlusExport is
                // set.
                String fileName = originPhotoPath + File.separator + "omojisize"
                        + file.length() + File.separator
                        + SHA256Utils.getSHA256(FuConstant.mUserSsoid)
                        + (FUApplication.sIsOnePlusExport ? "oneplus" : "") + ".png";
                LogUtil.logD(TAG, "originPhoto.png path:" + fileName);
                OmojiPicKey omojiPicKey = new OmojiPicKey();
                omojiPicKey.setFileName(fileName);
                omojiPicKeyList.add(omojiPicKey);
            }
        }

        if (omojiPicKeyList.size() > 0) {
            String url = FuConstant.mDomain + "/api/omoji/preSignBatch";
            String json = mGson.toJson(omojiPicKeyList);
            // Every action other than INSERT, queries included, uploads with isUpdate true.
            boolean isUpdate = request.getActionType() != DataRequest.ACTION_TYPE.INSERT;
            LogUtil.logD(TAG, "OkHttpUtil getPreSignUrls isUpdate:" + isUpdate
                    + " action:" + request.getActionType());
            OkHttpUtil.getInstance().postDataToServer(mAppContext, url, json,
                    new OkHttpUtil.ServerCallBack() {
                        @Override
                        public void serverBack(String code, String data) {
                            if (TextUtils.equals(code, "200")) {
                                ArrayList<OmojiPreSignUrlVO> omojiPreSignedUrlList = new ArrayList<>();
                                LogUtil.logD(TAG, "OkHttpUtil getPreSignUrls success data :" + data);
                                omojiPreSignedUrlList.addAll(mGson.fromJson(data,
                                        new TypeToken<ArrayList<OmojiPreSignUrlVO>>() {
                                        }.getType()));
                                // The pre-signed URLs from the response are handed to uploadToOCS
                                // in one batch.
                                OkHttpUtil.getInstance().uploadToOCS(omojiPreSignedUrlList,
                                        new OkHttpUtil.ServerCallBack() {
                                            @Override
                                            public void serverBack(String code, String data) {
                                                LogUtil.logD(TAG, "OkHttpUtil uploadToOCS code :" + code + " data:" + data);
                                                if (code.equals("200")) {
                                                    // Upload success forwards the upload's response data
                                                    // to the client. A failure in either the signing or
                                                    // the upload step sends the same failure code.
                                                    onDataChange(12, data);
                                                } else {
                                                    onDataChange(13, null);
                                                }
                                            }
                                        }, isUpdate);
                            } else {
                                onDataChange(13, null);
                            }
                        }
                    });
        }
    }

    private void checkAvatarThumb(DataRequest request, List<OmojiAvatar> omojiAvatarList) {
        LogUtil.logD(TAG, "checkAvatarThumb");
        // This removes default heads from the caller's list itself, not from a copy.
        omojiAvatarList.removeIf(avatar -> Constant.mDefaultHeadsPath.contains(avatar.getBundleDir()));
        LogUtil.logD(TAG, "checkAvatarThumb omojiAvatarList size:" + omojiAvatarList.size());
        List<OmojiAvatar> needRefreshThumbnailList = new ArrayList<>();
        if (!omojiAvatarList.isEmpty()) {
            for (OmojiAvatar omojiAvatar : omojiAvatarList) {
                LogUtil.logD(TAG, omojiAvatar.getBundleDir() + " status:" + omojiAvatar.getOmojiStatus());
                // A non-NORMAL avatar with no downloaded server photo yet is fetched from its
                // picUrl. Avatars with no picUrl are left as they are.
                if (omojiAvatar.getOmojiStatus() != OmojiAvatar.OmojiStatus.NORMAL
                        && !new File(omojiAvatar.getBundleDir() + "originPhoto_server.png").exists()) {
                    String dir = omojiAvatar.getBundleDir();
                    final String picUrl = omojiAvatar.getPicUrl();
                    if (!TextUtils.isEmpty(picUrl)) {
                        OkHttpUtil.getInstance().downloadThumbnail(picUrl, dir, new DownloadListener2() {
                            @Override
                            public void taskStart(DownloadTask task) {
                                LogUtil.logD(TAG, picUrl + " download start");
                            }

                            @Override
                            public void taskEnd(DownloadTask task, EndCause cause, Exception e) {
                                LogUtil.logD(TAG, picUrl + " download end");
                                // taskEnd runs for every end cause. The URL is dropped from the
                                // pending set first, so the emptiness check below counts this task
                                // as finished.
                                OkHttpUtil.getInstance().mDownloadUrls.remove(picUrl);
                                // Example: a URL containing "omojisize1024/<hash>.png" is cut at
                                // "omojisize". The first segment is "omojisize1024", and skipping
                                // its 9 letters gives 1024, which is compared with the downloaded
                                // file length.
                                if (picUrl.contains("omojisize")) {
                                    String tmpUrl = picUrl.substring(picUrl.indexOf("omojisize"));
                                    LogUtil.logD(TAG, "tmpurl:" + tmpUrl);
                                    // the upload size follows "omojisize" in the url
                                    long uploadSize = Long.parseLong(tmpUrl.split("/")[0]
                                            .substring(9));
                                    File downloadPhoto = new File(dir + "originPhoto_server.png");
                                    LogUtil.logD(TAG, "upload size:" + uploadSize + " download size:"
                                            + downloadPhoto.length());
                                    // A size mismatch, which covers a partial or failed download,
                                    // deletes the file and returns, so no thumbnail change is
                                    // reported for it.
                                    if (downloadPhoto.length() != uploadSize) {
                                        downloadPhoto.delete();
                                        LogUtil.logD(TAG, "download size is not same with uploadsize so return");
                                        return;
                                    }
                                }

                                // only download finish,then replace server thumbnails to local
                                OmojiUtils.saveContactIcon(BitmapFactory.decodeFile(dir + "originPhoto_server.png"), dir);
                                // The change is marked as from the server, so
                                // notifyAvatarThumbSaved will not upload it again.
                                onThumbnailChange(dir, true);
                                LogUtil.logD(TAG, "mDownloadUrls.size:" + OkHttpUtil.getInstance().mDownloadUrls.size());
                                // The completion code goes out only when the last pending download
                                // ends.
                                if (CollectionUtil.isEmpty(OkHttpUtil.getInstance().mDownloadUrls)) {
                                    onDataChange(20, null);
                                }
                            }
                        });
                    }
                }

                // A NORMAL avatar with no originPhoto.png needs a local render instead of a
                // download.
                if (omojiAvatar.getOmojiStatus() == OmojiAvatar.OmojiStatus.NORMAL
                        && !new File(omojiAvatar.getBundleDir() + "originPhoto.png").exists()) {
                    needRefreshThumbnailList.add(omojiAvatar);
                }
            }
        }
        LogUtil.logD(TAG, "needRefreshThumbnailList.size:" + needRefreshThumbnailList.size() + " "
                + OkHttpUtil.getInstance().mDownloadUrls.size());
        // When nothing needs rendering and no downloads are pending, the done code goes out at
        // once. Otherwise it comes from the render reply or the last download.
        if (!needRefreshThumbnailList.isEmpty()) {
            renderAvatarBitmap(request, needRefreshThumbnailList);
        } else if (OkHttpUtil.getInstance().mDownloadUrls.size() == 0) {
            onDataChange(16, null);
        }
    }

    private void renderAvatarBitmap(DataRequest request, List<OmojiAvatar> list) {
        if (CollectionUtil.isEmpty(list)) {
            LogUtil.logD(TAG, "renderAvatarBitmap return for due to empty list");
            return;
        }

        LogUtil.logD(TAG, "renderAvatarBitmap list.size:" + list.size());
        ArrayList<String> dirList = new ArrayList<>();
        for (OmojiAvatar omojiAvatar : list) {
            String bundleDir = omojiAvatar.getBundleDir();
            // Default heads are filtered again here. If none remain, no render request is made.
            if (!Constant.mDefaultHeadsPath.contains(bundleDir)) {
                dirList.add(omojiAvatar.getBundleDir());
            }
        }
        if (!dirList.isEmpty()) {
            requestRenderThumbnail(request, dirList);
        }
    }

    /**
     * Turns database rows into avatars. Along the way it deletes, from disk and from the database,
     * every non-default avatar whose info.json is missing or not JSON. Each kept avatar is cached
     * in mOmojiAvatars by its dir.
     */
    private List<OmojiAvatar> convertToOmojiAvatarAndRemoveDefault(List<DBData> omojiInfoVOList) {
        LogUtil.logD(TAG, "convertOmojiInfoVOsToAvatarList:" + CollectionUtil.size(omojiInfoVOList));
        List<OmojiAvatar> list = new ArrayList<>();
        String[] jsonStrings = new String[2];
        boolean init = false;
        for (int i = 0; i < omojiInfoVOList.size(); i++) {
            String dir = omojiInfoVOList.get(i).getDir();
            if (Constant.mDefaultHeadsPath.contains(dir)) {
                LogUtil.logD(TAG, "convertToOmojiAvatarAndRemoveDefault skip default avatar:" + dir);
                continue;
            }
            String omojiPicUrl = omojiInfoVOList.get(i).getPicUrl();
            String localPicUrl = omojiInfoVOList.get(i).getLocalPicUrl();
            OmojiAvatar omojiAvatar = new OmojiAvatar(dir, -1, omojiPicUrl, localPicUrl);
            String json = null;
            String jsonPath = dir + "info.json";
            if (new File(jsonPath).exists()) {
                json = FileUtil.readFile(jsonPath);
                omojiAvatar.setInfojson(json);
            }
            // A missing file leaves json null, which fails the JSON check just as a malformed file
            // does.
            if (!OmojiUtils.isJson(json)) {
                LogUtil.logD(TAG, "info json is null or json is wrong");
                FileUtil.deleteDirAndFile(dir);
                OmojiDBHelper.getHelper().delete(dir); // noneed check return,always remove from db,even delete file failed
                continue;
            }

            // The reference strings for the status check are loaded only once, and only if at
            // least one valid avatar exists.
            if (!init) {
                init = true;
                jsonStrings = OmojiUtils.getJsonString();
            }

            omojiAvatar.setInfojson(json);
            omojiAvatar.setOmojiStatus(OmojiUtils.getOmojiStatus(json, jsonStrings, true));

            list.add(omojiAvatar);
            mOmojiAvatars.put(dir, omojiAvatar);
        }

        return list;
    }

    /**
     * Does the same as convertToOmojiAvatarAndRemoveDefault for server entries. The dir is built
     * from the code, and the local thumbnail URL comes from the map collected before the sync.
     */
    private List<OmojiAvatar> convertOmojiInfoVOsToAvatarList(List<OmojiInfoVO> omojiInfoVOList,
            HashMap<String, String> allLocalPicUrlMap) {
        LogUtil.logD(TAG, "convertOmojiInfoVOsToAvatarList:" + CollectionUtil.size(omojiInfoVOList));
        List<OmojiAvatar> list = new ArrayList<>();
        String[] jsonStrings = new String[2];
        boolean init = false;
        for (OmojiInfoVO info : omojiInfoVOList) {
            // Builds the dir as filePath + code + separator, matching the key used when the files
            // were written in updateAvatars.
            String dir = Constant.filePath + info.getOmojiCode() + File.separator;
            if (Constant.mDefaultHeadsPath.contains(dir)) {
                LogUtil.logD(TAG, "convertOmojiInfoVOsToAvatarList skip default avatar:" + dir);
                continue;
            }
            String omojiPicUrl = info.getOmojiPicUrl();
            String localPicUrl = allLocalPicUrlMap.get(dir);
            OmojiAvatar omojiAvatar = new OmojiAvatar(dir, -1, omojiPicUrl, localPicUrl);
            String json = null;
            String jsonPath = dir + "info.json";
            if (new File(jsonPath).exists()) {
                json = FileUtil.readFile(jsonPath);
                omojiAvatar.setInfojson(json);
            }
            if (!OmojiUtils.isJson(json)) {
                LogUtil.logD(TAG, "info json is null or json is wrong");
                FileUtil.deleteDirAndFile(dir);
                OmojiDBHelper.getHelper().delete(dir); // noneed check return,always remove from db,even delete file failed
                continue;
            }

            if (!init) {
                init = true;
                jsonStrings = OmojiUtils.getJsonString();
            }

            omojiAvatar.setInfojson(json);
            omojiAvatar.setOmojiStatus(OmojiUtils.getOmojiStatus(json, jsonStrings, true));

            list.add(omojiAvatar);
            mOmojiAvatars.put(dir, omojiAvatar);
        }

        return list;
    }

    /**
     * Trace for one dir: the first failure stores 1 and retries. The next failures see 1, then 2,
     * both <= 2, and retry after storing 2, then 3. The failure that sees 3 stops, so the limit
     * allows three retries.
     */
    private void dealWithFailCase(DataRequest request) {
        String failDir = request.getAvatarDir();
        if (TextUtils.isEmpty(failDir)) {
            return;
        }
        // An empty map and an unknown dir are handled the same way: the count starts at 1 and the
        // delete is resent.
        if (ArrayUtils.isEmpty(mDeleteAvatarFail)) {
            LogUtil.logD(TAG, "dealWithFailCase isEmpty failDir: " + failDir);
            mDeleteAvatarFail.put(failDir, 1);
            sendDeleteAvatar(request);
        } else {
            boolean isContain = mDeleteAvatarFail.containsKey(failDir);
            LogUtil.logD(TAG, "dealWithFailCase isContain: " + isContain);
            if (isContain) {
                int count = mDeleteAvatarFail.get(failDir); //取次数
                LogUtil.logD(TAG, "dealWithFailCase count: " + count);
                if (count <= MAX_SEND_DELETE_COUNT) {
                    LogUtil.logD(TAG, "dealWithFailCase icount <= MAX_SEND_DELETE_COUNT "
                            + "failDir: " + failDir);
                    mDeleteAvatarFail.put(failDir, count + 1); //累加
                    sendDeleteAvatar(request);
                } else {
                    LogUtil.logD(TAG, "dealWithFailCase icount is over MAX_SEND_DELETE_COUNT");
                }
            } else {
                LogUtil.logD(TAG, "dealWithFailCase !dir.equals: " + failDir);
                mDeleteAvatarFail.put(failDir, 1);
                sendDeleteAvatar(request);
            }
        }
    }

    /**
     * Rejects null or empty names, any separator, "." and "..", so a code from the server cannot
     * name a path outside one directory.
     */
    private static boolean isSingleNameComponent(String name) {
        return !TextUtils.isEmpty(name)
                && !name.contains("/")
                && !name.contains(File.separator)
                && !name.equals(".")
                && !name.equals("..");
    }

    private OmojiListRequestVO getRequest(String dir) {
        LogUtil.logD(TAG, "getDeleteRequest dir:" + dir);
        // delete server avatars
        List<String> omojiIds = new ArrayList<>();
        // Only the last segment goes in the list, with the current ssoid and country.
        String[] split = dir.split("/");
        String omojiId = dir.split("/")[split.length - 1];
        LogUtil.logD(TAG, "omojiId:" + omojiId);
        omojiIds.add(omojiId);
        OmojiListRequestVO omojiListRequestVO = new OmojiListRequestVO();
        omojiListRequestVO.setSsoid(FuConstant.mUserSsoid);
        omojiListRequestVO.setCountry(FuConstant.mUserCountry);
        omojiListRequestVO.setList(omojiIds);
        return omojiListRequestVO;
    }

    @Override
    public void setServerMessenger(Messenger serverMessenger) {
        mServerMessenger = serverMessenger;
    }

    @Override
    public Messenger getServerMessenger() {
        return mServerMessenger;
    }

    @Override
    public void onDestroy() {
        LogUtil.logD(TAG, "onDestroy");
        // After this flag is set, sendMsgToClient drops every reply, including ones from callbacks
        // still in flight.
        mDestroyed = true;
        stopBackgroundThread();
    }

    /**
     * deal with all of client's request message
     */
    @Override
    public void onHandleMessage(Message msg) {
        LogUtil.logD(TAG, "onHandleMessage " + DataAction.codeToString(msg.what) + " this:" + this);
        // Replies always go to the most recent non-null replyTo. A message without one keeps the
        // earlier client.
        if (msg.replyTo == null) {
            LogUtil.logE(TAG, "Message replyTo is null:" + msg.what);
        } else {
            mClientMessenger = msg.replyTo;
        }
        String dir = null;
        // Every request may carry its target dir under "dir_avatar". Requests without a Bundle
        // leave dir null.
        if (msg.obj instanceof Bundle) {
            dir = ((Bundle) msg.obj).getString("dir_avatar");
        }

        switch (msg.what) {
            case 4082: // insert avatar
                LogUtil.logD(TAG, "insertAvatarToServer avatarDir:" + dir);
                if (!TextUtils.isEmpty(dir)) {
                    DataRequest request = new DataRequest(DataRequest.ACTION_TYPE.INSERT, dir);
                    sendInsertAvatar(request);
                } else {
                    LogUtil.logE(TAG, "insertAvatarToServer param is empty, avatarDir:" + dir);
                }
                break;

            case 4083: // delete avatar
                LogUtil.logD(TAG, "deleteAvatar dir:" + dir);
                // Deletes are accepted only for dirs containing Constant.filePath, which keeps
                // default heads and foreign paths out. Anything else is ignored without a reply.
                if (dir != null && dir.contains(Constant.filePath)) {
                    if (msg.obj instanceof Bundle) {
                        int deleteReason = ((Bundle) msg.obj).getInt("delete_reason", -1);
                        // avatar reported as broken: keep it if its info.json is still valid
                        if (deleteReason == 101) {
                            // Taking the lock waits for any info.json write by updateAvatars, so a
                            // half-written file is not judged.
                            synchronized (mFileLock) {
                                // Reason 101 with a readable, valid info.json cancels the delete.
                                // A missing or invalid file lets it proceed.
                                if (new File(dir + "info.json").exists()) {
                                    if (OmojiUtils.isJson(FileUtil.readFile(dir + "info.json"))) {
                                        LogUtil.logD(TAG, "info json is valid, discard delete:" + dir);
                                        break;
                                    }
                                    LogUtil.logD(TAG, "info json is broken, need delete:" + dir);
                                }
                            }
                        }
                    }
                    String[] path = dir.split(File.separator);
                    if (path.length > 0) {
                        LogUtil.logD(TAG, "deleteAvatar:" + path[path.length - 1]);
                    }

                    DataRequest request = new DataRequest(DataRequest.ACTION_TYPE.DELETE, dir);
                    sendDeleteAvatar(request);
                }
                break;

            case 4084: // update avatar
                LogUtil.logD(TAG, "updateAvatar avatarDir:" + dir);
                if (!TextUtils.isEmpty(dir)) {
                    DataRequest request = new DataRequest(DataRequest.ACTION_TYPE.UPDATE, dir);
                    sendUpdateAvatar(request);
                }
                break;

            case 4086: // request data from server,listen account change
                DataRequest request = new DataRequest(DataRequest.ACTION_TYPE.QUERY, null);
                if (msg.obj instanceof Bundle) {
                    // need_update_account forces getAvatarList to fetch account and domain info
                    // again before querying.
                    if (((Bundle) msg.obj).getBoolean("need_update_account", false)) {
                        mHasGetAccountInfo = false;
                    }
                }
                requestSyncAccountData(request);
                break;
            case 4087: // render dirty thumbnails
                // Rechecks thumbnails from database data alone, as a QUERY, without contacting the
                // server for the list.
                List<DBData> omojiAvatars = OmojiDBHelper.getHelper().getAllAvatars();
                List<OmojiAvatar> omojiAvatarsList = convertToOmojiAvatarAndRemoveDefault(omojiAvatars);
                checkAvatarThumb(new DataRequest(DataRequest.ACTION_TYPE.QUERY, null), omojiAvatarsList);
                break;
            case 21: // thumbnail render task done
                notifyThumbRenderTaskDone();
                break;
            case 18: // one thumbnail rendered
                LogUtil.logD(TAG, "CODE_THUMBNAIL_RENDERED");
                if (msg.obj instanceof Bundle) {
                    Bundle bundle = ((Bundle) msg.obj);
                    String requestAction = bundle.getString("data_request_action", null);
                    String avatarDir = bundle.getString("dir_avatar");
                    LogUtil.logD(TAG, "CODE_THUMBNAIL_RENDERED dataRequestAction:" + requestAction + " dir:" + avatarDir);
                    if (!TextUtils.isEmpty(requestAction) && !TextUtils.isEmpty(avatarDir)) {
                        // valueOf throws on a name that is not an ACTION_TYPE constant. The action
                        // is passed on so that an upload started from this render uses the right
                        // isUpdate value.
                        DataRequest.ACTION_TYPE actionType = DataRequest.ACTION_TYPE.valueOf(requestAction);
                        LogUtil.logD(TAG, "CODE_THUMBNAIL_RENDERED ACTION_TYPE:" + actionType.name());
                        notifyAvatarThumbSaved(new DataRequest(actionType, null), avatarDir, false);
                    }
                }
                break;
            case 241: // server destroy
                // Quits the background thread, which ends handling of any further messages.
                onDestroy();
                break;
            default:
                LogUtil.logE(TAG, "msg.what not match:" + msg.what);
                break;
        }
    }

    /**
     * Every reply carries a Bundle, even when data is null, so the client can always read
     * "server_reply_data".
     */
    private void onDataChange(int code, String data) {
        Message message = Message.obtain();
        message.what = code;
        Bundle bundle = new Bundle();
        bundle.putString("server_reply_data", data);
        message.obj = bundle;
        sendMsgToClient(message);
    }

    /**
     * Tells the client a thumbnail for dir changed. flag_download separates server downloads from
     * local renders.
     */
    private void onThumbnailChange(String dir, boolean fromServer) {
        Bundle bundle = new Bundle();
        bundle.putString("dir_avatar", dir);
        bundle.putBoolean("flag_download", fromServer);
        Message message = Message.obtain();
        message.what = 17;
        message.obj = bundle;
        sendMsgToClient(message);
    }

    private void sendMsgToClient(Message msg) {
        if (mDestroyed) {
            return;
        }
        // The messenger is read once, so a client switch on the handler thread cannot change the
        // target in the middle of a send.
        Messenger messenger = mClientMessenger;
        // Content observers are notified before and regardless of sending, so a provider change is
        // still announced when no client messenger is set.
        decideNotifyChange(msg);
        if (messenger != null && msg != null) {
            try {
                messenger.send(msg);
            } catch (Exception e) {
                LogUtil.logE(TAG, "sendMsgToClient e:" + e);
            }
        }
    }

    private void decideNotifyChange(Message msg) {
        if (msg == null) {
            return;
        }
        // Only the list-change code 10 and the thumbnail-change code 17 also announce a change on
        // OmojiProvider.CONTENT_FILE_URI.
        switch (msg.what) {
            case 10:
            case 17:
                mAppContext.getContentResolver().notifyChange(OmojiProvider.CONTENT_FILE_URI, null);
                break;
            default:
                break;
        }
    }

    private void requestRenderThumbnail(DataRequest request, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putString("data_request_action", request.getActionType().name());
        bundle.putStringArrayList("avatar_list", list);
        // The server messenger's binder goes along as the reply target, so render results come
        // back as codes 18 and 21 to onHandleMessage.
        bundle.putBinder("reply_to", mServerMessenger.getBinder());
        ProviderUtil.callProvider(mAppContext, MessengerProvider.CONTENT_URI,
                "render_avatar_thumb",
                null, bundle);
    }

    private Looper providerLooper() {
        if (mHandlerThread == null) {
            startBackgroundThread();
        }
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler never gets a null looper.
        return mHandlerThread.getLooper();
    }

    public void startBackgroundThread() {
        if (mHandlerThread == null) {
            // A static counter numbers the thread names across instances in the process.
            mHandlerThread = new HandlerThread("ServerDataManager-" + sThreadNumber.incrementAndGet());
            mHandlerThread.start();
            LogUtil.logD(TAG, "startBackgroundThread number:" + sThreadNumber.get());
        }
    }

    public void stopBackgroundThread() {
        if (mHandlerThread == null) {
            LogUtil.logD(TAG, "stopBackgroundThread mThread is null");
            return;
        }
        LogUtil.logD(TAG, "stopBackgroundThread quit thread");
        // quit stops the looper and drops messages still queued.
        mHandlerThread.quit();
    }

    private class ServerHandler extends Handler {

        private ServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.logD(TAG, "handleMessage");
            // Forwards every message to onHandleMessage on the background thread.
            onHandleMessage(msg);
        }
    }
}
