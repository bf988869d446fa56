/*
 * Process-wide singleton that loads item, color and tab configuration through supplied parse
 * proxies, and creates SDK item bundles from resource files. loadResources must run first: it
 * stores the context, ResourcesProvider and ItemListParseProxy, then fills the item, color,
 * sync-color and tab maps that the query methods read. Bundle creation reads bytes through the
 * provider, calls the SDK only when FuRenderKit is registered, wraps the outcome in a BundleResult
 * and passes it through an optional hook. createItem does that work either on the calling thread
 * or on a lazily built fixed-size pool, waiting at most three seconds.
 */
package com.faceunity.fupta.scene.item;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.FuBundleResult;
import com.faceunity.fupta.entity.FuErrorCode;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.entity.ItemTab;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FuResourceManager {

    private final String TAG = "FuResourceManager";
    public static final String FACE_ITEM_TYPE = "face";
    public static final String HAIR_ITEM_TYPE = "hair";
    public static final String GLASS_ITEM_TYPE = "glass";

    /**
     * volatile so the double-checked locking in getManager publishes a fully constructed instance.
     */
    private static volatile FuResourceManager manager;

    private ThreadPoolExecutor poolExecutor;
    private final List<ItemGroupEntity> itemGroupList;//所有资源配置列表
    /**
     * Item entities keyed by item type; a later entity with the same type replaces an earlier one.
     */
    private final Map<String, ItemGroupEntity.ItemEntity> itemsMap;
    private final Map<String, ItemGroupEntity.ItemColor> itemColorMap;//颜色配置列表
    /**
     * Maps a synced color type to the type of the first color it was derived from; filled by
     * putColorMap.
     */
    private final Map<String, String> syncColorMap;//颜色同步配置列表
    /**
     * Tabs keyed by title; after initTabs only titles that are also item types remain.
     */
    private final Map<String, ItemTab> tabMap;

    private IBundleCreateHook bundleCreateHook;

    private void initThreadPool() {
        // Core and max size are equal, so the pool is fixed at the processor count capped at four:
        // 8 processors give 4 threads, 2 give 2.
        int NUMBER_OF_CORES = Math.min(Runtime.getRuntime().availableProcessors(), 4);
        LogUtil.logI(TAG, "initThreadPool NUMBER_OF_CORES:" + NUMBER_OF_CORES);
        int KEEP_ALIVE_TIME = 0;
        TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
        // Holds at most 1000 waiting tasks; beyond that the rejection handler below runs.
        BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(1000);

        poolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                taskQueue,
                (r, executor) -> {
                    LogUtil.logE(TAG, "poolExecutor rejectedExecution r:" + r);
                    // Cancelling the rejected FutureTask makes its pending get() throw right away
                    // instead of waiting out the timeout, so createItem returns null.
                    if (r instanceof FutureTask) {
                        ((FutureTask) r).cancel(false);
                    }
                });
    }

    private FuResourceManager() {
        itemGroupList = new CopyOnWriteArrayList<>();
        itemsMap = new ConcurrentHashMap<>();
        itemColorMap = new ConcurrentHashMap<>();
        syncColorMap = new ConcurrentHashMap<>();
        tabMap = new ConcurrentHashMap<>();
    }

    public static FuResourceManager getManager() {
        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two threads from both constructing it.
        if (manager == null) {
            synchronized (FuResourceManager.class) {
                if (manager == null) {
                    manager = new FuResourceManager();
                }
            }
        }
        return manager;
    }

    public void setBundleCreateHook(IBundleCreateHook bundleCreateHook) {
        this.bundleCreateHook = bundleCreateHook;
    }

    /**
     * 读取avatar.json
     */
    public String readAvatarJson(String avatarPath) {
        // Requires loadResources to have set resourcesProvider first.
        return FileUtil.readFile(avatarPath + resourcesProvider.avatarJsonName());
    }

    public String getRootDir() {
        return resourcesProvider.getRootDir(getContext());
    }

    public ResourcesProvider getResourcesProvider() {
        // getResourcesProvider and getItemParser throw before loadResources has run instead of
        // returning null.
        if (resourcesProvider == null) {
            throw new NullPointerException("resourcesProvider is null 请先调用loadResources接口");
        }
        return resourcesProvider;
    }

    public ItemListParseProxy getItemParser() {
        if (parseProxy == null) {
            throw new NullPointerException("ItemListParseProxy is null 请先调用loadResources接口");
        }
        return parseProxy;
    }

    private void initItemList(String json, String colorJson, ItemListParseProxy parseProxy) {
        // A null parse result leaves every map as it was; a non-null one clears all caches, tabs
        // included, before refilling.
        List<ItemGroupEntity> itemGroupEntityList = parseProxy.parseItems(json, colorJson);
        if (itemGroupEntityList != null) {
            clearCache();
            for (ItemGroupEntity groupEntity : itemGroupEntityList) {
                itemGroupList.add(groupEntity);
                //初始化item表
                if (groupEntity.getItems() != null) {
                    for (ItemGroupEntity.ItemEntity itemEntity : groupEntity.getItems()) {
                        if (itemEntity.getItemType() != null) {
                            LogUtil.logD(TAG, "groupEntity itemType:" + itemEntity.getItemType());
                            // Entities with no item type are left out of itemsMap, but their
                            // colors are still registered below.
                            itemsMap.put(itemEntity.getItemType(), itemEntity);
                        }
                        putColorMap(itemEntity);
                    }
                }
            }
        }
    }

    /**
     * 初始化颜色表与颜色同步表
     */
    private void putColorMap(ItemGroupEntity.ItemEntity itemEntity) {
        //初始化颜色表
        List<ItemGroupEntity.ItemColor> itemColors = itemEntity.getItemColors();
        if (itemColors == null || itemColors.isEmpty()) {
            return;
        }
        for (ItemGroupEntity.ItemColor itemColor : itemColors) {
            LogUtil.logD(TAG, "groupEntity colortype:" + itemColor.getColorType());
            // Keyed by color type, so when several items share a type, the last one seen is kept.
            itemColorMap.put(itemColor.getColorType(), itemColor);

            //处理同步颜色表
            List<FuColor> colors = itemColor.getColors();
            if (colors == null || colors.isEmpty()) {
                continue;
            }
            FuColor fuColor = colors.get(0);
            // Only the first color of each ItemColor is used to look up synced colors. This reads
            // the parseProxy field, so loadResources must assign it before initItemList runs.
            List<FuColor> syncColors = parseProxy.getSyncColor(fuColor);
            if (syncColors == null || syncColors.isEmpty()) {
                continue;
            }
            for (FuColor syncColor : syncColors) {
                if (!TextUtils.isEmpty(syncColor.getColorType()) && !TextUtils.isEmpty(fuColor.getColorType())) {
                    // Example: if the first color has type A and the proxy returns colors of types
                    // B and C, both B and C map to A; entries with an empty type on either side
                    // are skipped.
                    syncColorMap.put(syncColor.getColorType(), fuColor.getColorType());
                }
            }
        }
    }

    public String getParentColorType(String colorType) {
        // Returns null for a type that is not synced to any other.
        return syncColorMap.get(colorType);
    }

    private void clearCache() {
        itemGroupList.clear();
        syncColorMap.clear();
        itemColorMap.clear();
        itemsMap.clear();
        tabMap.clear();
    }

    public List<String> getAllColorTypes() {
        return new ArrayList<>(itemColorMap.keySet());
    }

    public FuColor getSelectedColor(String colorType, Avatar avatar) {
        FuColor selectedColor = null;
        // The avatar's own color wins. The configured default, the first color listed for the
        // type, is used only when no avatar or type is given or the avatar has no color for it.
        if (avatar != null && !TextUtils.isEmpty(colorType)) {
            selectedColor = avatar.getAvatarColor().getColor(colorType);
        }
        if (selectedColor == null) {
            ItemGroupEntity.ItemColor curColor = getItemColor(colorType);
            if (curColor != null) {
                List<FuColor> colors = curColor.getColors();
                if (colors != null && !colors.isEmpty()) {
                    selectedColor = colors.get(0);
                }
            }
        }
        return selectedColor;
    }

    /**
     * 道具路径是否包含X_001
     */
    public boolean isX001Bundle(ItemBundle itembundle) {
        return itembundle != null
                && !TextUtils.isEmpty(itembundle.getPath())
                && itembundle.getPath().contains("X_001");
    }

    private void initTabs(String json, TabParseProxy tabParseProxy) {
        // Runs only when tabMap is empty; initItemList clears it on each successful parse, so tabs
        // are rebuilt together with the item list.
        if (!tabMap.isEmpty()) return;
        List<ItemTab> itemTabList = tabParseProxy.parseTabs(json);
        for (ItemTab itemTab : itemTabList) {
            // The first tab with a given title wins; later duplicates are ignored.
            if (!tabMap.containsKey(itemTab.getTitle())) {
                tabMap.put(itemTab.getTitle(), itemTab);
            }
        }
        // Item types with no configured tab get generated tabs ordered after the parsed ones: with
        // 5 parsed tabs, the first generated tab gets level_0 6 and the next gets 7.
        int index = itemTabList.size() + 1;
        Set<String> itemKeys = itemsMap.keySet();
        for (String key : itemKeys) {
            if (!tabMap.containsKey(key)) {
                ItemTab itemTab = new ItemTab(key);
                itemTab.setLevel_0(index);
                tabMap.put(key, itemTab);
                index++;
            }
        }
        // Drops tabs whose title is not an item type; ConcurrentHashMap supports removal through
        // its key-set iterator.
        Iterator<String> iterator = tabMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!itemsMap.containsKey(key)) {
                iterator.remove();
            }
        }
    }

    public ItemGroupEntity.ItemEntity getItemEntity(String type) {
        return itemsMap.get(type);
    }

    public List<ItemTab> getTabs() {
        ArrayList<ItemTab> itemTabs = new ArrayList<>(tabMap.values());
        // Sorts ascending by level_0, then by level_1.
        Collections.sort(itemTabs, new Comparator<ItemTab>() {
            @Override
            public int compare(ItemTab o1, ItemTab o2) {
                int result = o1.getLevel_0() - o2.getLevel_0();
                if (result != 0) {
                    return result;
                }
                return o1.getLevel_1() - o2.getLevel_1();
            }
        });
        return itemTabs;
    }

    public List<FuColor> getItemColors(String style, int index) {
        if (!itemsMap.containsKey(style)) return null;
        List<ItemGroupEntity.ItemColor> itemColors = itemsMap.get(style).getItemColors();
        if (itemColors == null || itemColors.isEmpty()) return null;
        // With several color entries the index selects one and must be within the list; with
        // exactly one entry the index is ignored.
        if (itemColors.size() > 1) {
            if (style.contains(HAIR_ITEM_TYPE)) {
                return itemColors.get(index).getColors();
            } else if (style.contains(GLASS_ITEM_TYPE)) {
                return itemColors.get(index).getColors();
            } else {
                return itemColors.get(index).getColors();
            }
        } else {
            return itemColors.get(0).getColors();
        }
    }

    public String getItemColorType(String styleName, int index) {
        // An empty or null style name yields skin_color directly.
        if (TextUtils.isEmpty(styleName)) return "skin_color";
        String colorType = null;
        if (itemsMap.containsKey(styleName)) {
            List<ItemGroupEntity.ItemColor> itemColors = itemsMap.get(styleName).getItemColors();
            if (itemColors != null && !itemColors.isEmpty()) {
                if (itemColors.size() > 1) {
                    // With several entries, only hair and glass styles use the index; any other
                    // style leaves colorType null, which falls back to skin_color.
                    if (styleName.contains(HAIR_ITEM_TYPE)) {
                        colorType = itemColors.get(index).getColorType();
                    } else if (styleName.contains(GLASS_ITEM_TYPE)) {
                        colorType = itemColors.get(index).getColorType();
                    }
                } else {
                    colorType = itemColors.get(0).getColorType();
                }
            }
        }
        return colorType != null ? colorType : "skin_color";
    }


    public List<String> getItemColorTypes(String styleName) {
        List<String> colorTypes = new CopyOnWriteArrayList<>();
        if (TextUtils.isEmpty(styleName)) {
            colorTypes.add("skin_color");
        } else {
            if (itemsMap.containsKey(styleName)) {
                List<ItemGroupEntity.ItemColor> itemColors = itemsMap.get(styleName).getItemColors();
                if (itemColors != null && !itemColors.isEmpty()) {
                    for (ItemGroupEntity.ItemColor itemColor : itemColors) {
                        colorTypes.add(itemColor.getColorType());
                        // Each color type is followed by the types synced to it, e.g. [A, B, C]
                        // when B and C are synced to A.
                        List<String> syncColorType = getSyncColorType(itemColor.getColorType());
                        if (!syncColorType.isEmpty()) {
                            colorTypes.addAll(syncColorType);
                        }
                    }
                }
            }
            // facialspectrum always gets facial_spectrum_mod_color appended, even when it is not
            // in itemsMap.
            if (TextUtils.equals("facialspectrum", styleName)) {
                colorTypes.add("facial_spectrum_mod_color");
            }
        }
        return colorTypes;
    }

    private List<String> getSyncColorType(String colorType) {
        List<String> syncColorTypes = new ArrayList<>();
        // Reverse lookup over the whole sync map that collects every key whose parent is
        // colorType; returns an empty list if none match.
        for (String syncColorType : syncColorMap.keySet()) {
            if (TextUtils.equals(syncColorMap.get(syncColorType), colorType)) {
                syncColorTypes.add(syncColorType);
            }
        }
        return syncColorTypes;
    }

    private ItemBundle.BundleResult createBundle(Context context, String path) {
        LogUtil.logI(TAG, "createBundle start:" + path + " bundleCreateHook:" + bundleCreateHook);
        ItemBundle.BundleResult result;
        // Each failure path below carries handle 0 with its own status and error code; only the
        // SDK call yields a real handle.
        if (TextUtils.isEmpty(path)) {
            LogUtil.logW(TAG, "createBundle end: path为空");
            result = new ItemBundle.BundleResult(ItemBundle.BundleStatus.EMPTY_PATH, path, 0,
                    FuErrorCode.FU_ERROR_PATH_EMPTY);
        } else {
            byte[] data = resourcesProvider.readBundle(context, path);
            if (data == null || data.length == 0) {
                LogUtil.logE(TAG, "createBundle end: 文件错误 " + path);
                result = new ItemBundle.BundleResult(ItemBundle.BundleStatus.FILE_ERROR, path,
                        0, FuErrorCode.FU_ERROR_BUNDLE_INVALID);
            } else {
                // The SDK is called only once FuRenderKit reports it is registered; otherwise the
                // result is SDK_NO_SETUP.
                if (FuRenderKit.getInstance().isRegistered()) {
                    FuBundleResult fuBundleResult = SDKController.fuCreateItemFromPackageWithErrorCode(data, path);
                    if (fuBundleResult.getFuErrorCode() == FuErrorCode.FU_ERROR_SUCCESS) {
                        LogUtil.logI(TAG, "createBundle end: 创建道具成功 " + path + " " + fuBundleResult.getResult());
                        result = new ItemBundle.BundleResult(ItemBundle.BundleStatus.CRETE_SUCCESS, path,
                                fuBundleResult.getResult(), fuBundleResult.getFuErrorCode());
                    } else {
                        LogUtil.logE(TAG, "createBundle end: 创建道具错误 " + path + " " + fuBundleResult);
                        result = new ItemBundle.BundleResult(ItemBundle.BundleStatus.CREATE_ERROR, path,
                                fuBundleResult.getResult(), fuBundleResult.getFuErrorCode());
                    }
                } else {
                    LogUtil.logE(TAG, "createBundle end: 创建道具错误 " + path + " SDK没有初始化");
                    result = new ItemBundle.BundleResult(ItemBundle.BundleStatus.SDK_NO_SETUP, path,
                            0, FuErrorCode.FU_ERROR_SDK_NO_SETUP);
                }
            }
        }
        // The hook receives every result, success or failure, and its return value replaces it.
        if (bundleCreateHook != null) {
            result = bundleCreateHook.createBundle(context, path, result);
        }
        return result;
    }

    private Context mContext;
    /**
     * Set by loadResources and read by createBundle, getRootDir and readAvatarJson.
     */
    private ResourcesProvider resourcesProvider;
    private ItemListParseProxy parseProxy;

    public void release() {
        LogUtil.logI(TAG, "release");
        if (poolExecutor != null) {
            // shutdownNow discards queued tasks; a later threaded createItem builds a new pool.
            poolExecutor.shutdownNow();
        }
    }

    /**
     * synchronized, so each caller's shutdown check, any pool rebuild and the submit happen as one
     * step.
     */
    private synchronized FutureTask<ItemBundle.BundleResult> CreateItemWithThreadPool(Context context, String path) {
        FutureTask<ItemBundle.BundleResult> futureTask = new FutureTask<>(new Callable<ItemBundle.BundleResult>() {
            @Override
            public ItemBundle.BundleResult call() throws Exception {
                return createBundle(context, path);
            }
        });
        // The pool is created lazily here, and again after release.
        if (poolExecutor == null || poolExecutor.isShutdown()) {
            LogUtil.logI(TAG, "poolExecutor.isShutdown");
            initThreadPool();
        }
        poolExecutor.execute(futureTask);
        return futureTask;
    }


    public Context getContext() {
        if (mContext == null) {
            // Falls back to the current Application via reflection when loadResources has not
            // supplied a context; stays null if that lookup fails.
            mContext = reflectionGetApplication();
        }
        return mContext;
    }

    private Application reflectionGetApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载资源
     *
     * @param resourcesProvider 资源提供
     * @param parseProxy        配置解析接口
     */
    public void loadResources(Context context, ResourcesProvider resourcesProvider, ItemListParseProxy parseProxy, TabParseProxy tabParseProxy, Avatar.AvatarParseProxy avatarParseProxy) {
        LogUtil.logI(TAG, "loadResources");
        // The application context, not the one passed in, is kept as the shared context.
        mContext = context.getApplicationContext();
        this.resourcesProvider = resourcesProvider;
        this.parseProxy = parseProxy;
        String colorJson = resourcesProvider.getColorJson(context);
        String configJson = resourcesProvider.getConfigJson(context);
        // If either JSON is missing, the provider and parser are still stored, but the item, color
        // and tab maps keep their previous contents.
        if (colorJson == null || configJson == null) {
            LogUtil.logE(TAG, new StringBuilder("loadResources colorJson is null:")
                    .append(colorJson == null)
                    .append(" configJson is null:")
                    .append(configJson == null)
                    .toString());
            return;
        }
        // Items must load first, because initTabs reads itemsMap to add and prune tabs.
        initItemList(configJson, colorJson, parseProxy);
        initTabs(resourcesProvider.getTabJson(context), tabParseProxy);
        AvatarRenderKit.getInstance().setAvatarParseProxy(avatarParseProxy);
    }

    public List<ItemGroupEntity> getItemGroupList() {
        // Returns the live list, not a copy.
        return itemGroupList;
    }

    /**
     * 根据colorType获取颜色配置信息
     */
    public ItemGroupEntity.ItemColor getItemColor(String colorType) {
        return itemColorMap.get(colorType);
    }

    public int CreateItem(String path) {
        ItemBundle.BundleResult bundleResult = createBundle(getContext(), path);
        // Runs synchronously. Failures yield the handle stored in the result, which is 0 for the
        // empty-path, file-error and no-SDK cases unless the hook changes it.
        return bundleResult.getHandleId();
    }

    public ItemBundle.BundleResult createItem(String path, boolean needThread) {
        ItemBundle.BundleResult bundleResult = null;
        if (needThread) {
            FutureTask<ItemBundle.BundleResult> futureTask = CreateItemWithThreadPool(getContext(), path);
            try {
                // Waits at most three seconds. A timeout, cancellation or failure inside the task
                // is logged and null is returned; a task that times out is left to finish on the
                // pool.
                bundleResult = futureTask.get(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                LogUtil.logE(TAG, "createItem Exception:" + e);
            }
        } else {
            bundleResult = createBundle(getContext(), path);
        }
        return bundleResult;
    }
}
