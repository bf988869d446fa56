/*
 * FuManager is the app-facing front end of an avatar renderer: it owns a FuController and forwards
 * most calls to it or to the current FuAvatarInstance. It keeps the shown FuAvatar, a backup copy
 * used while editing, the avatar and scene instances, and an AvatarsManager that maps list
 * positions to avatar directories. Avatar edits go to the instance, and startTask commits them.
 * Render runs once per frame, watches animation progress for listener callbacks and feeds the
 * recorder. Builder.create wires the parts together. A list-based manager needs initAvatarList
 * before showIndex, and enterEdit comes before isDif or resetFuAvatar.
 */
package com.faceunity.fupta.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.faceunity.fupta.base.entity.IconDataInfo;
import com.faceunity.fupta.base.extension.RecordCreateFactory;
import com.faceunity.fupta.base.extension.converter.DefaultFuColorConverter;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.base.extension.record.inter.IRecord;
import com.faceunity.fupta.base.extension.record.inter.RecordStatusListener;
import com.faceunity.fupta.base.icon.inte.RenderIconCallBack;
import com.faceunity.fupta.base.util.AvatarDirManager;
import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.config.Constant;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.BackgroundUtil;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as the controller's load listener, so onComplete and avatarBindEnd arrive here and are
 * passed on to the OnCompleteListener set by setListener. The constructor is private, so instances
 * come only from Builder.create.
 */
public class FuManager implements FuController.LoadCompleteListener {

    public static final boolean LOG_DEBUG = true;
    private static final String TAG = "FuManager";
    /**
     * Guards the swaps of fuAvatar and tempFuAvatar in the methods that synchronize on it. Methods
     * that only touch fuAvatarInstance do not take it.
     */
    protected final Object mLock = new Object();
    /**
     * Background looper used only to delay the icon-render request that setRenderMode schedules.
     * onSurfaceDestroy quits it.
     */
    private final HandlerThread dealIconRender;
    private final DealIconRenderHandler iconRenderHandler;
    protected FuController fuController;
    private WeakReference<Context> contextWeakReference;
    /**
     * Starts true and is cleared by the first onComplete that finds a listener, so initEnd is
     * queued only once.
     */
    private boolean isCreate = true;
    /**
     * Set to false through the controller's event queue and read in Render, hence volatile. While
     * true, Render does not poll animation progress.
     */
    private volatile boolean aniPlayOver = true;
    /**
     * Counts consecutive frames in which the progress reported in Render was negative. It is reset
     * on any non-negative reading.
     */
    private int checkTimes;
    private OnCompleteListener listener;
    private AvatarsManager avatarsManager;
    /**
     * Texture id returned by the previous render. Render hands it to the recorder before drawing
     * the next frame.
     */
    private int frameTex;
    //当前avatar
    protected FuAvatar fuAvatar;
    //临时修改
    private FuAvatar tempFuAvatar;
    /**
     * Created lazily by createFuAvatarInstance. Methods such as enterAr, setItem, setColor and the
     * setTargetPosition helpers use it without a null check, so an avatar must be shown or an
     * animation set first.
     */
    protected FuAvatarInstance fuAvatarInstance;
    // 临时修改
    private FuAvatarInstance fuAvatarTempInstance;

    // 当前正在显示的 scene
    protected FuScene fuScene;
    // 当前正在显示的 sceneInstance
    protected FuSceneInstance fuSceneInstance;
    /**
     * Chosen in Builder.create through setRecordHelper. Render calls record on it every frame
     * without checking for null.
     */
    private IRecord recordHelper;
    /**
     * Given to the avatar instance only when that instance is created. Setting it after the
     * instance exists does not reach the instance.
     */
    private FuAvatarInstance.CreateAvatarInstanceListener createAvatarInstanceListener;

    /**
     * Set by setAvatar and cleared by avatarBindEnd. While it is true, setRenderMode skips
     * scheduling the delayed icon render.
     */
    private boolean avatarMethodCalled = false;

    /**
     * The caller's context is held weakly. The controller gets the application context so that it
     * does not keep an activity alive.
     */
    private FuManager(Context context) {
        contextWeakReference = new WeakReference<>(context);
        fuController = new FuController(context.getApplicationContext());
        fuController.setLoadCompleteListener(this);
        // The singleton keeps this callback, which holds the manager only weakly and reads listener
        // at call time. It follows setListener and stays silent once onSurfaceDestroy clears
        // listener or the manager is collected.
        AvatarBindAndRenderManager.getInstance().addAvatarBindAndRenderListener(createBindAndRenderListener(new WeakReference<>(this)));
        dealIconRender = new HandlerThread("deal icon render");
        dealIconRender.start();
        // getLooper waits until the just-started thread has prepared its looper, and returns null
        // only if that thread is not alive.
        if (dealIconRender.getLooper() != null) {
            iconRenderHandler = new DealIconRenderHandler(dealIconRender.getLooper());
        } else {
            iconRenderHandler = null;
        }
    }

