/*
 * Process-wide networking helper: a lazily created singleton owns one OkHttp client and two
 * synchronized sets that stop the same file from being uploaded, or the same thumbnail URL from
 * being downloaded, twice at once. JSON posts go through postDataToServer, which checks
 * connectivity, to uploadToServer. On a ThreadPool thread, uploadToServer builds the body
 * (encrypted and wrapped for most endpoints), signs it with the app id and a timestamp, and
 * enqueues it, reporting a code and result through ServerCallBack. uploadToOCS PUTs each local
 * avatar image to a presigned URL and then posts its metadata through uploadToServer, while
 * downloadThumbnail fetches one image with OkDownload. cancel() aborts outstanding OkHttp calls
 * and clears both sets, and static helpers report the connection type and running services.
 */
package com.oplus.omoji.util.OkHttp;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.EncryptVO;
import com.oplus.omoji.entity.OmojiInfoRequestVO;
import com.oplus.omoji.entity.OmojiInfoVO;
import com.oplus.omoji.entity.OmojiPreSignUrlVO;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetManager
 */
@SuppressWarnings("unused")
public class OkHttpUtil {
    /**
     * Define tag for classs
     */
    public static final String TAG = "OkHttpUtil";
    public static final String APPID = "YOUR_APP_ID";
    public static final String SCERET = "YOUR_APP_SECRET";
    /**
     * Local code sent to ServerCallBack for failures detected on the device, such as I/O errors,
     * empty responses or unparsable JSON, as opposed to codes read from the server's reply.
     */
    public static final String FAIL_CODE = "-10001";
    public static final String SUCCESS_CODE = "200";

    public static final String GET_DOMAIN = "/api/omoji/url";
    public static final String GET_AVATARLIST = "/api/omoji/search";
    public static final String GET_PRESIGN_URL = "/api/omoji/preSignBatch";
    public static final String INSERT_AVATAR = "/api/omoji/insert";
    public static final String UPDATE_AVATAR = "/api/omoji/update";
    public static final String DELETE_AVATAR = "/api/omoji/delete";
    public static final String DOWNLOAD_MATERIALS = "/api/omoji/material/v1/getAll";

    public static final String UPDATE_MATERIALS_SERVICE = "com.oplus.omoji.service.UpdateService";
    public static final String UPDATE_OMOJILIST_SERVICE = "com.oplus.omoji.service.VideoChatService";

    public static final String NETWORK_UNCONNECTED = "-10000";
    private static final byte[] LOCKER = new byte[0];
    private static OkHttpUtil mInstance;

    /**
     * Holds URLs passed to downloadThumbnail; they are added there and cleared by cancel(), so a
     * URL stays blocked until cancel() runs or other code removes it through this public set.
     */
    public Set<String> mDownloadUrls = Collections.synchronizedSet(new HashSet<>());//下载列表,防止重复下载
    /**
     * Holds file names of presigned uploads in flight; uploadToOCS adds them before scheduling and
     * removes each in its finally block, so a file becomes uploadable again once its attempt ends.
     */
    private Set<String> mUploadUrls = Collections.synchronizedSet(new HashSet<>());//上传列表,防止重复上传
    private OkHttpClient mOkHttpClient;

    /**
     * Read once when the class is initialized, from the app feature provider with an empty-string
     * default, so FUApplication's instance must already exist by then.
     */
    public static final String DOMAIN_URL = AppFeatureProviderUtils.getString(
            FUApplication.getInstance().getBaseContext().getContentResolver(),
            "com.oplus.omoji.domain", "");
    private Handler mMainHandler;
    /**
     * 读取超时
     **/
    public final int READ_TIMEOUT = 8;
    /**
     * 连接超时
     **/
    public final int CONNECT_TIMEOUT = 8;

    /**
     * 写入超时
     **/
    public final int WRITE_TIMEOUT = 8;


    public static final String REQ_SUCCESS = "1000";
    public static final String REQ_ACCOUNT_NO_LOGIN = "1001";
    public static final String REQ_ACCOUNT_LOGIN_FAILED = "1002";
    public static final String REQ_ACTION_FAILED = "1003";
    public static final String REQ_GET_REMOTE_DATA_FAILED = "1004";
    public static final String REQ_ACCOUNT_ABNORMAL = "3013";
    public static final String REQ_ACCOUNT_ID_NOT_EXIST = "3031";
    public static final String REQ_GET_CACHE_DATA_SUCCESS = "2000";
    public static final String REQ_NETWORK_ERROR = "2001";
    public static final String REQ_LOGIN_STATE_INVALID = "3040";

