/*
 * Gives the avatar SDK the asset paths, JSON configuration strings and bundle bytes it asks for
 * through ResourcesProvider. Config and color JSON go through getString, which prefers the copy
 * returned by ConfigJsonChecker and falls back to the file under Constant.localBundlePath.
 * readBundle follows the same download-first order using Constant.mDownloadBundlePath, except for
 * the controller and face-processor bundles, which come from APK assets. The tab JSON is read from
 * assets only. isAssetFile decides whether a path names an asset or a file on disk.
 */
package com.oplus.omoji.util.converter;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.fupta.scene.item.ResourcesProvider;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.util.ConfigJsonChecker;
import com.oplus.omoji.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OmojiResourcesProvider implements ResourcesProvider {

    public static final String TAG = "OmojiResourcesProvider";

    @Override
    public String getConfigJson(Context context) {
        try {
            return getString("config.json");
        } catch (IOException e) {
            // getString handles its own read errors, so this is reached only if the IOException
            // escapes it. When neither file exists, getString returns null, and that null is
            // passed on to the caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getColorJson(Context context) {
        try {
            // Resolves to others/color.json under whichever directory getString picks, so the same
            // download-first rule applies.
            return getString("others" + File.separator + "color.json");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getTabJson(Context context) {
        // There is no downloaded override here, so tab changes need a new APK asset.
        return FileUtil.readAssetsString(context, "TabConfig.json");
    }

    @Override
    public String getAiFaceProcessor() {
        return "sdk_assets/ai_face_processor_e51.bundle";
    }

    @Override
    public String getDefaultMaskPath() {
        return "others/ARmask.bundle";
    }

    @Override
    public byte[] readBundle(Context context, String name) {
        byte[] bytes = null;

        // These are the exact strings returned by getControllerCppPath and getAiFaceProcessor, so
        // those two bundles are always read from APK assets, never from disk.
        if ("sdk_assets/controller_cpp.bundle".equals(name)
                || "sdk_assets/ai_face_processor_e51.bundle".equals(name)) {
            return FileUtil.readAssetsBuffer(context, name);
        } else {
            // Prefer the downloaded bundle, fall back to the local copy
            File fileLocal = new File(Constant.localBundlePath, name);
            File fileDownload = new File(Constant.mDownloadBundlePath, name);

            boolean isFileExits = fileDownload.exists();
            LogUtil.logI(TAG,  name + "--download文件是否存在: " + (isFileExits ? "存在" : "不存在"));
            if (isFileExits) {
                String mDownloadBundlePath = fileDownload.getPath();
                bytes = FileUtil.fileToBytes(mDownloadBundlePath);
            } else {
                String localBundlePath = fileLocal.getPath();
                bytes = FileUtil.fileToBytes(localBundlePath);
            }
        }
        return bytes;
    }

    @Override
    public boolean isAssetFile(Context context, String path) {

        // Rules in order: an empty path gives false, a path under the app's external files
        // directory gives false, and a path that exists as a file gives false. Anything else, such
        // as the relative "others/ARmask.bundle", is treated as an asset name.
        String defStoragePath = context.getExternalFilesDir("").getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path.startsWith(defStoragePath)) {
            return false;
        }

        File controllerJsonFile = new File(path);
        if (controllerJsonFile.exists()) {
            return false;
        }

        return true;
    }

    @Override
    public String getControllerCppPath() {
        return "sdk_assets/controller_cpp.bundle";
    }

    @Override
    public String getControllerConfigPath() {
        return "others/controller_config.bundle";
    }

    @Override
    public String getIconControllerConfigPath() {
        return "others/controller_config_for_icon_scene.bundle";
    }

    @Override
    public String shaderSaveDir(Context context) {
        // The context is ignored; the shader and root directories come from fixed Constant values.
        return Constant.shaderPath;
    }

    @Override
    public String getRootDir(Context context) {
        return Constant.filePath;
    }

    @Override
    public String getBitmapBackgroundSegment() {
        return "others/bg_segment.bundle";
    }

    @Override
    public String avatarBitmapName() {
        return "originPhoto.png";
    }

    @Override
    public String avatarJsonName() {
        return "info.json";
    }

    /**
     * 读取下载文件（优先）或本地文件的内容为 UTF-8 字符串，均不存在或读取失败时返回 null
     */
    private String getString(String name) throws IOException {
        String localBundlePath = Constant.localBundlePath;
        // The path is built by plain concatenation, so it resolves correctly only if
        // Constant.localBundlePath ends with a separator.
        File fileLocal = new File(localBundlePath + name);
        File fileDownload = ConfigJsonChecker.getInstance().getDownloadFile(name);
        InputStream inputStream = null;

        // If a downloaded copy exists but fails to open, the local copy is not tried, and the
        // method returns null.
        boolean isFileExits = fileDownload.exists();
        if (isFileExits) {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(fileDownload));
            } catch (FileNotFoundException e) {
                LogUtil.logShowE(TAG, e.getMessage());
                e.printStackTrace();
            }
        } else {
            if (fileLocal.exists()) {
                try {
                    inputStream = new BufferedInputStream(new FileInputStream(fileLocal));
                } catch (FileNotFoundException e) {
                    LogUtil.logShowE(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        ByteArrayOutputStream os = null;
        String ret = null;
        // A null stream here means neither file could be opened, so ret stays null.
        if (inputStream != null) {
            try {
                os = new ByteArrayOutputStream();
                // Reads 1024-byte chunks into memory and decodes UTF-8 once at the end, so a
                // multi-byte character split across chunks still decodes correctly.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                ret = new String(os.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read failure is logged rather than rethrown, and ret stays null.
                LogUtil.logShowE(TAG, e.getMessage());
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