    /**
     * Static so that the anonymous listener captures no implicit reference to a FuManager, only
     * the weak reference it is passed.
     */
    private static AvatarBindAndRenderManager.AvatarBindAndRenderListener createBindAndRenderListener(final WeakReference<FuManager> managerRef) {
        return new AvatarBindAndRenderManager.AvatarBindAndRenderListener() {
            @Override
            public void onAvatarBindAndRenderEnd(String fuAvatarTag) {
                FuManager manager = managerRef.get();
                OnCompleteListener current = manager != null ? manager.listener : null;
                if (current != null) {
                    LogUtil.logShowI(TAG, "onAvatarBindAndRenderEnd: " + fuAvatarTag);
                    current.avatarBindAndRenderEnd(fuAvatarTag);
                }
            }
        };
    }

    /**
     * Returns null once the context passed to the constructor has been collected.
     */
    public Context getContext() {
        return contextWeakReference != null ? contextWeakReference.get() : null;
    }

    /**
     * Default recorder: GIF output to "temp.gif" under Constant.filePath, with start and
     * completion callbacks that do nothing.
     */
    private void initRecordHelper() {
        RecordCreateFactory.Builder builder = new RecordCreateFactory.Builder();
        builder.setRecordType(RecordCreateFactory.RecordType.GIF);
        builder.setFilePath(Constant.filePath + "temp" + ".gif");
        recordHelper = builder.create();
        recordHelper.setFuManager(this);
        recordHelper.setRecordCompletedListener(new RecordStatusListener() {
            @Override
            public void recordStart() {
                //do nothing
            }

            @Override
            public void recordComplete(File mOutFile) {
            }
        });
    }

    /**
     * Writes a static field of FuController, so it affects every manager and should be set before
     * icons are rendered.
     */
    public static void setIconCount(int iconCount) {
        FuController.numberOfICONsCorrespondingToEachFrame = iconCount;
    }

    public static void setHorizontalScreenAngle(int horizontalScreenAngle) {
        FuController.horizontalScreenAngle = horizontalScreenAngle;
    }

    private void setAvatarsManager(AvatarsManager avatarsManager) {
        this.avatarsManager = avatarsManager;
    }

    public void setBitmapFactory(BackgroundUtil.BackgroundBitmapFactory backgroundBitmapFactory) {
        fuController.setBitmapFactory(backgroundBitmapFactory);
    }

    private void setFuColorConverter(FuColorConverterInterface fuColorConverter) {
        fuController.setFuColorConverter(fuColorConverter);
    }

    /**
     * A null argument falls back to the default GIF recorder. In either case the recorder is bound
     * back to this manager.
     */
    public void setRecordHelper(IRecord recordHelper) {
        if (recordHelper == null) {
            initRecordHelper();
        } else {
            this.recordHelper = recordHelper;
        }
        this.recordHelper.setFuManager(this);
    }

    public void onSurfaceCreated() {
        fuController.onSurfaceCreated();
    }

    /**
     * Progress is polled only while an animation is flagged as running and an instance exists. A
     * reading of 1 or more fires onAniPlayOver once, and that frame still reports its progress. If
     * the listener is null, the flag stays false and polling continues. Ten negative readings in a
     * row end the polling without any callback: after readings of -1 on frames 1 to 10, checkTimes
     * reaches 10 on frame 10, is reset to 0, and aniPlayOver becomes true.
     */
    public int Render(byte[] nv21, int texId, int texWidth, int texHeight, int inputImageFormat) {
        if (fuAvatarInstance != null && !aniPlayOver) {
            float animationProgress = fuAvatarInstance.getAnimationProgress();
            LogUtil.logD(TAG, "animationProgress :" + animationProgress + " checkTimes: " + checkTimes);
            if (animationProgress >= 0) {
                checkTimes = 0;
                if (listener != null) {
                    if (animationProgress >= 1 && !aniPlayOver) {
                        aniPlayOver = true;
                        listener.onAniPlayOver();
                        LogUtil.logE(TAG, "animationProgress :onAniPlayOver " + animationProgress);
                    }
                    listener.onAniProgressListener(animationProgress);
                }
            } else {
                checkTimes++;
                if (checkTimes >= 10) {
                    checkTimes = 0;
                    aniPlayOver = true;
                }
            }
        }
        // Recording comes before rendering, so each recorded texture is the output of the previous
        // call; on the first call frameTex is still 0.
        recordHelper.record(frameTex, null);
        frameTex = fuController.render(nv21, texId, texWidth, texHeight, inputImageFormat);
        return frameTex;
    }

    public void setTextureFlags(int textureFlags) {
        fuController.setTextureFlags(textureFlags);
    }

    /**
     * Clearing listener first silences onComplete, avatarBindEnd and the bind-and-render callback
     * during and after teardown. After quit, anything posted to iconRenderHandler is dropped by
     * the dead looper.
     */
    public void onSurfaceDestroy() {
        listener = null;
        createAvatarInstanceListener = null;
        fuController.onSurfaceDestroyed();
        if (recordHelper != null) {
            recordHelper.release();
        }
        dealIconRender.quit();
    }