    /**
     * 是否连接网络
     */
    public  static boolean isNetworkConnected(Context context) {
        // A null context counts as offline, and so does a missing active network.
        if (context != null) {
            ConnectivityManager manager;
            manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 是否为数据流量
     */
    public  static boolean isMobile(Context context) {
        // Unlike isNetworkConnected, this needs a non-null context; no active network returns
        // false.
        ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null) {
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * 是否是WIFI网络
     */
    public  static boolean isWifi(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();

        if (info != null) {
            return (info.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    /**
     * Creates the single instance lazily under LOCKER, so concurrent first callers share one
     * client and one pair of dedupe sets.
     */
    public static OkHttpUtil getInstance() {
        synchronized (LOCKER) {
            if (mInstance == null) {
                mInstance = new OkHttpUtil();
            }
            return mInstance;
        }
    }

    private OkHttpUtil() {
        mMainHandler = new Handler(Looper.getMainLooper());
        // All three timeouts are 8 seconds; the pool keeps up to 32 idle connections for 5 minutes
        // each.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * Cancels only calls on this client's dispatcher; work already running on ThreadPool, such as
     * the PUT uploads in uploadToOCS and OkDownload thumbnail tasks, continues. Cancelled calls
     * reach onFailure with a message that isCanceled recognizes.
     */
    public void cancel() {
        if (mOkHttpClient != null) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                LogUtil.logD(TAG, "queuedCalls cancel");
                call.cancel();
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                LogUtil.logD(TAG, "runningCalls cancel");
                call.cancel();
            }
            // Clearing the sets lets the same files and URLs be requested again right away.
            mUploadUrls.clear();
            mDownloadUrls.clear();
        }
    }


    public void postDataToServer(Context context, final String url, final String data, final ServerCallBack cb) {
        // Connectivity is checked against the application instance rather than the passed context;
        // when offline the callback gets NETWORK_UNCONNECTED on the calling thread and nothing is
        // scheduled.
        final boolean isNetworkConnected = isNetworkConnected(FUApplication.getInstance());
        LogUtil.logD(TAG, "isNetworkConnected :" + isNetworkConnected);
        if (!isNetworkConnected) {
            if (cb != null) {
                cb.serverBack(NETWORK_UNCONNECTED, null);
            }
            return;
        }
        uploadToServer(url, data, cb, null);
    }


    /**
     * When copywritingUrl is non-empty it replaces the server's data field in the success
     * callback; postDataToServer passes null, so its callers receive the data field.
     */
    public void uploadToServer(final String url, final String data, final ServerCallBack cb, final String copywritingUrl) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body = data;
                String postUrl = url;
                // Presign requests are sent as plain JSON; every other endpoint gets its body
                // encrypted and then wrapped in an EncryptVO together with the encrypted session
                // key.
                if (!url.contains(GET_PRESIGN_URL)) {
                    body = AppSecurityUtils.encryptBody(body);
                }
                String timetamp = String.valueOf(System.currentTimeMillis());
                if (!url.contains(GET_PRESIGN_URL)) {
                    String aesKey = AppSecurityUtils.getEncryptSessionKey();
                    Gson gson = new Gson();
                     EncryptVO encryptVO = new EncryptVO();
                    encryptVO.setAesKey(aesKey);
                    encryptVO.setData(body);
                    body = gson.toJson(encryptVO);
                }
                // The signature covers the final wire body and the same timestamp sent in the
                // headers, so the body must not change after this point.
                String sign = SHA256Utils.sign(APPID, timetamp, null, body, SCERET);

                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(body, mediaType);
                HashMap<String, String> headers = new HashMap<>();
                LogUtil.logD(TAG, "model:" + SystemProperties.get("ro.product.name") +
                        " colorosVersion:" + FUApplication.OS_VERSION + " brand:" + Build.BRAND + " colorosVersionName:" + FUApplication.OS_VERSION_NAME +
                        " appVersion:" + FUApplication.VERSION_NAME);
                headers.put("model", SystemProperties.get("ro.product.name"));
                // Floors the reported code at 34: OS_VERSION "30" sends "34" and "36" sends "36".
                // OS_VERSION must parse as an integer, or this throws inside the pool task before
                // any request is made or callback is called.
                headers.put("colorOSCode", "" + Math.max(34, Integer.parseInt(FUApplication.OS_VERSION)));
                headers.put("colorOsVersion", FUApplication.OS_VERSION_NAME);
                headers.put("appVersion", FUApplication.VERSION_NAME);
                headers.put("omojiVersion", FUApplication.mOmojiVersion);//omoji版本号
                headers.put("brand", Build.BRAND);
                headers.put("appId", APPID);
                headers.put("timestamp", timetamp);
                headers.put("sign", sign);
                headers.put("accountType", FUApplication.sIsOnePlusExport ? "2" : "1");
                // Presign requests ask the server to close the connection instead of keeping it
                // for reuse.
                if (postUrl.contains(GET_PRESIGN_URL)) {
                    headers.put("Connection", "close");
                }
                Request request = new Request.Builder()
                        .headers(Headers.of(headers))
                        .url(postUrl)
                        .post(requestBody)
                        .build();
                // enqueue returns at once, and the callback runs later on an OkHttp dispatcher
                // thread, so ServerCallBack implementations that touch UI must switch to the main
                // thread themselves.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.logD(TAG, "postBytes onFailure:" + e.getMessage());
                        if (cb != null) {
                            cb.serverBack(FAIL_CODE, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            LogUtil.logD(TAG, "postBytes response:" + response);
                            ResponseBody respBody = response.body();
                            LogUtil.logD(TAG, "postBytes responseBody contentLength:" + respBody.contentLength() +
                                    " contentType:" + respBody.contentType());
                            // OkHttp reports -1 when the length is unknown; such a body is still
                            // read. An empty body is treated as failure.
                            if (respBody.contentLength() == 0) {
                                response.close();
                                if (cb != null) {
                                    cb.serverBack(FAIL_CODE, null);
                                }
                                return;
                            }
                            // string() reads the whole body into memory and closes it.
                            String result = respBody.string();
                            if (result != null && result.length() > 0) {
                                JSONObject jsonobject = new JSONObject(result);
                                if (cb != null) {
                                    // The callback's code is the server's "code" field verbatim; a
                                    // missing "code", or a missing "data" when copywritingUrl is
                                    // empty, throws JSONException and becomes FAIL_CODE.
                                    cb.serverBack(jsonobject.getString("code"), TextUtils.isEmpty(copywritingUrl) ?
                                            jsonobject.getString("data") : copywritingUrl);
                                }
                            } else {
                                if (cb != null) {
                                    cb.serverBack(FAIL_CODE, null);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.logD(TAG, "IOException:" + e);
                            if (cb != null) {
                                cb.serverBack(FAIL_CODE, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (cb != null) {
                                cb.serverBack(FAIL_CODE, null);
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Modifies files in place by removing entries that are already being uploaded from the
     * caller's list. cb may be called once per remaining file, since each file ends in its own
     * uploadToServer call or its own FAIL_CODE.
     */
    public void uploadToOCS(final ArrayList<OmojiPreSignUrlVO> files, final ServerCallBack cb, final boolean update) {
        LogUtil.logD(TAG, "uploadToOCS files size:" + files.size());
        // Returns without calling cb when the domain or user id is missing.
        if (OmojiUtils.isDomainOrUserSsoidEmpty()) {
            LogUtil.logE(TAG, "uploadToOCS isDomainOrUserSsoidEmpty");
            return;
        }
        Iterator<OmojiPreSignUrlVO> iterator = files.iterator();
        while (iterator.hasNext()) {
            // 检查每个对象并移除不符合条件的
            OmojiPreSignUrlVO omojiPreSignUrlVO = iterator.next();
            if (mUploadUrls.contains(omojiPreSignUrlVO.getFileName())) {
                LogUtil.logD(TAG, omojiPreSignUrlVO.getFileName() + " has in upload list");
                iterator.remove();
            }
        }
        LogUtil.logD(TAG, "uploadToOCS files real size:" + files.size());
        // Marks are added on the calling thread before scheduling, so a second call made before
        // the task starts already sees them.
        if (files.size() > 0) {
            for (OmojiPreSignUrlVO omojiPreSignUrlVO : files) {
                mUploadUrls.add(omojiPreSignUrlVO.getFileName());
            }
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    for (int i = 0; i < files.size(); i++) {
                        // The omoji id is the first path segment of the file name: "abc/photo.png"
                        // gives "abc", which selects the local folder under Constant.filePath.
                        String omojiId = files.get(i).getFileName().split("/")[0];
                        // An entry without a presigned URL is skipped and unmarked, and cb is not
                        // called for it.
                        if (TextUtils.isEmpty(files.get(i).getUrl())) {
                            LogUtil.logD(TAG, "url is null so return");
                            mUploadUrls.remove(files.get(i).getFileName());
                            continue;
                        }
                        //先上传图片文件
                        try {
                            // The uploaded bytes come from the local originPhoto.png in that
                            // folder, whatever follows the id in the file name.
                            String fileName = Constant.filePath + omojiId + File.separator + "originPhoto.png";
                            URL url = new URL(files.get(i).getUrl());
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            try {
                                conn.setDoOutput(true);
                                // The presigned URL is used as given with a raw PUT of the file's
                                // bytes, copied 1024 bytes at a time.
                                conn.setRequestMethod("PUT");
                                try (OutputStream out = conn.getOutputStream();
                                     FileInputStream in = new FileInputStream(fileName)) {
                                    byte[] buff = new byte[1024];
                                    int len = 0;
                                    while ((len = in.read(buff)) != -1) {
                                        out.write(buff, 0, len);//把数据写入服务器
                                    }
                                }

                                LogUtil.logD(TAG, "file " + Constant.filePath + files.get(i).getFileName() + " response " + conn.getResponseCode()
                                        + " url:" + files.get(i).getUrl().split("\\?")[0]);
                            } finally {
                                conn.disconnect();
                            }
                            OmojiInfoVO omojiInfoVO = new OmojiInfoVO();
                            LogUtil.logD(TAG, "omojiid:" + omojiId);
                            omojiInfoVO.setOmojiCode(omojiId);
                            omojiInfoVO.setOmojiPicUrl(files.get(i).getFileName());
                            omojiInfoVO.setOmojiInfo(FileUtil.readFile(Constant.filePath + omojiId + File.separator + "info.json"));
                            List<OmojiInfoVO> list = new ArrayList<>();
                            list.add(omojiInfoVO);
                            OmojiInfoRequestVO omojiInfoRequestVO = new OmojiInfoRequestVO();
                            omojiInfoRequestVO.setSsoid(FuConstant.mUserSsoid);
                            omojiInfoRequestVO.setCountry(FuConstant.mUserCountry);
                            omojiInfoRequestVO.setList(list);
                            // Posts to the update endpoint when update is true and to insert
                            // otherwise. The PUT target with its query string cut off is passed as
                            // copywritingUrl, so on success cb receives that object URL instead of
                            // the server's data field.
                            uploadToServer(FuConstant.mDomain + (update ? UPDATE_AVATAR : INSERT_AVATAR),
                                    gson.toJson(omojiInfoRequestVO), cb, files.get(i).getUrl().split("\\?")[0]);

                        } catch (IOException e) {
                            // An I/O failure on one file reports FAIL_CODE and the loop moves on
                            // to the next file.
                            LogUtil.logE(TAG, "uploadToOCS fail " + e.getMessage());
                            e.printStackTrace();
                            if (cb != null) {
                                cb.serverBack(FAIL_CODE, null);
                            }
                        } finally {
                            mUploadUrls.remove(files.get(i).getFileName());
                        }
                    }
                }
            });
        } else {
            LogUtil.logE(TAG, "uploadToOCS file size is 0 so return fail");
            if (cb != null) {
                cb.serverBack(FAIL_CODE, null);
            }
        }
    }

    /**
     * Returns silently, without calling the listener, when the URL is already in mDownloadUrls.
     */
    public void downloadThumbnail(final String url, final String path, final DownloadListener2 downloadListener) {
        if (mDownloadUrls.contains(url)) {
            LogUtil.logD(TAG, url + " has in download list");
            return;
        }
        mDownloadUrls.add(url);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Saves the image as originPhoto_server.png inside the path directory, and
                // setPassIfAlreadyCompleted(false) downloads it again even when a completed copy
                // exists. execute runs synchronously, so it holds a ThreadPool thread for the
                // whole download.
                new DownloadTask.Builder(url, new File(path))
                        .setPassIfAlreadyCompleted(false)
                        .setFilename("originPhoto_server.png")
                        .build()
                        .execute(downloadListener);
            }
        });
    }

    /**
     * Matches the "Canceled" message OkHttp gives the IOException of a cancelled call; null or
     * empty text returns false.
     */
    public static boolean isCanceled(String error) {
        return !TextUtils.isEmpty(error) && error.contains("Canceled");
    }

    /**
     * Define res Callback
     */
    public interface ServerCallBack {
        /**
         * Server Callback interface
         *
         * @param code   state
         * @param result data
         */
        void serverBack(String code, String result);
    }

    /**
     * Checks only the first 30 services reported by ActivityManager and compares full class names
     * exactly; a null or empty name returns false.
     */
    public static boolean isServiceRunning(Context context, String className) {
        if (!"".equals(className) && className != null) {
            ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> localArrayList = localActivityManager.
                    getRunningServices(30);
            if (localArrayList == null) {
                LogUtil.logD(TAG, "has no runningService");
                return false;
            }
            for (int i = 0; i < localArrayList.size(); i++) {
                LogUtil.logD(TAG, "isServiceRunning ServiceName： " + localArrayList.get(i).service.getClassName().
                        toString());
                if (localArrayList.get(i).service.getClassName().toString().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
