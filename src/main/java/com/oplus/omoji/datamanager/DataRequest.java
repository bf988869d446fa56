/*
 * Describes one avatar data operation (insert, delete, update or query) on an avatar directory,
 * along with a server response code. Each request also carries a version so that stale requests
 * can be detected. The version is a snapshot of a class-wide AtomicInteger. incrementNewestVersion
 * raises that counter, and any request whose snapshot is lower then reports itself as expired.
 */
package com.oplus.omoji.datamanager;

import com.oplus.omoji.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DataRequest {
    private static final String TAG = DataRequest.class.getName();

    private ACTION_TYPE actionType;
    private String avatarDir;
    private String serverRespondCode;

    // 请求对应视图的版本号
    private int requestVersion;
    /**
     * Shared by all requests, and only incrementNewestVersion changes it, atomically.
     */
    private static final AtomicInteger sNewestVersion = new AtomicInteger(0);

    public DataRequest(ACTION_TYPE actionType, String dir) {
        this.actionType = actionType;
        this.avatarDir = dir;
        this.requestVersion = sNewestVersion.get();
    }

    public ACTION_TYPE getActionType() {
        return actionType;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public String getAvatarDir() {
        return avatarDir;
    }

    public void setAvatarDir(String avatarDir) {
        this.avatarDir = avatarDir;
    }

    public String getServerRespondCode() {
        return serverRespondCode;
    }

    public void setServerRespondCode(String serverRespondCode) {
        this.serverRespondCode = serverRespondCode;
    }

    public int updateRequestVersion() {
        requestVersion = sNewestVersion.get();
        return requestVersion;
    }

    /**
     * Example: if the newest version is 3 when a request is built, the request holds 3. After one
     * incrementNewestVersion the newest is 4, so this returns true until updateRequestVersion
     * takes a new snapshot of 4.
     */
    public boolean isRequestExpired() {
        int currentVersion = sNewestVersion.get();
        boolean result = requestVersion < currentVersion;

        if (result) {
            LogUtil.logD(TAG, " requestVersion:" + requestVersion + " newestVersion:" + currentVersion);
        }

        return result;
    }

    public static int incrementNewestVersion() {
        return sNewestVersion.incrementAndGet();
    }

    public enum ACTION_TYPE {
        INSERT,
        DELETE,
        UPDATE,
        QUERY,
    }
}