    /**
     * Only for list-based managers: an AvatarDirManager is rejected with an exception instead of
     * being given a list.
     */
    public void initAvatarList(List<String> list) {
        if (avatarsManager instanceof AvatarDirManager) {
            throw new IllegalArgumentException("Use AvatarDirManager without initializing avatarDirList");
        }
        avatarsManager.init(list);
    }

    /**
     * Cancels any pending delayed icon render so it cannot run while the new avatar binds. The
     * instance receives the avatar, but nothing is committed here; callers follow up with
     * startTask.
     */
    protected void setAvatar() {
        createFuAvatarInstance();
        avatarMethodCalled = true;
        iconRenderHandler.removeCallbacksAndMessages(null);
        if (fuAvatarInstance != null) {
            fuAvatarInstance.setAvatar(fuAvatar);
        }
    }

    /**
     * Creates the instance at most once and registers it with the controller as the current avatar
     * instance. If the controller is null or creation returns null, the field stays null and later
     * callers skip their work.
     */
    private void createFuAvatarInstance() {
        if (fuAvatarInstance == null) {
            if (fuController == null) {
                return;
            }
            fuAvatarInstance = fuController.createAvatarInstance();
            if (fuAvatarInstance == null) {
                return;
            }
            fuAvatarInstance.setCreateAvatarInstanceListener(createAvatarInstanceListener);
            fuController.addCurrentAvatarInstance(fuAvatarInstance);
        }
    }

    public void setScene(FuScene scene) {
        setScene(scene, false, null);
    }

    public void setScene(FuScene scene, boolean isZero) {
        setScene(scene, isZero, null);
    }

    public void setScene(FuScene scene, Runnable fuEvent) {
        setScene(scene, false, fuEvent);
    }

    /**
     * One scene instance is created on first use and reused for every later scene. The zero-alpha
     * flag is applied before the scene is swapped, and nothing is committed here.
     */
    public void setScene(FuScene scene, boolean isZero, Runnable fuEvent) {
        if (fuSceneInstance == null) {
            fuSceneInstance = fuController.createSceneInstance();
            fuController.setCurrentSceneInstance(fuSceneInstance);
        }
        fuSceneInstance.setZeroAlpha(isZero);
        fuSceneInstance.setScene(scene, fuEvent);
        fuScene = scene;
    }

    public FuScene getFuScene() {
        return fuScene;
    }

    public boolean startTask() {
        return fuController.startTask();
    }

    public void setCreateAvatarInstanceListener(FuAvatarInstance.CreateAvatarInstanceListener listener) {
        createAvatarInstanceListener = listener;
    }

    public List<String> getList() {
        return avatarsManager.getAvatarList();
    }

    public int getShowIndex() {
        return avatarsManager.getShowIndex();
    }

    public String getShowDir() {
        return avatarsManager.getShowingDir();
    }

    public void showIndex(int index) {
        showIndex(index, null);
    }

    /**
     * The AvatarsManager resolves the index to a directory and records it as shown before the
     * avatar loads.
     */
    public boolean showIndex(int index, FuScene fuScene) {
        String dir = avatarsManager.getDirAndShow(index);
        return showAvatarByDir(dir, fuScene);
    }

    public boolean showAvatarByDir(String dir) {
        return showAvatarByDir(dir, null);
    }

    /**
     * updateShowing runs before loading, so the showing position moves even if loading fails and
     * false is returned.
     */
    public boolean showAvatarByDir(String dir, FuScene fuScene) {
        synchronized (mLock) {
            avatarsManager.updateShowing(dir);
            FuAvatar fuAvatar = FuAvatar.load(dir, fuController.getFuColorConverter());
            if (fuAvatar == null) {
                LogUtil.logE(TAG, "showAvatarByDir fuAvatar is null");
                return false;
            }
            this.fuAvatar = fuAvatar;
            // A default light-and-camera scene is built only when neither an argument nor a
            // current scene exists. With no argument but a current scene, that scene is kept and
            // setScene is not called.
            if (fuScene == null && this.fuScene == null) {
                fuScene = new FuScene();
                fuScene.setLight("light/oppo_light.bundle");
                fuScene.setCamera("camera/oppo_cam_home.bundle");
            }
            if (fuScene != null) {
                setScene(fuScene);
            }
            // setAvatar runs after the scene is set, and startTask then commits both in a single
            // task.
            setAvatar();
            fuController.startTask();
            return true;
        }
    }

    /**
     * The showing directory is read before init replaces the list, and showAvatarByDir then finds
     * it again in the new list. For example, with "b" shown at index 1 and a new list [a, c, b],
     * the showing index becomes 2.
     */
    public boolean updateAvatar(List<String> avatarDirList) {
        String showingDir = avatarsManager.getShowingDir();
        avatarsManager.init(avatarDirList);
        return showAvatarByDir(showingDir);
    }

