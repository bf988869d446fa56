// Stand-in for the backup & restore SDK's com.oplus.backup.sdk.component.plugin.BackupPlugin:
// base of a plugin that writes an app's data into the backup folder.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.FileDescriptor;

public abstract class BackupPlugin extends BRPlugin {

    public abstract void onBackup(Bundle extra);

    /**
     * A new, empty file at path (folders created), open for writing.
     */
    public FileDescriptor getFileDescriptor(String path) {
        return openFile(path, true);
    }
}
