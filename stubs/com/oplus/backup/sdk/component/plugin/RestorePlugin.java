// Stand-in for the backup & restore SDK's com.oplus.backup.sdk.component.plugin.RestorePlugin:
// base of a plugin that reads a backup folder back into an app's data.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.FileDescriptor;

public abstract class RestorePlugin extends BRPlugin {

    public abstract void onRestore(Bundle extra);

    /**
     * The file at path open for reading and writing from its start, created (with its folders)
     * when missing.
     */
    public FileDescriptor getFileDescriptor(String path) {
        return openFile(path, false);
    }
}