    /**
     * The id returned by the database callback is used both as the insert position and as the new
     * showing index.
     */
    private void insertAvatar(int index, String dir) {
        avatarsManager.insertAvatar(index, dir);
        avatarsManager.updateShowing(index, dir);
    }

    public void setNeedTrackFace(boolean result) {
        fuController.setNeedTrackFace(result);
    }

    public boolean setAnimation(FuAvatarAnimation a, boolean isPlayOnce) {
        return setAnimation(a, isPlayOnce, true);
    }

    /**
     * Same as setAnimationWithoutCommit, but it commits the change and returns startTask's result.
     */
    public boolean setAnimation(FuAvatarAnimation a, boolean isPlayOnce, boolean isPlayNow) {
        setAnimationWithoutCommit(a, isPlayOnce, isPlayNow);
        return fuController.startTask();
    }

    /**
     * Returns false in every case; the commit result comes only from setAnimation. The play-once
     * and play-now flags are set before the animation itself. aniPlayOver is cleared through the
     * controller's event queue rather than at once, so Render begins polling when that queue runs.
     */
    public boolean setAnimationWithoutCommit(FuAvatarAnimation a, boolean isPlayOnce, boolean isPlayNow) {
        // 仅设置
        createFuAvatarInstance();
        if (fuAvatarInstance != null) {
            fuAvatarInstance.setAniPlayOnce(isPlayOnce);
            fuAvatarInstance.playNow(isPlayNow);
            fuAvatarInstance.setScenesAnimation(a);
            queueNext(new Runnable() {
                @Override
                public void run() {
                    aniPlayOver = false;
                }
            });
        }
        return false;
    }

    /**
     * Takes a snapshot only when none exists, so repeated calls keep the first snapshot until
     * save, resetFuAvatar or exitARTemp drops it.
     */
    public void enterEdit() {
        synchronized (mLock) {
            if (tempFuAvatar == null && fuAvatar != null && fuController != null) {
                tempFuAvatar = fuAvatar.copy(fuController.getFuColorConverter());
            }
        }
    }

    /**
     * Replaces the category with an empty FuItem and commits it through setItem.
     */
    public void resetItem(String itemType) {
        setItem(itemType, new FuItem());
    }

    /**
     * Returns false when there is no snapshot, that is outside an enterEdit session or after save.
     */
    public boolean isDif() {
        synchronized (mLock) {
            if (tempFuAvatar == null) {
                return false;
            }
            return tempFuAvatar.isDifferent(fuAvatar);
        }
    }


    /**
     * Updates FuController's static icon size first, then has the icon renderer pick up the new
     * size.
     */
    public void updateIconWH(int width, int height) {
        FuController.updateIconWH(width, height);
        fuController.iconRenderController.updateIconWidthAndHeight();
    }

    public int getFuIconTexId() {
        return fuController.iconRenderController.getFuTexIconId();
    }

    public boolean queueIsEmpty() {
        return fuController.iconRenderController.queueIsEmpty();
    }

    public IconDataInfo takeBuffer() {
        return fuController.iconRenderController.getIconByte();
    }

    public boolean isCanRefreshIcon() {
        return fuController.isPreparationCompleted();
    }

    public void setRendIconCallBack(RenderIconCallBack icon) {
        fuController.iconRenderController.setRendIconCallBack(icon);
    }

    public void useOthersCamera(boolean useBackupCamera) {
        fuController.iconRenderController.useOthersCamera(useBackupCamera);
    }

    /**
     * For a named color, looks up the FuColor in the current avatar, which needs fuAvatar set, and
     * asks the converter for the items kept in sync with it. A null color passes a null set.
     */
    public void rendIconStart(String type, String color, String secondType, String thirdType) {
        Set<String> itemWithColor = null;
        if (color != null) {
            FuColor fuColor = getColor(color);
            itemWithColor = fuController.getFuColorConverter().getSyncColor(fuColor, this);
        }
        fuController.iconRenderController.rendIconStart(type, color, itemWithColor, secondType, thirdType);
    }

    public void renderIcons(String itemType, List<FuItem> itemList, String iconTag) {
        fuController.iconRenderController.renderIcons(itemType, itemList, iconTag);
    }

    public void setNextType(String itemType, List<FuItem> itemList, String iconTag, int[] iconWidthAndHeight) {
        fuController.iconRenderController.setNextType(itemType, itemList, iconTag, iconWidthAndHeight);
    }

    public void renderIcons(List<FuAvatarAnimation> list) {
        fuController.iconRenderController.renderIcons(list);
    }

    /**
     * Directories that fail to load are logged and skipped. The others are rendered in list order.
     */
    public void renderThumbIcons(List<String> dirList) {
        ArrayList<FuAvatar> list = new ArrayList<>();
        for (String dir : dirList) {
            FuAvatar fuAvatar = FuAvatar.load(dir, fuController.getFuColorConverter());
            if (fuAvatar != null) {
                list.add(fuAvatar);
            } else {
                LogUtil.logShowE(TAG, "fuAvatar is null and file path is " + dir);
            }
        }
        fuController.iconRenderController.renderThumbnailIcons(list);
    }

