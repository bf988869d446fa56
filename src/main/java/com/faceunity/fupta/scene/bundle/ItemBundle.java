/*
 * Prop whose native item is created lazily. The first getHandleId call while the status is NONE or
 * CREATE_ERROR asks the resource manager to create the main item and each attached item, and
 * caches the handles. bindBundle and unBindBundle attach those handles to an instance or a scene
 * and track the result in bundleStatus. destroyBundle frees the handles and returns the status to
 * NONE, so the next getHandleId builds them again.
 */
package com.faceunity.fupta.scene.bundle;

import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.FuBundleResult;
import com.faceunity.fupta.entity.FuErrorCode;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.LogUtil;

/**
 * 普通道具
 */
public class ItemBundle extends AbstractBundle {
    private String TAG = ItemBundle.class.getSimpleName();
    private String path;
    private String itemType;//道具类型，可以为人类身体饰品，场景，相机等
    private FuErrorCode fuErrorCode;
    /**
     * 随主bundle 一起加载的附加bundle
     */
    private String[] attachedBundles;
    /**
     * Index i holds the handle created for attachedBundles[i]; it is null when there are no
     * attached paths.
     */
    private int[] attachHandleIds;
    protected int handleId;
    /**
     * Drives getHandleId: only NONE and CREATE_ERROR cause a (re)creation, and any other status
     * returns the cached handle.
     */
    private BundleStatus bundleStatus = BundleStatus.NONE;
    private int gender;

    public ItemBundle(String path, BundleType bundleType) {
        super(bundleType);
        this.path = path;
        this.itemType = "";
    }

    public ItemBundle(BundleType bundleType) {
        super(bundleType);
        this.itemType = "";
    }


    /**
     * Argument order is (itemType, path), the reverse of the (path, bundleType) constructor; this
     * form always produces an ITEM_BUNDLE.
     */
    public ItemBundle(String itemType, String path) {
        super(BundleType.ITEM_BUNDLE);
        this.path = path;
        this.itemType = itemType;
    }

    /**
     * A null result from the resource manager becomes CREATE_ERROR with handle 0. That leaves the
     * bundle in a status where the next getHandleId tries to create it again.
     */
    private BundleResult createBundle(String path) {
        BundleResult bundleResult = FuResourceManager.getManager().createItem(path, true);
        if (bundleResult == null) //sdk 有可能还没setup
            return new BundleResult(BundleStatus.CREATE_ERROR, path, 0, FuErrorCode.FU_ERROR_NONE);
        return bundleResult;
    }

    /**
     * Example: a new bundle has status NONE, so the first call creates the item and stores, say,
     * handle 7 with the manager's status. Later calls return 7 without creating anything, until
     * destroyBundle resets the status to NONE. Attached handles are rebuilt on every creation.
     */
    public int getHandleId() {
        switch (bundleStatus) {
            case CREATE_ERROR:
            case NONE:
                BundleResult bundleResult = createBundle(path);
                fuErrorCode = bundleResult.getFuErrorCode();
                handleId = bundleResult.getHandleId();
                bundleStatus = bundleResult.getStatus();
                attachHandleIds = createAttachBundleHandle();
                break;
            default:
                break;
        }
        return handleId;
    }

    @Override
    public String toString() {
        return "ItemBundle{" +
                "path='" + path + '\'' +
                ", itemType='" + itemType + '\'' +
                ", handleId=" + handleId +
                ",fuErrorCode=" + fuErrorCode +
                '}';
    }

    /**
     * 获取当前句柄，不会触发创建
     *
     * @return
     */
    public int getDefaultHandleId() {
        return handleId;
    }

    public FuErrorCode getFuErrorCode() {
        return fuErrorCode;
    }

