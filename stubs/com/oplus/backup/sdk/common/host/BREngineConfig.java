// Stand-in for the backup & restore SDK's com.oplus.backup.sdk.common.host.BREngineConfig: the
// folders the backup host gives a plugin to write a backup to and read a restore from.
package com.oplus.backup.sdk.common.host;

public class BREngineConfig {
    private final String mBackupRootPath;
    private final String mRestoreRootPath;

    public BREngineConfig(String backupRootPath, String restoreRootPath) {
        mBackupRootPath = backupRootPath;
        mRestoreRootPath = restoreRootPath;
    }

    public String getBackupRootPath() {
        return mBackupRootPath;
    }

    public String getRestoreRootPath() {
        return mRestoreRootPath;
    }

    @Override
    public String toString() {
        return "BREngineConfig{backup=" + mBackupRootPath + ", restore=" + mRestoreRootPath + "}";
    }
}
