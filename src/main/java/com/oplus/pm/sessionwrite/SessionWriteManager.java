/*
 * Offers a per-process singleton that decides once whether session write is usable, forwards
 * session writes to SessionWriteReflector, and manages a per-app directory under the platform user
 * data root. Support is off when the disable property is set, and otherwise comes from
 * CustomSessionWriteChecker with the debug-enable property as a fallback. The directory path is
 * the user data dir, then the user id, then the package name; getAppSystemUserData creates it on
 * demand and the delete and chmod helpers remove or open up files.
 */
package com.oplus.pm.sessionwrite;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import com.oplus.pm.config.OplusPlatformConfig;
import com.oplus.pm.reflect.CustomSessionWriteChecker;
import com.oplus.pm.reflect.SessionWriteReflector;
import com.oplus.pm.reflect.SystemPropertiesReflector;

import java.io.File;

public class SessionWriteManager {
    public static final String TAG = "SessionWriteManager";
    private static final String PROP_SESSIONWRITE_DISABLED = "persist.sys.session.disable";
    private static final String PROP_SESSIONWRITE_DEBUG_ENABLED = "persist.sys.session.dbg.enable";
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed instance.
     */
    private static volatile SessionWriteManager sInstance;
    private Context mContext;
    private PackageManager mPm = null;
    private String mPackageName = null;
    private boolean isFunctionSupported = false;
    /**
     * Placeholder until the constructor computes the real user id.
     */
    private int mUserId = -999;

    private SessionWriteManager(Context context) {
        this.mContext = context;
        this.mPm = this.mContext.getPackageManager();
        this.mPackageName = this.mContext.getPackageName();
        // The disable property wins over both the platform check and the debug property.
        boolean disabled = SystemPropertiesReflector.getBoolean(PROP_SESSIONWRITE_DISABLED, false);
        if (disabled) {
            this.isFunctionSupported = false;
        } else {
            this.isFunctionSupported = CustomSessionWriteChecker.isSupportSessionWrite2();
            if (!this.isFunctionSupported) {
                this.isFunctionSupported = SystemPropertiesReflector.getBoolean(PROP_SESSIONWRITE_DEBUG_ENABLED, false);
            }
        }
        // Android user id derived from the app uid (100000 uids per user)
        this.mUserId = Process.myUid() / 100000;
        // Example: uid 1010123 gives user 10, so paths use the "10" directory.
        Log.i(TAG, "mUserId = " + this.mUserId);
    }

    /**
     * The first call with a non-null context creates the instance; a null context before that
     * returns null, and contexts passed later are ignored.
     */
    public static SessionWriteManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionWriteManager.class) {
                if (sInstance == null && context != null) {
                    sInstance = new SessionWriteManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the app directory only if the user root already exists, then sets mode 0755; returns
     * true if the directory exists afterwards, whether or not chmod succeeded.
     */
    private boolean createAppSystemUserDataIfNeeded() {
        File systemUserDataRoot = new File(OplusPlatformConfig.getUserDataDir(), Integer.toString(this.mUserId));
        if (!systemUserDataRoot.exists()) {
            Log.e(TAG, "system user data root directory " + systemUserDataRoot.getPath() + " not exist.");
            return false;
        }
        File appSystemUserData = new File(systemUserDataRoot, this.mPackageName);
        if (appSystemUserData.exists()) {
            return true;
        }
        Log.i(TAG, "Create dirctory " + appSystemUserData.getPath());
        // The mkdir result is not checked; the exists test below decides the outcome.
        appSystemUserData.mkdir();
        try {
            Os.chmod(appSystemUserData.getPath(), 0755);
        } catch (ErrnoException e) {
            e.printStackTrace();
        }
        if (appSystemUserData.exists()) {
            return true;
        }
        Log.e(TAG, "Create directory " + appSystemUserData.getPath() + " failed.");
        return false;
    }

    public boolean isSupportSessionWrite() {
        return this.isFunctionSupported;
    }

    public void write(PackageInstaller.Session session, String name, long offsetBytes, long lengthBytes, ParcelFileDescriptor fd) {
        SessionWriteReflector.write(session, name, offsetBytes, lengthBytes, fd);
    }

    /**
     * 511 is octal 0777, full access for owner, group and others. A missing file counts as success
     * and is left alone.
     */
    public boolean chmodFile(File source) {
        if (source.exists()) {
            try {
                Os.chmod(source.getPath(), 511);
                return true;
            } catch (ErrnoException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * A missing user root or app directory counts as success since there is nothing to delete.
     */
    public boolean deleteAppSystemUserDataIfNeeded() {
        String packageName = this.mContext.getPackageName();
        File systemUserDataRoot = new File(OplusPlatformConfig.getUserDataDir(), Integer.toString(this.mUserId));
        if (!systemUserDataRoot.exists()) {
            Log.e(TAG, "system user data root directory " + systemUserDataRoot.getPath() + " not exist.");
            return true;
        }
        File appSystemUserDataRoot = new File(systemUserDataRoot, packageName);
        if (appSystemUserDataRoot.exists()) {
            return deleteContentsAndDir(appSystemUserDataRoot);
        }
        return true;
    }

    /**
     * Deletes everything below dir but not dir itself, recursing into subdirectories first so they
     * are empty when deleted. It keeps going after a failure and returns false if any entry could
     * not be removed; a null listing, as for a non-directory, counts as success.
     */
    private boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    Log.e(TAG, "delete " + file.getAbsolutePath() + " failed");
                    success = false;
                }
            }
        }
        if (!success) {
            Log.e(TAG, "delete " + dir.getAbsolutePath() + " failed");
        }
        return success;
    }

    /**
     * Removes dir itself only when all of its contents were removed.
     */
    private boolean deleteContentsAndDir(File dir) {
        if (dir == null) {
            Log.e(TAG, "deleteContentsAndDir, dir is null");
            return false;
        } else if (deleteContents(dir)) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Null returns false; a missing path or something that is neither file nor directory counts as
     * success.
     */
    public boolean deleteFile(File source) {
        boolean success;
        if (source == null) {
            Log.e(TAG, "deleteFile, file is null.");
            return false;
        } else if (!source.exists()) {
            success = true;
        } else if (source.isDirectory()) {
            success = deleteContentsAndDir(source);
        } else if (source.isFile()) {
            success = source.delete();
        } else {
            success = true;
        }
        if (!success) {
            Log.e(TAG, "delete " + source.getAbsolutePath() + " failed");
        }
        return success;
    }

    public File getAppSystemUserData() {
        File systemUserDataRoot = new File(OplusPlatformConfig.getUserDataDir(), Integer.toString(this.mUserId));
        File appSystemUserData = new File(systemUserDataRoot, this.mPackageName);
        if (!appSystemUserData.exists()) {
            createAppSystemUserDataIfNeeded();
        }
        // Returned even if creation failed, so callers should check exists before use.
        return appSystemUserData;
    }
}