    public void stopIconThread() {
        fuController.iconRenderController.stopIconThread();
    }


    public void setFuTexIconId(int fuIconTex) {
        fuController.iconRenderController.setFuTexIconId(fuIconTex);
    }

    public void renderIcon(String type, FuItem fuItem) {
        fuController.iconRenderController.renderIcon(type, fuItem);
    }

    public void rendIconEnd(String type) {
        fuController.iconRenderController.rendIconEnd(type);
    }

    public void setIconRenderType(int iconType) {
        fuController.iconRenderDelegate.setIconType(iconType);
    }

    public void setArModeHeadShadowIntensity(float intensity) {
        fuController.setArModeHeadShadowIntensity(intensity);
    }

    public FuItem getItem(String category) {
        synchronized (mLock) {
            if (fuAvatar == null) {
                return null;
            }
            return fuAvatar.getItem(category);
        }
    }

    /**
     * Unlike getItem, this has no null check, so an avatar must be loaded first.
     */
    public FuColor getColor(String colorName) {
        synchronized (mLock) {
            return fuAvatar.getColor(colorName);
        }
    }

    public int getGender() {
        synchronized (mLock) {
            return fuAvatar.getGender();
        }
    }

    /**
     * 保存当前形象
     *
     * @return {@link FuAvatar#getDir()}
     */
    public String save(boolean save, InsertDBHelperCallback callback) {
        // With save true, creates a directory under Constant.filePath named by a 14-digit local
        // timestamp, year down to second. The database insert then positions the avatar in the
        // list. With save false, dir stays null, no database insert or list insert happens, and
        // only fuAvatar.save(null) runs. The snapshot is dropped in both cases.
        synchronized (mLock) {
            String dir = null;
            if (save) {
                String dirName = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withLocale(Locale.US).format(LocalDateTime.now());
                dir = Constant.filePath + dirName + File.separator;
                FileUtil.createFile(dir);
            }
            fuAvatar.save(dir);
            if (!TextUtils.isEmpty(dir)) {
                int id = callback.insertDB(dir);
                insertAvatar(id, dir);
            }
            if (tempFuAvatar != null) {
                tempFuAvatar.clear();
                tempFuAvatar = null;
            }
            return fuAvatar.getDir();
        }
    }

    public void resetFuAvatar(boolean isAddQueue) {
        resetFuAvatar(isAddQueue, false);
    }

    /**
     * Discards the current avatar and rebuilds it as a copy of the snapshot, so the snapshot
     * itself stays untouched. isNextEdit keeps the snapshot for another edit round. isAddQueue
     * pushes the copy to the instance and commits it. Without a snapshot, fuAvatar is left null
     * and the state is logged.
     */
    public void resetFuAvatar(boolean isAddQueue, boolean isNextEdit) {
        synchronized (mLock) {
            if (fuAvatar == null) {
                return;
            }
            fuAvatar.clear();
            fuAvatar = null;
            if (tempFuAvatar != null && fuController != null) {
                fuAvatar = tempFuAvatar.copy(fuController.getFuColorConverter());
                if (!isNextEdit) {
                    tempFuAvatar.clear();
                    tempFuAvatar = null;
                }
                if (isAddQueue) {
                    fuAvatarInstance.setAvatar(fuAvatar);
                    fuController.startTask();
                }
            }
            if (fuAvatar == null) {
                LogUtil.logE(TAG, "resetFuAvatar fuAvatar is null, tempFuAvatar is " + tempFuAvatar);
            }
        }
    }

    public void onItemClickWithMultipleItemType(String optionType) {
        fuController.iconRenderController.onItemClickWithMultipleItemType(optionType);
    }

    /**
     * Switches the current instance to AR mode and commits the change.
     */
    public void enterAr() {
        fuAvatarInstance.enterAR();
        startTask();
    }

    /**
     * If a temporary instance exists, it is removed and the edit snapshot is discarded. The main
     * instance is then registered again, all its items are rebound and the avatar is committed.
     */
    public void exitARTemp() {
        synchronized (mLock) {
            if (fuAvatarTempInstance != null) {
                fuController.removeCurrentAvatarInstance(fuAvatarTempInstance);
                fuAvatarTempInstance = null;
                tempFuAvatar.clear();
                tempFuAvatar = null;
            }
            fuController.addCurrentAvatarInstance(fuAvatarInstance);
            fuAvatarInstance.bindAll();
            fuController.commitAvatar();
        }
    }

    public void resetAllFront() {
        fuAvatarInstance.setTargetPosition(0., 0., 0., 0., 3);
    }

    /**
     * Same call as resetAllFront except that the fourth argument is 0.125 instead of 0.
     */
    public void resetAllSide() {
        fuAvatarInstance.setTargetPosition(0., 0., 0., 0.125, 3);
    }

    public void setRotDelta(float delta) {
        fuAvatarInstance.rotateDelta(delta);
    }

