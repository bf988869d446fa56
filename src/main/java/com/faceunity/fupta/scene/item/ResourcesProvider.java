/*
 * Supplies the scene's resources: bundle bytes read from a path, asset-file checks, JSON text for
 * tabs, config and colors, and a set of file names, paths and directories, some of which depend on
 * a Context.
 */
package com.faceunity.fupta.scene.item;

import android.content.Context;

public interface ResourcesProvider {
    byte[] readBundle(Context context, String pathString);

    String avatarBitmapName();

    String avatarJsonName();

    boolean isAssetFile(Context context, String path);

    String getTabJson(Context context);

    String getConfigJson(Context context);

    String getDefaultMaskPath();

    String getRootDir(Context context);

    String getBitmapBackgroundSegment();

    String getAiFaceProcessor();

    String getControllerCppPath();

    String getControllerConfigPath();

    String getIconControllerConfigPath();

    String shaderSaveDir(Context context);

    String getColorJson(Context context);
}
