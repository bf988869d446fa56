// Stand-in for the common part of the backup & restore SDK's plugin base classes: keeps what the
// host hands over in onCreate and opens the files a plugin asks for.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

abstract class BRPlugin {
    private static final String TAG = "BRPlugin";
    private Context mContext;
    private BRPluginHandler mPluginHandler;
    private BREngineConfig mConfig;
    // Open files stay referenced while the plugin lives, so their descriptors stay valid.
    private final List<RandomAccessFile> mOpenFiles = new ArrayList<>();

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        mContext = context;
        mPluginHandler = handler;
        mConfig = config;
    }

    public BRPluginHandler getPluginHandler() {
        return mPluginHandler;
    }

    public abstract Bundle onPreview(Bundle extra);

    public abstract Bundle onPrepare(Bundle extra);

    public abstract void onPause(Bundle extra);

    public abstract void onContinue(Bundle extra);

    public abstract void onCancel(Bundle extra);

    public abstract Bundle onDestroy(Bundle extra);

    /**
     * Opens path read-write, creating it and its folders when missing; truncate empties it.
     * Gives null when it cannot be opened.
     */
    FileDescriptor openFile(String path, boolean truncate) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Log.w(TAG, "cannot create " + parent);
                return null;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            if (truncate) {
                raf.setLength(0);
            }
            synchronized (mOpenFiles) {
                mOpenFiles.add(raf);
            }
            return raf.getFD();
        } catch (IOException e) {
            Log.w(TAG, "cannot open " + path + ": " + e);
            return null;
        }
    }
}