    public void onCameraChange(boolean isFrontCamera, int cameraOrientation) {
        fuController.onCameraChange(isFrontCamera, cameraOrientation);
    }

    public void setItemDefaultColor(String itemTag, FuColor color) {
        fuAvatarInstance.setItemDefaultColor(itemTag, color);
    }

    /**
     * The avatar data is updated before the instance applies the color. The callback then stores
     * whatever color the instance reports for the type.
     */
    public void setColor(String itemColorType, FuColor color) {
        LogUtil.logD(TAG, "setColor " + itemColorType + " " + color.toString());
        fuAvatarInstance.setColorInAvatar(itemColorType, color);
        fuAvatarInstance.setColor(itemColorType, color, false, new ISetColorListener() {
            @Override
            public void onColorSet(String itemColorType, FuColor color) {
                fuAvatarInstance.setColorInAvatar(itemColorType, color);
            }
        });
    }

    /**
     * Bypasses the avatar instance: sets the "glass_alpha" value directly on the instance id of
     * the normal scene.
     */
    public void setGlassAlpha(double alpha) {
        SDKController.fuSetInstanceColorAlpha(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), "glass_alpha", (float) alpha);
    }

    public void setFuAvatarColor(String itemColorType, FuColor color) {
        synchronized (mLock) {
            fuAvatar.setColor(itemColorType, color);
        }
    }

    /**
     * Replaces the item on the instance and commits at once. Use setItemNotSubmit to batch several
     * changes before a single startTask.
     */
    public void setItem(String category, FuItem item) {
        fuAvatarInstance.setItem(category, item);
        fuController.startTask();
    }

    // 提供接口可以只替换 item 不提交 commit
    public void setItemNotSubmit(String category, FuItem item) {
        fuAvatarInstance.setItem(category, item);
    }

    public int setRotMode(int orientation, boolean withTrackZRange, float x, float y, float z) {
        return fuController.setRotMode(orientation, withTrackZRange, x, y, z);
    }

    /**
     * Synchronized on this, not on mLock. When no avatar bind is pending, any earlier request is
     * cancelled and a new one is posted 50 ms later, so rapid mode changes collapse into a single
     * icon render.
     */
    public synchronized void setRenderMode(BaseFuController.RenderMode mRenderMode) {
        if (!avatarMethodCalled) {
            iconRenderHandler.removeCallbacksAndMessages(null);
            iconRenderHandler.postDelayed(new DealIconRenderRunnable(this), 50);
            avatarMethodCalled = false;
        }
        fuController.setRenderMode(mRenderMode);
    }

    public BaseFuController.RenderMode getRenderMode() {
        return fuController.getRenderMode();
    }

    public void enableBackgroundColor(boolean enable) {
        fuController.enableBackgroundColor(enable);
    }

    public void setBackgroundColor(int r, int g, int b, int alpha) {
        fuController.setBackgroundColor(r, g, b, alpha);
    }

    /**
     * Progress polling in Render restarts only once the queued flag reset runs on the controller's
     * queue.
     */
    public void animationStart(int sceneId) {
        fuController.animationStart(sceneId);
        queueNext(new Runnable() {
            @Override
            public void run() {
                aniPlayOver = false;
            }
        });
    }

    public void animationPause() {
        fuController.animationPause(FuFaceunity.getNormalScene());
    }

    public void animationStop() {
        fuController.animationStop();
    }

    /**
     * Re-arms the animation progress polling in Render in the same way as animationStart.
     */
    public void animationReset(int sceneId) {
        fuController.animationReset(sceneId);
        queueNext(new Runnable() {
            @Override
            public void run() {
                aniPlayOver = false;
            }
        });
    }

    public void resetAvatar() {
        fuController.clearTraceFaceData();
    }

    public void setInstanceFaceProcessorTranslationSensitivity(float sensitivity, float z, float minScale, float maxScale) {
        fuAvatarInstance.setInstanceFaceProcessorTranslationSensitivity(sensitivity, z, minScale, maxScale);
    }

    public void setCameraAnimationTransitionTime(int sceneId, float secondTime) {
        fuController.setCameraAnimationTransitionTime(sceneId, secondTime);
    }

    public void setCameraAnimationUseTransitionProgress(boolean useProgress) {
        fuController.setCameraAnimationUseTransitionProgress(FuFaceunity.getNormalScene(), useProgress);
    }

    /**
     * Values outside 0 to 1 are ignored. For example, 1.2 leaves the transition progress
     * unchanged.
     */
    public void setCameraAnimationTransitionProgress(float progress) {
        if (progress > 1 || progress < 0) {
            return;
        }
        fuController.setCameraAnimationTransitionProgress(FuFaceunity.getNormalScene(), progress);
    }

    public double getCameraAnimationProgress(int sceneId) {
        return fuController.getCameraAnimationProgress(sceneId);
    }

    public void setHeadRotDeltaX(float headRotDeltaX) {
        fuController.setHeadRotDeltaX(headRotDeltaX);
    }

    public void setEyeRotDeltaX(float deltaX) {
        fuController.setEyeRotDeltaX(deltaX);
    }

    public FuController getFuController() {
        return fuController;
    }

    public int getFaceNum() {
        return fuController.isTracking();
    }

    public float[] getRotationData() {
        return fuController.getRotationData();
    }

    public float[] getFaceRect() {
        return fuController.getFaceRectData();
    }

    public float[] getExpressionData() {
        return fuController.getExpressionData();
    }

    public void setLevel(double level) {
        fuController.setShadowPcfLevel(level);
    }

    public void setShadowSampleOffset(double shadowSampleOffset) {
        fuAvatarInstance.setShadowSampleOffset(shadowSampleOffset);
    }

    public float[] getHeadCenterScreenCoordinate(int sceneId) {
        return fuAvatarInstance.getHeadCenterScreenCoordinate(sceneId);
    }

    public float[] getTongueData() {
        return fuController.getTongueData();
    }

    public float[] getRotationEuler() {
        return fuController.getRotationEuler();
    }

    public void setTrackTransitionTime(int trackTransitionTime) {
        fuController.setTrackTransitionTime(trackTransitionTime);
    }

    public void setNoTrackTransitionTime(int noTrackTransitionTime) {
        fuController.setNoTrackTransitionTime(noTrackTransitionTime);
    }

    public void setTrackZRange(float angle) {
        RenderHelper.getHelper().setTrackZRange(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), angle);
    }

    /**
     * Clears the avatar list and drops the controller, so most methods that forward to
     * fuController cannot be used afterwards.
     */
    public void release() {
        avatarsManager.clear();
        fuController = null;
    }

    /**
     * onLoadEnd fires on every completion while a listener is set. initEnd is queued only on the
     * first such completion, and the queued runnable reads the listener field when it runs.
     */
    @Override
    public void onComplete() {
        synchronized (mLock) {
            if (listener != null) {
                listener.onLoadEnd();
                if (isCreate) {
                    fuController.queueNextEvent(new Runnable() {
                        @Override
                        public void run() {
                            listener.initEnd();
                        }
                    });
                    isCreate = false;
                }
            }
        }
    }

    /**
     * Clearing the flag lets setRenderMode schedule delayed icon renders again once the avatar has
     * finished binding.
     */
    @Override
    public void avatarBindEnd(boolean isFuAvatarTask) {
        avatarMethodCalled = false;
        if (listener != null) {
            LogUtil.logShowI(TAG, "avatarBindEnd isFuAvatarTask :" + isFuAvatarTask);

            listener.avatarBindEnd(isFuAvatarTask);
        }
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public float getAnimationProgress() {
        return fuAvatarInstance.getAnimationProgress();
    }

    /**
     * Runs the event on the controller's queue rather than on the caller's thread.
     */
    public void queueNext(Runnable fuEvent) {
        fuController.queueEvent(fuEvent);
    }

    public void startRecord(int width, int height) {
        recordHelper.startRecording(width, height);
    }

    public void stopRecord() {
        recordHelper.stopRecording();
    }

    public void cancelRecord() {
        recordHelper.cancel();
    }

    public void quickRecording(int frame) {
        quickRecording(frame, null);
    }

    /**
     * Runs on the controller's queue. A non-empty datePath makes the segmentation background
     * bundle load that image, centers the avatar on its head's screen position, and switches the
     * recorder to a PNG background. The background image is released after recording only if a
     * bundle handle above zero was created.
     */
    public void quickRecording(final int frame, final String datePath) {
        fuController.queueEvent(new Runnable() {
            @Override
            public void run() {
                int normalScene = FuFaceunity.getNormalScene();
                int backgroundBundle = 0;
                if (!TextUtils.isEmpty(datePath)) {
                    backgroundBundle = FuController.CreateItem(contextWeakReference.get(), "others/bg_segment.bundle");
                    // 绑定到场景上
                    SDKController.bindItemsToScene(normalScene, new int[]{backgroundBundle});
                    // 修改背景
                    fuController.loadBackgroundImage(normalScene, backgroundBundle, datePath);
                    float[] headCenterScreenCoordinate = getHeadCenterScreenCoordinate(normalScene);
                    fuController.updateAvatarCenter(headCenterScreenCoordinate[0], headCenterScreenCoordinate[1]);
                    recordHelper.updateUsePngBgState(true);
                }

                fuAvatarInstance.quickRecording(frame, recordHelper);

                // 录制结束将专用背景删除
                if (backgroundBundle > 0) {
                    LogUtil.logD(TAG, "quickRecording releaseImage");
                    fuController.mBackgroundUtil.releaseImage(normalScene);
                }
            }
        });
    }

    /**
     * Holds the ordered list of avatar directories and the position of the one being shown.
     */
    public interface AvatarsManager {
        void init(List<String> avatarList);

        List<String> getAvatarList();

        String getDirAndShow(int index);

        String getShowingDir();

        int getShowIndex();

        void insertAvatar(int id, String name);

        void updateShowing(int dbIndex, String dir);

        void updateShowing(String showingDir);

        void clear();
    }

    public interface OnCompleteListener {
        //bundle加载完成
        void onLoadEnd();

        //添加以及绑定完成
        void avatarBindEnd(boolean isFuAvatarTask);

        //初始化完成
        void initEnd();

        void onAniProgressListener(float progress);

        //表情动作播放完成
        void onAniPlayOver();

        void avatarBindAndRenderEnd(String fuAvatarTag);
    }

    public interface InsertDBHelperCallback {
        /**
         * 将形象添加到数据库。
         *
         * @param dir 保存的形象目录
         * @return 返回形象数据库所在的序号，在初始化列表时使用。 {@link FuManager#initAvatarList(List)}
         */
        int insertDB(String dir);
    }

    /**
     * Holds the manager softly, so a collected manager turns the run into a no-op. It runs on the
     * icon thread and queues the GL work on the controller's queue instead of running it there.
     */
    static class DealIconRenderRunnable implements Runnable {
        private final SoftReference<FuManager> softReference;

        public DealIconRenderRunnable(FuManager fuManager) {
            softReference = new SoftReference<>(fuManager);
        }

        @Override
        public void run() {
            final FuManager fuManager = softReference.get();
            if (fuManager != null)
                fuManager.queueNext(new Runnable() {
                    @Override
                    public void run() {
                        fuManager.fuController.glAvatarExecution(0, false);
                    }
                });
        }
    }

    /**
     * A plain Handler on the icon thread's looper. It is used only to post the delayed request and
     * to cancel it.
     */
    static class DealIconRenderHandler extends Handler {
        public DealIconRenderHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * In create, an unset converter becomes DefaultFuColorConverter, an unset AvatarsManager
     * becomes the default list manager, and an unset recorder becomes the GIF default. The bitmap
     * factory is passed on as given, even when null.
     */
    public static class Builder {
        AvatarsManager avatarsManager;
        BackgroundUtil.BackgroundBitmapFactory backgroundBitmapFactory;
        FuColorConverterInterface colorConverter;
        IRecord recordHelper;

        public void setAvatarsManager(AvatarsManager avatarsManager) {
            this.avatarsManager = avatarsManager;
        }

        public void setBackgroundBitmapFactory(BackgroundUtil.BackgroundBitmapFactory backgroundBitmapFactory) {
            this.backgroundBitmapFactory = backgroundBitmapFactory;
        }

        public void setColorConverter(FuColorConverterInterface converter) {
            colorConverter = converter;
        }

        public void setRecordHelper(IRecord recordHelper) {
            this.recordHelper = recordHelper;
        }

        public FuManager create(Context context) {
            FuManager fuManager = new FuManager(context);
            if (this.colorConverter == null)
                this.colorConverter = new DefaultFuColorConverter();
            fuManager.setFuColorConverter(this.colorConverter);
            if (this.avatarsManager == null)
                this.avatarsManager = new DefaultAvatarListManager();
            fuManager.setAvatarsManager(this.avatarsManager);
            fuManager.setBitmapFactory(this.backgroundBitmapFactory);
            fuManager.setRecordHelper(this.recordHelper);
            return fuManager;
        }
    }

    /**
     * Keeps the caller's list by reference, so insertAvatar and clear also change the list passed
     * to init.
     */
    private static class DefaultAvatarListManager implements AvatarsManager {
        boolean initialize = false;
        private List<String> avatarList = null;
        private int showIndex;

        @Override
        public void init(List<String> avatarList) {
            this.initialize = true;
            this.avatarList = avatarList;
        }

        @Override
        public List<String> getAvatarList() {
            return this.avatarList;
        }

        /**
         * Before init, returns null and leaves showIndex unchanged.
         */
        @Override
        public String getDirAndShow(int index) {
            if (this.initialize) {
                this.showIndex = index;
                return this.avatarList.get(index);
            }
            return null;
        }

        @Override
        public String getShowingDir() {
            return this.avatarList.get(this.showIndex);
        }

        @Override
        public int getShowIndex() {
            return this.showIndex;
        }

        /**
         * Inserts at position id, shifting later entries. An id larger than the list size makes
         * List.add throw IndexOutOfBoundsException.
         */
        @Override
        public void insertAvatar(int id, String name) {
            if (this.initialize) {
                this.avatarList.add(id, name);
            }
        }

        /**
         * Only the index is stored; the directory argument is ignored.
         */
        @Override
        public void updateShowing(int dbIndex, String dir) {
            this.showIndex = dbIndex;
        }

        @Override
        public void updateShowing(String showingDir) {
            if (this.initialize && this.avatarList.contains(showingDir))
                this.showIndex = this.avatarList.indexOf(showingDir);
        }

        @Override
        public void clear() {
            if (this.initialize) {
                this.avatarList.clear();
                this.avatarList = null;
                this.initialize = false;
            }
        }
    }
}
