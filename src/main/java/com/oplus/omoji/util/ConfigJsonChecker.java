/*
 * Keeps the avatar configuration JSON consistent with the bundle files that are actually on disk.
 * checkConfigJson parses the config array and, for each material entry, checks for its bundle file
 * under the local directory and the assets directory. Entries missing in both places are removed,
 * and the pruned array is written to a temporary file. getDownloadFile then serves that temporary
 * file in place of config.json. On later checks, if every bundle has appeared, the temporary file
 * is deleted. The names of missing bundles are kept in a shared set that isMigratedBundle exposes.
 */
package com.oplus.omoji.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oplus.omoji.constant.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfigJsonChecker {
    private static final String TAG = "ConfigJsonChecker";
    private static final String TEMP_CONFIG_FILE_NAME = "temp_config.json";

    /**
     * Names of bundles found missing by the latest check. It is cleared when a new check starts
     * and when the temporary file is deleted, and synchronized wrapping lets isMigratedBundle read
     * it without the instance lock.
     */
    private final Set<String> mMigratedBundle = Collections.synchronizedSet(new HashSet<>());

    private static class SingletonHolder {
        private static final ConfigJsonChecker INSTANCE = new ConfigJsonChecker();
    }

    private ConfigJsonChecker() { }

    public static ConfigJsonChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 信息检查
     * 从 config.json 中读取 bundle信息
     * 删除本地和 assets 中都不存在的 bundle 信息
     * 删除对应信息后的 config.json 输出到临时文件
     */
    public synchronized void checkConfigJson(String configJsonPath, String localDir, String assetsDir) {
        // All exceptions are logged and swallowed, including JSON parse errors, so a malformed
        // config leaves the files as they were instead of failing the caller.
        try {
            long l1 = System.currentTimeMillis();
            handleCheckConfigJson(configJsonPath,localDir, assetsDir);
            LogUtil.logD(TAG, "cost:"+ (System.currentTimeMillis() - l1));
        } catch (Exception e) {
            LogUtil.logE(TAG, "checkConfigJson error:" + e);
        }
    }

    /**
     * Only the exact name config.json is redirected to the temporary file. Any other name, or
     * config.json when no temporary file exists, maps to the download bundle path with the name
     * appended.
     */
    public synchronized File getDownloadFile(String name) {
        File file = new File(Constant.mDownloadBundlePath + name);
        if (TextUtils.equals("config.json", name)) {
            File tempConfigFile = getTempConfigFile();
            if (tempConfigFile.exists()) {
                file = tempConfigFile;
            }
        }
        LogUtil.logD(TAG, "getDownloadFile name:" + name + " absolutePath:" + file.getAbsolutePath());
        return file;
    }

    /**
     * Clearing the missing-bundle set together with the file keeps isMigratedBundle from reporting
     * bundles once the pruned config is gone. The method returns false when there was no file to
     * delete.
     */
    public boolean deleteTempConfigFile() {
        synchronized (this) {
            mMigratedBundle.clear();
            File tempConfigFile = getTempConfigFile();
            if (!tempConfigFile.exists()) {
                return false;
            }
            return tempConfigFile.delete();
        }
    }

    public boolean isMigratedBundle(String bundle) {
        return mMigratedBundle.contains(bundle);
    }

    public File getTempConfigFile() {
        return new File(Constant.filePath, TEMP_CONFIG_FILE_NAME);
    }

    /**
     * 信息检查
     * 从 config.json 中读取 bundle信息
     * 删除本地和 assets 中都不存在的 bundle 信息
     * 删除对应信息后的 config.json 输出到临时文件
     */
    private void handleCheckConfigJson(String configJsonPath, String localDir, String assetsDir) {
        // Whether the temporary file exists decides the branch. If it exists, the code only
        // revalidates; if not, it prunes and may write the file.
        File tempConfigFile = getTempConfigFile();
        // 临时文件已存在，校验配置中的 bundle 是否齐全
        if (tempConfigFile.exists()) {
            try {
                // This validates the original config, not the pruned temporary copy, so it reports
                // whether every listed bundle is now present. It also refills the missing-bundle
                // set as a side effect.
                boolean isLocalConfigValid = isConfigValid(configJsonPath, localDir, assetsDir);
                if (isLocalConfigValid) {
                    // 完整,删除临时文件
                    boolean deleteResult = deleteTempConfigFile();
                    LogUtil.logD(TAG, "temp config delete result:" + deleteResult);
                }
                LogUtil.logD(TAG, "isLocalConfigValid:" + isLocalConfigValid);
            } catch (IllegalArgumentException e) {
                LogUtil.logE(TAG, "illegal param:" + e.getMessage());
            }
            // In this branch the temporary file is never rewritten. If bundles are still missing,
            // the existing pruned copy stays in use.
            return;
        }

        LogUtil.logD(TAG, "handleCheckConfigJson");
        // 不存在临时文件,检查 assets 和 本地是否存在 bundle，不存在就删除该 bundle json 信息，并将剩余的json信息整体存入临时文件
        if (TextUtils.isEmpty(configJsonPath) || TextUtils.isEmpty(localDir) || TextUtils.isEmpty(assetsDir)) {
            // Any empty argument aborts before reading, and no temporary file is written.
            LogUtil.logE(TAG, "illegal param configJsonPath：" + configJsonPath + "assetsDir:" + assetsDir);
            return;
        }
        // 1.加载配置文件，返回JsonArray
        String jsonString = getJsonStringFromFile(configJsonPath);
        // An unreadable file yields null from getJsonStringFromFile, which counts as empty here.
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.logE(TAG, "getJsonStringFromFile return empty");
            return;
        }
        // 兼容路径后缀差异
        if (!localDir.endsWith(File.separator)) {
            // Appending the separator only when it is absent means "dir" and "dir/" both produce
            // "dir/name.bundle" once the bundle name is added.
            localDir = localDir + File.separator;
        }
        if (!assetsDir.endsWith(File.separator)) {
            assetsDir = assetsDir + File.separator;
        }
        // The set is rebuilt from scratch so that it lists only the bundles missing in this pass.
        mMigratedBundle.clear();
        // 提取出配置文件的JsonArray
        JsonArray rootArray = JsonParser.parseString(jsonString).getAsJsonArray();
        // 2.删除本地和asset下都没有的bundle
        boolean missBundle = false;
        // 遍历从配置文件加载的初始JsonArray
        for (JsonElement rootElement : rootArray) {
            // 当前造型的JsonObject
            JsonObject itemObj = rootElement.getAsJsonObject();
            // 检查相应的造型Json对象有没有子类subtype
            if (itemObj.has("subtype")) {
                // 若有，继续遍历
                for (JsonElement itemElement : itemObj.getAsJsonArray("subtype")) {
                    // Each level is cast with getAsJsonObject or getAsJsonArray, so an element of
                    // another shape throws, and checkConfigJson catches and logs it.
                    JsonObject currentColor = itemElement.getAsJsonObject();
                    // 检查当前颜色Json对象下有没有子类material
                    if (currentColor.has("material")) {
                        JsonArray materialArray = currentColor.getAsJsonArray("material");
                        // 遍历materialArray里面的JsonObject组成的JsonArray
                        Iterator<JsonElement> iterator = materialArray.iterator();
                        while (iterator.hasNext()) {
                            // The explicit iterator is needed because removal through it is the
                            // only way to drop an element while walking the array.
                            JsonObject subElement =  iterator.next().getAsJsonObject();
                            if (subElement.has("bundle")) {
                                // 检查当前造型-颜色JsonObject有没有bundle这个Json对象
                                // 若有再判断如何处理
                                String bundleName = subElement.get("bundle").getAsString();
                                // The bundle counts as present if the file exists in either
                                // directory; only a miss in both removes the entry.
                                String localDownloadPath = localDir + bundleName;
                                String assetDownloadPath = assetsDir + bundleName;
                                // 若assets和本地都不存在，则删除这个bundle的信息
                                if (!isFileExist(assetDownloadPath)
                                        && !isFileExist(localDownloadPath)) {
                                    LogUtil.logD(TAG, "bundle not exist localPath:" + localDownloadPath + "downloadPath:" + assetDownloadPath);
                                    // 删除不存在的bundle信息
                                    iterator.remove();
                                    // Removal edits rootArray in place, so the array written below
                                    // already lacks this entry.
                                    mMigratedBundle.add(bundleName);
                                    LogUtil.logD(TAG, "missBundle:" + bundleName);

                                    missBundle = true;
                                }

                            }
                        }
                    }
                }
            }

        }
        // The output path is always the temporary file under Constant.filePath, whatever the path
        // of the source config.
        String outJsonPath = tempConfigFile.getAbsolutePath();
        LogUtil.logD(TAG, "missBundle:" + missBundle);
        // The file is written only when at least one entry was removed. A config with every bundle
        // present leaves no temporary file, so getDownloadFile keeps returning config.json.
        if (missBundle) {
            String palyJson = rootArray.toString();
            LogUtil.logD(TAG, "outJsonPath:" + outJsonPath);
            writeJsonToFile(palyJson,outJsonPath);
        }
    }

    private boolean isFileExist(String filePath) {
        File file = new File(filePath);
        boolean isExist = file.exists();
        return isExist;
    }

    /**
     * Performs the same walk as handleCheckConfigJson but never modifies the JSON. Empty arguments
     * or empty content throw IllegalArgumentException, which the caller catches.
     */
    private boolean isConfigValid(String configJsonPath, String localDir, String assetsDir) throws IllegalArgumentException {
        if (TextUtils.isEmpty(configJsonPath) || TextUtils.isEmpty(localDir) || TextUtils.isEmpty(assetsDir)) {
            LogUtil.logE(TAG, "illegal param configJsonPath：" + configJsonPath + "assetsDir:" + assetsDir);
            throw new IllegalArgumentException("empty path");
        }
        String content = getJsonStringFromFile(configJsonPath);
        if (TextUtils.isEmpty(content)) {
            LogUtil.logE(TAG, "getJsonStringFromFile return empty");
            throw new IllegalArgumentException("config json is empty");
        }
        // Starts true and turns false on the first missing bundle, while the loop continues so
        // that every missing name lands in the set.
        boolean isValid = true;
        // 兼容路径后缀差异
        if (!localDir.endsWith(File.separator)) {
            localDir = localDir + File.separator;
        }
        if (!assetsDir.endsWith(File.separator)) {
            assetsDir = assetsDir + File.separator;
        }
        // 1.加载配置文件，返回JsonArray
        JsonArray rootArray = JsonParser.parseString(content).getAsJsonArray();
        // 2.检查本地和asset下都没有的bundle
        mMigratedBundle.clear();
        // 遍历从配置文件加载的初始JsonArray
        for (JsonElement rootElement : rootArray) {
            // 当前造型的JsonObject
            JsonObject itemObj = rootElement.getAsJsonObject();
            // 检查相应的造型Json对象有没有子类subtype
            if (itemObj.has("subtype")) {
                // 若有，继续遍历
                for (JsonElement itemElement : itemObj.getAsJsonArray("subtype")) {
                    JsonObject currentColor = itemElement.getAsJsonObject();
                    // 检查当前颜色Json对象下有没有子类material
                    if (currentColor.has("material")) {
                        JsonArray materialArray = currentColor.getAsJsonArray("material");
                        // 遍历materialArray里面的JsonObject组成的JsonArray
                        for (JsonElement subElement : materialArray) {
                            JsonObject subObject = subElement.getAsJsonObject();
                            if (subObject.has("bundle")) {
                                // 检查当前造型-颜色JsonObject有没有bundle这个Json对象
                                // 若有再判断如何处理
                                String bundleName = subObject.get("bundle").getAsString();
                                String localDownloadPath = localDir + bundleName;
                                String assetDownloadPath = assetsDir + bundleName;
                                // 若assets和本地都不存在，则记录为缺失
                                if (!isFileExist(assetDownloadPath)
                                        && !isFileExist(localDownloadPath)) {
                                    LogUtil.logD(TAG, "CheckBundle bundle not exist localPath:" + localDownloadPath + "downloadPath:" + assetDownloadPath);
                                    // Without a removal, the set ends up holding every missing
                                    // bundle, which is the same content the pruning pass would
                                    // record.
                                    mMigratedBundle.add(bundleName);
                                    isValid = false;
                                }
                            }
                        }
                        LogUtil.logD(TAG, "materialArray:" + materialArray);
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Reads the whole file into memory. An IOException is logged and turned into null.
     */
    private String getJsonStringFromFile(String filePath) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(filePath));
            // Decodes with the platform default charset.
            return new String(data);
        } catch (IOException e) {
            LogUtil.logE(TAG, "getJsonStringFromFile error:" + e);
            return null;
        }
    }

    /**
     * Skips writing if either argument is empty, and logs I/O failures instead of throwing.
     */
    private void writeJsonToFile(String content, String outputFilePath) {
        try {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(outputFilePath)) {
                LogUtil.logE(TAG, "illegal param outputFilePath：" + outputFilePath + "content:" + content);
                return;
            }
            // Files.write with no options creates the file or truncates an existing one, so a
            // later pruning pass replaces the old content.
            Files.write(Paths.get(outputFilePath), content.getBytes());
        } catch (IOException e) {
            LogUtil.logE(TAG, "writeJsonToFile error:" + outputFilePath + "error:" + e);
        }
    }
}