    public void setAttachedBundles(String[] attachedBundles) {
        this.attachedBundles = attachedBundles;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 创建与主bundle 关联的其他bundle 的句柄
     */
    private int[] createAttachBundleHandle() {
        // Each attached path is created independently and its handle is stored even when creation
        // reports an error. A null manager result stores 0.
        if (attachedBundles != null) {
            int[] handles = new int[attachedBundles.length];
            for (int i = 0; i < attachedBundles.length; i++) {
                BundleResult attachedBundleResult = createBundle(attachedBundles[i]);
                handles[i] = attachedBundleResult.getHandleId();
            }
            return handles;
        }
        return null;
    }

    /**
     * Calls getHandleId, so binding an item that has not been created yet creates it first.
     */
    public boolean bindBundle(int faceUnityInstanceId, boolean isInstance) {
        int handleId = getHandleId();
        FuBundleResult bindBundleResult;
        if (isInstance) {
            bindBundleResult = SDKController.bindItemsToInstanceWithErrorCode(faceUnityInstanceId
                    , new int[]{handleId}, false);
            if (attachHandleIds != null && attachHandleIds.length > 0) {
                // Attached items are bound in a separate call with the flag set to true. Their
                // per-item error codes are logged by index against attachedBundles, and they do
                // not affect the return value.
                FuBundleResult fuBundleResult = SDKController.bindItemsToInstanceWithErrorCode(faceUnityInstanceId, attachHandleIds, true);
                //增加绑定log
                int[] codes = fuBundleResult.getErrorCode();
                if (codes != null && codes.length > 0) {
                    for (int i = 0; i < codes.length; i++) {
                        int code = codes[i];
                        String attachedBundle = attachedBundles[i];
                        if (code != 0) {
                            FuErrorCode fuErrorCode = FuBundleResult.getFuErrorCode(code);
                            LogUtil.logE(TAG, "attachBundle " + attachedBundle + " bind error " + fuErrorCode.message);
                        } else {
                            LogUtil.logI(TAG, "attachBundle " + attachedBundle + " bind Success");
                        }
                    }
                }
            }
        } else {
            bindBundleResult = SDKController.bindItemsToSceneWithErrorCode(faceUnityInstanceId, new int[]{handleId});
        }
        // The bind result replaces any error code left from creation. Only the main item's result
        // decides between success and failure.
        fuErrorCode = bindBundleResult.getFuErrorCode();
        // Success needs a positive result and a code that FuErrorCode.isSuccess accepts. Warnings
        // still count as success and only change the log level. On failure bundleStatus is left
        // unchanged.
        if (bindBundleResult.getResult() > 0 && FuErrorCode.isSuccess(bindBundleResult.getFuErrorCode())) {
            if (FuErrorCode.isWarn(bindBundleResult.getFuErrorCode())) {
                LogUtil.logW(TAG, "bindBundle " + path + " bind warn " + bindBundleResult + " handleId:" + this.handleId);
            } else {
                LogUtil.logI(TAG, "bindBundle " + path + " bind success " + bindBundleResult + " handleId:" + this.handleId);
            }
            //绑定成功
            bundleStatus = BundleStatus.BIND_SUCCESS;
            return true;
        } else {
            // A destroyed-bundle error on a bundle with no path is reported as
            // FU_ERROR_PATH_EMPTY.
            if (fuErrorCode == FuErrorCode.FU_ERROR_BUNDLE_DESTROYED && TextUtils.isEmpty(path)) {
                fuErrorCode = FuErrorCode.FU_ERROR_PATH_EMPTY;
                LogUtil.logE(TAG, "bindBundle " + path + " bind error " + fuErrorCode.message + " handleId:" + this.handleId);
            } else {
                LogUtil.logE(TAG, "bindBundle " + path + " bind error " + bindBundleResult + " handleId:" + this.handleId);
            }
            return false;
        }
    }

    public String[] getAttachedBundles() {
        return attachedBundles;
    }

    /**
     * Uses the cached handleId without creating anything. The status becomes UNBIND_SUCCESS only
     * when the main unbind returns a positive count; the result of unbinding the attached items is
     * ignored.
     */
    public void unBindBundle(int faceUnityInstanceId, boolean isInstance) {
        int result;
        if (isInstance) {
            result = SDKController.unbindItemsFromInstance(faceUnityInstanceId, new int[]{handleId});
            if (attachHandleIds != null && attachHandleIds.length > 0) {
                SDKController.unbindItemsFromInstance(faceUnityInstanceId, attachHandleIds);
            }
        } else {
            result = SDKController.unbindItemsFromScene(faceUnityInstanceId, new int[]{handleId});
        }
        if (result > 0) {
            bundleStatus = BundleStatus.UNBIND_SUCCESS;
        }
    }

    /**
     * Returns the destroyed handle, or -1 when no positive handle existed. Attached items are
     * destroyed even when the main handle was not positive.
     */
    public int destroyBundle() {
        int result = -1;
        if (handleId > 0) {
            SDKController.destroyItem(handleId);
            result = handleId;
        }
        if (attachHandleIds != null && attachHandleIds.length > 0) {
            SDKController.destroyItems(attachHandleIds);
        }
        LogUtil.logI(TAG, "destroyBundle " + path + " handleId:" + handleId);
        handleId = -1;
        bundleStatus = BundleStatus.NONE;
        return result;
    }

    public boolean hasBind() {
        return (bundleStatus == BundleStatus.BIND_SUCCESS) ? true : false;
    }


    /**
     * Any positive handle counts as created, so a bundle in BIND_SUCCESS or UNBIND_SUCCESS also
     * passes. EMPTY_PATH passes even without a handle.
     */
    public boolean bundleCreated() {
        if (bundleStatus == BundleStatus.CRETE_SUCCESS || bundleStatus == BundleStatus.EMPTY_PATH || handleId > 0) {
            return true;
        }
        LogUtil.logE(TAG, "bundle not create " + path);
        return false;
    }

    public int[] getAttachHandleIds() {
        return attachHandleIds;
    }

    public BundleStatus getBundleStatus() {
        return bundleStatus;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    /**
     * True only for a non-empty path whose name ends with ".bundle", checked case-sensitively.
     */
    public boolean isBundleFile() {
        if (!TextUtils.isEmpty(path) && path.endsWith(".bundle")) {
            return true;
        }
        return false;
    }


    /**
     * With contains false only the description is copied (path, type, kind, gender, attached
     * paths), and this bundle keeps its own handle and status. With contains true the handle,
     * status, error code and attached-handle array are taken over too, so both objects then refer
     * to the same native items. A null argument changes nothing.
     */
    public void clone(ItemBundle itemBundle, boolean contains) {
        if (itemBundle != null) {
            this.attachedBundles = itemBundle.attachedBundles;
            this.gender = itemBundle.gender;
            this.itemType = itemBundle.itemType;
            this.path = itemBundle.path;
            this.bundleType = itemBundle.bundleType;
            if (contains) {
                this.fuErrorCode = itemBundle.fuErrorCode;
                this.attachHandleIds = itemBundle.attachHandleIds;
                this.handleId = itemBundle.handleId;
                this.bundleStatus = itemBundle.bundleStatus;
            }
        }
    }


    /**
     * 一个道具创建的状态
     */
    public enum BundleStatus {
        NONE,//无状态
        EMPTY_PATH,//空文件地址
        FILE_ERROR,//文件夹错误
        CREATE_ERROR,//创建handle失败
        CRETE_SUCCESS,//创建handle成功
        BIND_ERROR,//绑定道具失败
        BIND_SUCCESS,//绑定道具成功
        UNBIND_SUCCESS,//解绑成功
        SDK_NO_SETUP//sdk 还未setup
    }

    /**
     * 道具创建结果
     */
    public static class BundleResult {
        private int handleId;
        private BundleStatus status;
        private String bundlePath;
        private FuErrorCode fuErrorCode;

        public BundleResult(BundleStatus status, String bundlePath, int handleId, FuErrorCode fuErrorCode) {
            this.status = status;
            this.bundlePath = bundlePath;
            this.handleId = handleId;
            this.fuErrorCode = fuErrorCode;
        }

        public FuErrorCode getFuErrorCode() {
            return fuErrorCode;
        }

        public String getBundlePath() {
            return bundlePath;
        }

        public int getHandleId() {
            return handleId;
        }

        public BundleStatus getStatus() {
            return status;
        }


        @Override
        public String toString() {
            return "BundleResult{" +
                    "status=" + status +
                    ", handleId=" + handleId +
                    ",fuErrorCode=" + fuErrorCode +
                    ", bundlePath='" + bundlePath + '\'' +
                    '}';
        }
    }


}
