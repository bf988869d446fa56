/*
 * Drives an avatar rendering SDK: it loads bundle items into a normal scene and an icon scene,
 * switches between render modes, and runs avatar loading work in batches. Work is queued with
 * addTask and moved in one batch by startTask to the item handler, with each entry also kept in
 * runningQueue. Each glAvatarExecution or glSceneExecution callback removes one running entry.
 * When none remain, the next batch starts or, if nothing waits, icon-mode entry runs. taskComplete
 * counts down the batch, then commits the avatar and notifies the LoadCompleteListener. Nothing is
 * dispatched until initialisation sets isCreate, and onSurfaceDestroyed tears down the handler,
 * pool, icon delegate and queues.
 */
package com.faceunity.fupta.base;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.fupta.base.entity.BundleState;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.IdleRunnable;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.base.icon.IconRenderDelegate;
import com.faceunity.fupta.base.icon.inte.IIconRenderController;
import com.faceunity.fupta.base.util.FuIdleTaskHandler;
import com.faceunity.fupta.base.util.FuItemHandler;
import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.config.Constant;
import com.faceunity.fupta.config.IconCameraConfig;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.AppGlobals;
import com.faceunity.fupta.utils.BackgroundUtil;
import com.faceunity.fupta.utils.BitmapUtil;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FuController extends BaseFuController {

    private final static String TAG = FuController.class.getSimpleName();

    /**
     * A running batch older than this is dropped by startTask, so a stalled frame cannot block
     * later batches forever.
     */
    private static final int TASK_TIMEOUT = 2000; // 单位ms
    /**
     * Static, so one pool is shared by every controller: constructing a new controller shuts down
     * the previous pool, and onSurfaceDestroyed sets it to null.
     */
    private static volatile ThreadPoolExecutor poolExecutor;
    private final ControllerParam controllerParam;
    private LoadCompleteListener loadCompleteListener;
    /**
     * Tasks added by addTask that have not yet been handed to the item handler; startTask drains
     * it completely each time it dispatches.
     */
    private ConcurrentLinkedQueue<Runnable> waitRunQueue = new ConcurrentLinkedQueue<>();
    /**
     * One entry per dispatched task still in flight; dealOtherTask removes one entry per bind
     * callback, and a non-empty queue makes isDealTask true.
     */
    private ConcurrentLinkedQueue<Runnable> runningQueue = new ConcurrentLinkedQueue<>();
    /**
     * Time of the last batch dispatch, compared against TASK_TIMEOUT in startTask.
     */
    private long lastTaskExecuteTime = 0;
    private WeakReference<Context> mContext;
    private FuItemHandler fuItemHandler;
    private FuColorConverterInterface fuColorConverter;
    /**
     * Remaining tasks of the current batch: startTask sets it to the batch size, and taskComplete
     * counts it down without going below zero.
     */
    private AtomicInteger taskNum;
    /**
     * Task info kept from an avatar task that finished before the batch ended, so the final
     * commitAvatar uses it even when the last task brings none.
     */
    private FuBaseInstance.TaskInfoBean currentBatchTaskInfo;

    protected IconRenderDelegate iconRenderDelegate;
    protected final IIconRenderController iconRenderController;
    protected List<FuAvatarInstance> _avatarInstanceList;
    protected List<FuSceneInstance> _sceneList;
    private final FuIdleTaskHandler fuIdleTaskHandler;
    /**
     * Runnable returned by exitICONRender when leaving an icon mode; executeIdleTask removes it
     * from the event queue if another icon mode is entered before it ran.
     */
    private Runnable iconExitRunnable;

    /**
     * Only a weak reference to the context is kept, so getContext falls back to the application
     * once the caller's context is collected.
     */
    public FuController(Context context) {
        mContext = new WeakReference<>(context);

        fuItemHandler = FuItemHandler.create();
        iconRenderDelegate = new IconRenderDelegate(this);
        iconRenderController = iconRenderDelegate.create();
        fuIdleTaskHandler = new FuIdleTaskHandler();

        taskNum = new AtomicInteger(0);
        controllerParam = new ControllerParam();
        // The pool gets one core thread per processor. With an unbounded LinkedBlockingQueue a
        // ThreadPoolExecutor never grows past its core size, so extra tasks wait in the queue.
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // Any pool left from an earlier controller is shut down before the static field is
        // replaced; its queued tasks still finish, but it accepts no new ones.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
        }
        // Tasks rejected after shutdown go to DiscardPolicyHandler, which only logs them, so their
        // futures never complete.
        poolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                Integer.MAX_VALUE,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                Executors.defaultThreadFactory(),
                new DiscardPolicyHandler()
        );
        // Initialisation runs synchronously on the calling thread, so the constructor returns only
        // after all scenes and config items exist or an exception has been logged.
        initController(context);
    }

    /**
     * 初始化faceunity sdk，加载证书
     */

    public static boolean init(final Context context, final byte[] authpack, final boolean isOffline) {
        // Face tracking is enabled by default; delegates to the four-argument overload.
        return init(context, authpack, true, isOffline);
    }

    /**
     * Returns false and logs the message when RenderHelper setup throws for any reason, for
     * example a rejected authpack, and true otherwise.
     */
    public static boolean init(final Context context, final byte[] authpack, boolean needFaceTrack, final boolean isOffline) {
        try {
            RenderHelper.getHelper().setUp(context, authpack, needFaceTrack, "sdk_assets/ai_face_processor_e47_s1.bundle", isOffline);
        } catch (Exception e) {
            LogUtil.logShowE(TAG, e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * The steps below run in a fixed order: reset, controller item, both scenes, normal scene
     * setup, icon scene setup, then a return to the normal scene. SDK calls that take no scene act
     * on whichever scene was entered last.
     */
    private void initController(final Context context) {
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception skips the rest of the setup and is only logged, so this run leaves
                // isCreate unset and startTask keeps refusing to dispatch.
                try {
                    // 初始化FU
                    FuFaceunity.reset();
                    long start = System.currentTimeMillis();
                    //初始化控制item
                    _controller = CreateItem(context, "sdk_assets/controller_cpp.bundle");
                    // The controller item handle is registered with RenderHelper before any scene
                    // is created.
                    RenderHelper.getHelper().putControllerHandle(_controller);

                    FuFaceunity.SCENE_NORMAL = FuFaceunity.fuCreateScene(); //初始化默认场景
                    // A negative id means scene creation failed; it is logged but setup continues
                    // with the bad id.
                    if (FuFaceunity.SCENE_NORMAL < 0) {
                        LogUtil.logE(TAG, "create SCENE_NORMAL error");
                    }

                    FuFaceunity.SCENE_ICON = FuFaceunity.fuCreateScene(); //初始化icon 场景
                    if (FuFaceunity.SCENE_ICON < 0) {
                        LogUtil.logE(TAG, "create SCENE_ICON error");
                    }
                    // Called once both scene ids exist; it does nothing in this class.
                    updateCameraGraph();
                    // Compiled shader programs are cached in Constant.shaderPath.
                    SDKController.fuEnableBinaryShaderProgram(true);
                    SDKController.fuSetBinaryShaderProgramDirectory(Constant.shaderPath);


                    configItem = CreateItem(context, "others/controller_config.bundle");
                    RenderHelper.getHelper().putControllerHandle(configItem);

                    long time = System.currentTimeMillis();
                    LogUtil.logI(TAG, "controller and config create time: " + (time - start));

                    //初始化默认场景数据
                    int normalScene = FuFaceunity.getNormalScene();
                    // The normal scene must be entered before its instance id is created and its
                    // config item bound.
                    enterScene(normalScene);
                    if (FuFaceunity.createInstanceId(normalScene) < 0) { //初始化场景对应的instance id
                        LogUtil.logE(TAG, "create SCENE_NORMAL_INSTANCE_ID error");
                    }

                    // Slot 1 of mItemsArray holds the controller item; loadEffect uses slot 2.
                    mItemsArray[1] = _controller;
                    SDKController.bindItemsToScene(normalScene, new int[]{configItem});
                    SDKController.enableShadow(normalScene, true);
                    // Sets four-times anti-aliasing by default; loadEffect switches it to 0 when
                    // an effect item loads.
                    SDKController.setMultiSamples(4); //设置默认抗锯齿4倍率
                    // Stored as 0.5, and CameraAnimationGraph receives half of that, 0.25.
                    setCameraAnimationTransitionTime(normalScene, 0.5f);
                    SDKController.setFaceProcessorFov(8.6f);
                    long time1 = System.currentTimeMillis();
                    LogUtil.logI(TAG, "normal scene params init time : " + (time1 - time));

                    // 初始化icon 配置
                    configIconItem = CreateItem(context, "others/controller_config_for_icon_scene.bundle");
                    // The icon config item gets a handle distinct from the normal scene config
                    // item.
                    RenderHelper.getHelper().putControllerHandle(configIconItem);
                    long time2 = System.currentTimeMillis();
                    LogUtil.logI(TAG, "icon config init time : " + (time2 - time1));

                    // 初始化icon 相机
                    createCameraItem(context);
                    long time3 = System.currentTimeMillis();
                    LogUtil.logI(TAG, "icon camera init time : " + (time3 - time2));


                    // 初始化icon 数据
                    int iconScene = FuFaceunity.getIconScene();
                    // The icon scene is entered so the instance id and the binding below apply to
                    // it, not to the normal scene.
                    enterScene(iconScene);
                    if (FuFaceunity.createInstanceId(iconScene) < 0) { //初始化场景对应的instance id
                        LogUtil.logE(TAG, "create SCENE_ICON_INSTANCE_ID error");
                    }


                    SDKController.bindItemsToScene(iconScene, new int[]{configIconItem});
                    // No camera transition in the icon scene, so icon renders jump straight to the
                    // target camera.
                    setCameraAnimationTransitionTime(iconScene, 0);
                    SDKController.enableBackgroundColor(iconScene, true);
                    // Icons are rendered without face tracking, while shadow and background colour
                    // stay on.
                    SDKController.enableFaceProcessor(iconScene, false);
                    SDKController.enableShadow(iconScene, true);

                    // The normal scene is re-entered last, so scene-less SDK calls made after init
                    // target the normal scene.
                    int normalScene1 = FuFaceunity.getNormalScene();
                    enterScene(normalScene1);
                    long time4 = System.currentTimeMillis();
                    LogUtil.logI(TAG, "icon scene params init time: " + (time4 - time3));
                    LogUtil.logI(TAG, "controller create total time  : " + (time4 - start));
                    // isCreate is set only after every step succeeded; startTask then dispatches
                    // whatever addTask queued during setup.
                    isCreate.set(true);
                    startTask();
                } catch (Exception e) {
                    LogUtil.logE(TAG, "initController exception " + e.getMessage());
                }


            }
        };
        initRunnable.run();
    }

    private static void createCameraItem(Context context) {
        // Earlier camera ids are released first, so calling this again replaces rather than
        // duplicates the camera items.
        IconCameraConfig.releaseCameraIds();
        // Each camera bundle path gets its own item; a failed load stores item id 0 for that path.
        for (String s : IconCameraConfig.getCameraPath()) {
            IconCameraConfig.setCameraItem(s, CreateItem(context, s));
        }
    }


    /**
     * Leaves the old mode through dealChangeMode, configures the new mode, then either commits the
     * avatar or dispatches queued tasks. The result is true only when queued tasks were dispatched
     * as a batch.
     */
    @Override
    public boolean setRenderMode(final RenderMode mode) {

        boolean isStartTaskInBatches = false;//判断是否分批提交任务
        // Starts at false; dealChangeMode returns true when leaving AR, Camera or Picture for
        // another mode.
        boolean isCommitAvatar = dealChangeMode(mode, false);
        // The transition helper sees both old and new modes before _renderMode is overwritten at
        // the end.
        modeChangeTransition.modeChange(_renderMode, mode);

        switch (mode) {
            // AR and the exit side in dealChangeMode both use index 0 of the avatar and scene
            // lists, so each list needs at least one entry.
            case AR:
                setCameraRenderState();
                setNeedTrackFace(true);
                // AR turns face tracking on and moves both the first avatar and the first scene
                // into AR.
                _avatarInstanceList.get(0).enterAR();
                _sceneList.get(0).enterARScene();
                break;
            // Camera renders the camera feed without face tracking and unbinds scene and avatar
            // items through enterCameraMode.
            case Camera:
                setCameraRenderState();
                setNeedTrackFace(false);
                enterCameraMode();
                isCommitAvatar = true;
                break;
            case Nama:
            // Nama and Avatar defer tracking and background changes to a bind event only when an
            // avatar commit is pending.
            case Avatar:
                setDrivenWithoutCameraRenderState(isCommitAvatar);
                break;
            case Ani:
            case Edit:
            case HOME_AVATAR:
                // Icon modes stop camera rendering and prepare the icon controller. The flags set
                // here make executeIdleTask call enterICONRender once the running tasks are done.
                setEnableRenderCamera(false);
                iconRenderDelegate.exchangeMode();
                iconRenderController.prepare();
                isChangeMode = true;
                taskIsExecutedByModeChanged.set(false);
                break;
            case Picture:
                enterPicture();
                isCommitAvatar = true;
                break;
            default:
                break;
        }
        // Set only after dealChangeMode and the switch, which both read the previous mode from
        // _renderMode.
        _renderMode = mode;


        // With no queued tasks the avatar is committed straight away; otherwise the queued tasks
        // are dispatched as a batch, and taskComplete commits once they finish.
        if (waitRunQueue.isEmpty()) {
            commitAvatar();
        } else if (!waitRunQueue.isEmpty()) {
            startTask();
            isStartTaskInBatches = true;
        } else if (isCommitAvatar) {
            commitAvatar();
        }


        return isStartTaskInBatches;
    }

    /**
     * When isBindQueue is true, face tracking and background colour are applied by a bind event,
     * in step with the pending avatar commit, instead of immediately.
     */
    private void setDrivenWithoutCameraRenderState(boolean isBindQueue) {
        setEnableRenderCamera(false);

        if (isBindQueue) {
            addBindEvent(new Runnable() {
                @Override
                public void run() {
                    setNeedTrackFace(true);
                    enableBackgroundColor(true);
                }
            });
        } else {
            setNeedTrackFace(true);
            enableBackgroundColor(true);
        }
    }

    /**
     * Background colour is turned off and camera rendering on in one bind event, so both changes
     * land together.
     */
    private void setCameraRenderState() {
        addBindEvent(new Runnable() {
            @Override
            public void run() {
                enableBackgroundColor(false);
                setEnableRenderCamera(true);
            }
        });
    }

    /**
     * Returns whether leaving the current mode needs an avatar commit. On the first call
     * _renderMode is still null and the given flag is returned unchanged.
     */
    private boolean dealChangeMode(RenderMode mode, boolean isCommitAvatar) {
        if (_renderMode == null)
            return isCommitAvatar;
        switch (_renderMode) {
            // AR to AR returns early; leaving AR stops tracking and takes the first avatar and
            // scene out of AR.
            case AR:
                if (!mode.equals(RenderMode.AR)) {
                    setNeedTrackFace(false);
                    _avatarInstanceList.get(0).exitAR();
                    _sceneList.get(0).exitARScene();
                    isCommitAvatar = true;
                } else {
                    return isCommitAvatar;
                }
                break;
            // Leaving Camera rebinds the items through exitCameraMode.
            case Camera:
                if (!mode.equals(RenderMode.Camera)) {
                    exitCameraMode();
                    isCommitAvatar = true;
                }

                // Going from Camera to AR or Avatar also queues restoring the first avatar's
                // colour.
                if (mode.equals(RenderMode.AR) || mode.equals(RenderMode.Avatar)) {
                    addBindEvent(new Runnable() {
                        @Override
                        public void run() {
                            _avatarInstanceList.get(0).setAvatarColor(true);
                        }
                    });
                }
                break;
            // Leaving Nama only stops face tracking and asks for no commit.
            case Nama:
                if (!mode.equals(RenderMode.Nama))
                    setNeedTrackFace(false);
                break;
            // Leaving Picture releases every scene and avatar instance except the first through
            // releaseGroupAll.
            case Picture:
                if (!mode.equals(RenderMode.Picture)) {
                    exitPicture();
                    isCommitAvatar = true;
                } else
                    return isCommitAvatar;
                break;
            case Ani:
            case Edit:
            case HOME_AVATAR:
                LogUtil.logD(TAG, "lastMode=" + _renderMode + " currentMode=" + mode);
                // Switching between different icon modes, or out of them, keeps the runnable from
                // exitICONRender so a later icon entry can cancel it.
                if (!mode.equals(_renderMode)) {
                    iconExitRunnable = iconRenderController.exitICONRender();
                } else {
                    return isCommitAvatar;
                }
                break;
            default:
                break;
        }
        return isCommitAvatar;
    }


    /**
     * Synchronized so two callers cannot split one batch. The recursive call inside takes the same
     * monitor again, which Java's reentrant locks allow.
     */
    @Override
    public synchronized boolean startTask() {
        // Before initController finishes, tasks stay in waitRunQueue and the method returns false.
        if (!isCreate.get())
            return false;
        String msg = "startTask:" + waitRunQueue.size() + " running:" + runningQueue.size();
        LogUtil.logI(TAG, msg);
        // While a batch is running nothing new is dispatched. The only exception is a batch older
        // than TASK_TIMEOUT: the running queue is cleared and the recursive call dispatches the
        // waiting tasks, yet this call still returns false.
        if (isDealTask()) {
            LogUtil.logI(TAG, "hasRunning task :" + runningQueue.size());
            // Example: a batch dispatched at t=1000 ms and still running at t=3500 ms is 2500 ms
            // old, over 2000, so it is dropped.
            if (System.currentTimeMillis() - lastTaskExecuteTime > TASK_TIMEOUT) {
                runningQueue.clear();
                startTask();
                LogUtil.logE("taskTimeOut", " task is time out , frame is blocking");
            }
            return false;
        }
        // Example: three queued tasks set taskNum to 3, move all three into runningQueue and send
        // each to the item handler. An empty wait queue dispatches nothing but still returns true.
        if (!waitRunQueue.isEmpty()) {
            taskNum.set(waitRunQueue.size());
            while (!waitRunQueue.isEmpty()) {
                Runnable poll = waitRunQueue.poll();
                if (poll != null) {
                    runningQueue.offer(poll);
                    fuItemHandler.sendMsg(poll);
                }
            }
            // The timeout clock restarts only when a batch was actually sent.
            lastTaskExecuteTime = System.currentTimeMillis();
        }
        return true;
    }


    /**
     * True while at least one dispatched task has not been matched by a bind callback.
     */
    boolean isDealTask() {
        return !runningQueue.isEmpty();
    }

    private void dealOtherTask() {
        // Removes the head entry, not a particular task; only the number of entries left matters.
        runningQueue.poll();

        LogUtil.logI(TAG, "dealOtherTask:" + runningQueue.size());
        // The next batch starts only when the running queue is empty.
        if (isDealTask())
            return;
        startTask();
    }

    @Override
    public FuAvatarInstance createAvatarInstance() {
        return FuAvatarInstance.Create(this);
    }

    /**
     * The index must be below the list size; the instance is released before it is removed from
     * the list.
     */
    @Override
    public void releaseAvatarInstance(int groupInstanceId) {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 0 && _avatarInstanceList.size() > groupInstanceId) {
            _avatarInstanceList.get(groupInstanceId).release();
            _avatarInstanceList.remove(groupInstanceId);
        }

    }

    @Override
    public FuAvatarInstance getAvatarInstance(int i) {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 0 && _avatarInstanceList.size() > i) {
            return _avatarInstanceList.get(i);
        }
        return null;
    }

    public FuSceneInstance getSceneInstance(int i) {
        if (_sceneList != null && _sceneList.size() > 0 && _sceneList.size() > i) {
            return _sceneList.get(i);
        }
        return null;
    }

    /**
     * Returns 0 when the list was never created.
     */
    @Override
    public int getCurrentAvatarInstanceCount() {
        return _avatarInstanceList != null && _avatarInstanceList.size() > 0 ? _avatarInstanceList.size() : 0;
    }

    /**
     * The list is created lazily. Adding the same instance again is ignored, and each call still
     * queues the bind event.
     */
    @Override
    public void addCurrentAvatarInstance(final FuAvatarInstance fuAvatarInstance) {
        if (null == _avatarInstanceList) {
            _avatarInstanceList = new ArrayList<>();
        }
        // In AR mode the bind event puts the new avatar into AR, and it reapplies face tracking
        // when isNeedTrackFace is set.
        addBindEvent(new Runnable() {
            @Override
            public void run() {
                switch (_renderMode) {
                    case AR:
                        fuAvatarInstance.setArMode(true);
                        break;
                }

                if (isNeedTrackFace) {
                    setNeedFaceTrackWithoutGlContext(isNeedTrackFace);
                }
            }
        });
        if (!_avatarInstanceList.contains(fuAvatarInstance)) {
            _avatarInstanceList.add(fuAvatarInstance);
        }
    }

    /**
     * Entries are matched by instance ID rather than by object; each match is released and then
     * removed.
     */
    @Override
    public void removeCurrentAvatarInstance(FuAvatarInstance mFUAvatarInstance) {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                if (_avatarInstanceList.get(i).getInstanceID() == mFUAvatarInstance.getInstanceID()) {
                    _avatarInstanceList.get(i).release();
                    _avatarInstanceList.remove(i);
                }
            }
        }
    }

    @Override
    public void removeCurrentAvatarInstance(int i) {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 0 && _avatarInstanceList.size() > i) {
            _avatarInstanceList.get(i).release();
            _avatarInstanceList.remove(i);
        }
    }

    /**
     * 仅供外部调用，内部不使用
     */
    @Override
    public FuAvatarInstance getCurrentAvatarInstance(int i) {
        if (null != _avatarInstanceList && _avatarInstanceList.size() > 0 && _avatarInstanceList.size() > i) {
            return _avatarInstanceList.get(i);
        } else
            return null;
    }

    @Override
    public FuSceneInstance createSceneInstance() {
        return FuSceneInstance.Create(this);
    }


    @Override
    public void setCurrentSceneInstance(FuSceneInstance fuSceneInstance) {
        if (null == _sceneList) {
            _sceneList = new ArrayList<>();
        }
        if (!_sceneList.contains(fuSceneInstance)) {
            _sceneList.add(fuSceneInstance);
        }
    }
    /**
     * The scene added most recently counts as current; null when no scene was set.
     */
    @Override
    public FuSceneInstance getCurrentSceneInstance() {
        if (null != _sceneList && _sceneList.size() > 0) {
            return _sceneList.get(_sceneList.size() - 1);
        } else
            return null;
    }

    @Override
    public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    /**
     * Null or empty ids do nothing. Otherwise the avatar items are unbound from the icon scene's
     * instance, and the normal scene is re-entered so later calls target it.
     */
    public void notifyIconController(int[] avatarIds) {
        int iconScene;
        if (avatarIds != null && avatarIds.length > 0) {
            iconScene = FuFaceunity.getIconScene();
            enterScene(iconScene);
            SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(iconScene), avatarIds);
            enterScene(FuFaceunity.getNormalScene());
        }
    }

    public void setZeroAlpha(boolean isZeroAlpha) {
        if (mBackgroundUtil != null)
            mBackgroundUtil.setZeroAlpha(isZeroAlpha);
    }


    /**
     * Runs on the item handler: the new item is created before the one in slot 2 is destroyed.
     * DestroyItem ignores ids of 0 or below, so the first load destroys nothing.
     */
    @Override
    public void loadEffect(final String effectName) {
        Runnable loadEffectRunnable = new Runnable() {
            @Override
            public void run() {
                int newItem = CreateItem(getContext(), effectName);
                DestroyItem(mItemsArray[2]);
                mItemsArray[2] = newItem;

                // A loaded effect switches multisampling off; a failed load leaves it as it was.
                if (newItem > 0)
                    SDKController.setMultiSamples(0);
            }
        };
        fuItemHandler.sendMsg(loadEffectRunnable);
    }


    @Override
    public void animationPlay(final boolean isOnce) {
        if (null != _avatarInstanceList && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                _avatarInstanceList.get(i).animationPlay(isOnce);
            }
        }

    }

    @Override
    public void animationStart(int sceneId) {
        if (null != _avatarInstanceList && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                _avatarInstanceList.get(i).animationStart(sceneId);
            }
        }
    }

    @Override
    public void animationPause(int sceneId) {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                _avatarInstanceList.get(i).animationPause(sceneId);
            }
        }
    }

    /**
     * Stops animation in the normal scene for every avatar, whatever scene the others target.
     */
    @Override
    public void animationStop() {
        if (null != _avatarInstanceList && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                _avatarInstanceList.get(i).animationStop(FuFaceunity.getNormalScene());
            }
        }
    }

    /**
     * After resetting each avatar's animation, the dynamic bones of that scene's instance are
     * reset too.
     */
    public void animationReset(int sceneId) {
        if (null != _avatarInstanceList && _avatarInstanceList.size() > 0) {
            for (int i = 0; i < _avatarInstanceList.size(); ++i) {
                _avatarInstanceList.get(i).animationReset(sceneId);
            }
        }
        SDKController.resetInstanceDynamicBone(FuFaceunity.getInstanceId(sceneId), false);
    }

    /**
     * The flag is stored at once, since addCurrentAvatarInstance's bind event reads it, while the
     * SDK change is queued with queueEventNoLock.
     */
    @Override
    public void setNeedTrackFace(final boolean needTrack) {
        isNeedTrackFace = needTrack;
        queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                setNeedFaceTrackWithoutGlContext(needTrack);
            }
        });
    }

    /**
     * Enters the normal scene first so the face processor calls act on it.
     */
    protected void setNeedFaceTrackWithoutGlContext(boolean needFaceTrack) {
        int normalScene = FuFaceunity.getNormalScene();
        enterScene(normalScene);
        // Tracking is turned on only when requested and BaseFuController.isOpenFace is set; the
        // same result drives the processor and both transition toggles.
        boolean isFaceProcessor = needFaceTrack && BaseFuController.isOpenFace;
        SDKController.enableFaceProcessor(normalScene, isFaceProcessor);
        SDKController.enableFaceProcessorTransitionWhenLostFace(normalScene, isFaceProcessor);
        SDKController.enableFaceProcessorTransitionWhenDetectFace(normalScene, isFaceProcessor);


    }

    @Override
    public void clearTraceFaceData() {
        SDKController.resetInstanceFaceProcessorFilter(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()));
    }

    /**
     * Queued through queueEvent; setBackgroundColorEnable is the direct call.
     */
    @Override
    public void enableBackgroundColor(final boolean enable) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                setBackgroundColorEnable(enable);
            }
        });
    }

    public void setBackgroundColorEnable(boolean isEnable) {
        SDKController.enableBackgroundColor(FuFaceunity.getNormalScene(), isEnable);
    }

    /**
     * Queued; the normal scene is entered before the colour is set.
     */
    @Override
    public void setBackgroundColor(final int r, final int g, final int b, final int a) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                enterScene(FuFaceunity.getNormalScene());
                setBackgroundRGBA(r, g, b, a);
            }
        });
    }

    public void setBackgroundRGBA(int r, int g, int b, int a) {
        LogUtil.logI(TAG, "setBackgroundRGBA: [" + r + "," + g + "," + b + "," + a + "]");
        SDKController.setBackgroundColor(FuFaceunity.getNormalScene(), r, g, b, a);
    }

    /**
     * The factory is stored even when mBackgroundUtil does not exist yet, and forwarded only when
     * it does.
     */
    @Override
    public void setBitmapFactory(BackgroundUtil.BackgroundBitmapFactory bitmapFactory) {
        mBackgroundBitmapFactory = bitmapFactory;
        if (mBackgroundUtil != null) {
            mBackgroundUtil.setBitmapFactory(mBackgroundBitmapFactory);
        }
    }

    @Override
    public void setFuColorConverter(FuColorConverterInterface uColorConverter) {
        fuColorConverter = uColorConverter;
    }

    public FuColorConverterInterface getFuColorConverter() {
        return fuColorConverter;
    }

    /**
     * Only the normal scene's camera rendering is changed.
     */
    @Override
    public void setEnableRenderCamera(final boolean isEnable) {
        SDKController.enableRenderCamera(FuFaceunity.getNormalScene(), isEnable);
    }

    @Override
    public void setRotateAngleDelta(double[] rotate_angle_delta) {
        controllerParam.setRotate_angle_delta(rotate_angle_delta);
    }


    /**
     * The full value is stored in controllerParam while the graph receives half, for example 0.5
     * becomes 0.25.
     */
    @Override
    public void setCameraAnimationTransitionTime(int sceneId, float transTime) {
        controllerParam.setCamera_animation_transition_time(transTime);
        CameraAnimationGraph.setCameraTransitionTime(sceneId, transTime / 2);
    }

    @Override
    public void setCameraAnimationUseTransitionProgress(int sceneId, boolean enabel) {
        CameraAnimationGraph.enableCameraTransitionProgress(sceneId, enabel);
    }

    @Override
    public void setCameraAnimationTransitionProgress(int sceneId, float progress) {
        CameraAnimationGraph.setCameraTransitionProcess(sceneId, progress);
    }

    @Override
    public double getCameraAnimationProgress(int sceneId) {
        return CameraAnimationGraph.getCameraTransitionProgress(sceneId);
    }

    /**
     * The value is written to controllerParam first and read back for the SDK call; only the X
     * rotation is set, Y and Z are 0.
     */
    @Override
    public void setHeadRotDeltaX(float head_rot_delta_x) {
        controllerParam.setHead_rot_delta_x(head_rot_delta_x);
        SDKController.setInstanceFaceProcessorExtraRotation(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), controllerParam.getHead_rot_delta_x(), 0, 0);
    }

    @Override
    public void setEyeRotDeltaX(float eye_rot_delta_x) {
        controllerParam.setEye_rot_delta_x(eye_rot_delta_x);
        SDKController.setInstanceFaceProcessorExtraEyeRotation(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), eye_rot_delta_x, 0, 0);
    }

    @Override
    public void setShadowPcfLevel(double shadow_pcf_level) {
        controllerParam.setShadow_pcf_level(shadow_pcf_level);
        // The double is truncated for the SDK, for example 2.7 becomes level 2.
        SDKController.setInstanceShadowPCFLevel(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), (int) shadow_pcf_level);
    }

    /**
     * Counted in frames, for when a face is detected; setNoTrackTransitionTime sets the lost-face
     * counterpart.
     */
    @Override
    public void setTrackTransitionTime(int framesCount) {
        SDKController.setFaceProcessorTransitionTimeWhenDetectFace(FuFaceunity.getNormalScene(), framesCount);
    }

    @Override
    public void setNoTrackTransitionTime(int framesCount) {
        SDKController.setFaceProcessorTransitionTimeWhenLostFace(FuFaceunity.getNormalScene(), framesCount);
    }

    @Override
    public void setArModeHeadShadowIntensity(float HeadShadowIntensity) {
        SDKController.setARModeFakeShadowIntensity(FuFaceunity.getNormalScene(), HeadShadowIntensity);
    }

    /**
     * Base teardown runs first, then everything this class created.
     */
    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();
        LogUtil.logI(TAG, "onSurfaceDestroyed");
        // The item handler stops, so tasks already handed over but not yet run do not report
        // completion.
        fuItemHandler.quit();
        // The shared pool is shut down and nulled, so CreateItemWithThreadPool returns null from
        // now on, even for other controllers.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
            poolExecutor = null;
        }
        loadCompleteListener = null;
        AvatarBindAndRenderManager.getInstance().removeAvatarBindAndRenderListener();
        // The icon delegate is released and nulled.
        iconRenderDelegate.release();
        iconRenderDelegate = null;
        // Both queues are cleared, so pending tasks are dropped and isDealTask becomes false.
        waitRunQueue.clear();
        runningQueue.clear();

        // Clears the flag that made the manager wait for an avatar bind.
        AvatarBindAndRenderManager.getInstance().setNeedWaitAvatarBind(false);

    }

    /**
     * 更新小图宽高
     */
    static void updateIconWH(int ICON_SIZE_W, int ICON_SIZE_H) {
        // Writes the static icon size in BaseFuController, shared by all controllers.
        LogUtil.logD(TAG, "updateIconWH width:" + ICON_SIZE_W + " height:" + ICON_SIZE_H);
        BaseFuController.ICON_SIZE_H = ICON_SIZE_H;
        BaseFuController.ICON_SIZE_W = ICON_SIZE_W;

    }

    public ControllerParam getControllerParam() {
        return controllerParam;
    }

    /**
     * Returns only the item id, 0 when the load failed; use CreateItemWithErrorMessage for the
     * reason.
     */
    public static int CreateItem(Context context, String path) {
        return CreateItemWithErrorMessage(context, path).getItemId();
    }


    /**
     * 根据 item 路径创建 item
     * 状态码：0 成功，1 路径为空，2 文件内容为空，3 加载失败
     */
    protected static BundleState CreateItemWithErrorMessage(Context context, String path) {
        // Returns the id together with the path and a state code.
        BundleState bundleState = new BundleState();
        long start = System.currentTimeMillis();
        int item = 0;
        byte[] data = null;
        int stateConstant = 0;
        // Stays true for the controller_cpp asset path, which never checks the download directory.
        boolean isDownloadFile = true;
        if (TextUtils.isEmpty(path)) {
            stateConstant = 1;
        } else {
            // The controller_cpp bundle is read from APK assets; every other path is read from
            // files.
            if ("sdk_assets/controller_cpp.bundle".equals(path)) {
                data = FileUtil.assetsFileToBytes(context, path);
            } else {
                // A downloaded copy of the bundle is used ahead of the local bundle directory.
                File fromLocalFile = new File(Constant.localBundlePath, path);
                File fromDownloadFile = new File(Constant.mDownloadBundlePath, path); //下载文件
                isDownloadFile = fromDownloadFile.exists();
                LogUtil.logI(TAG, path + "--download文件是否存在: " + (isDownloadFile ? "存在" : "不存在"));
                if (isDownloadFile) {
                    data = FileUtil.fileToBytes(fromDownloadFile.getPath());
                } else {
                    data = FileUtil.fileToBytes(fromLocalFile.getPath());
                }

                // State 2 when the chosen file gave no bytes.
                if (data == null || data.length == 0) {
                    stateConstant = 2;
                }
            }

            // The SDK is called only with non-empty data; an id of 0 back from it means state 3.
            if (data != null && data.length > 0) {
                item = SDKController.createItemFromPackage(data, path);
                if (item == 0) {
                    stateConstant = 3;
                }
            }
        }

        LogUtil.logI(TAG, "CreateItem isDownloadFile " + isDownloadFile + " path " + path + " item " + item + " 加载耗时：" + (System.currentTimeMillis() - start) + "毫秒");
        bundleState.setItemId(item);
        bundleState.setItemPath(path);
        bundleState.setBundleStateConstant(stateConstant);
        return bundleState;
    }


    /**
     * Returns null when the shared pool is missing or shut down. Otherwise it returns a FutureTask
     * whose get() blocks until CreateItemWithErrorMessage has run on a pool thread.
     */
    static FutureTask<BundleState> CreateItemWithThreadPool(final Context context, final String path) {
        FutureTask<BundleState> listenableFutureTask = null;
        Callable<BundleState> callable = new Callable<BundleState>() {
            @Override
            public BundleState call() throws Exception {
                return CreateItemWithErrorMessage(context, path);
            }
        };
        listenableFutureTask = new FutureTask<>(callable);

        if (poolExecutor == null || poolExecutor.isShutdown()) return null;
        if (poolExecutor != null) {
            poolExecutor.execute(listenableFutureTask);
        }

        return listenableFutureTask;
    }


    /**
     * Ids of 0 or below are ignored, so an empty slot or a failed load can be passed safely.
     */
    static void DestroyItem(int item) {
        if (item > 0) {
            SDKController.destroyItem(item);
        }
    }

    /**
     * A null array does nothing, and zero entries are skipped.
     */
    static void DestroyItems(int[] items) {
        if (items != null) {
            for (int item : items) {
                if (item != 0)
                    SDKController.destroyItem(item);
            }
        }
    }

    int getController() {
        return _controller;
    }

    /**
     * Uses the weakly held context while it is alive, otherwise the application context.
     */
    Context getContext() {
        if (mContext != null && mContext.get() != null)
            return mContext.get();
        return AppGlobals.getApplication();
    }

    /**
     * When the wait queue is empty, the task starts a new batch and its time is recorded for the
     * total-time log in renderIdle. Nothing runs until startTask.
     */
    void addTask(Runnable task) {
        if (waitRunQueue.isEmpty()) {
            taskStartTimeMills = System.currentTimeMillis();
        }
        waitRunQueue.offer(task);
    }

    void taskComplete() {

        taskComplete(null);
    }

    /**
     * Called once per finished task of the batch.
     */
    void taskComplete(FuBaseInstance.TaskInfoBean taskInfoBuilder) {
        // The count never drops below zero, even if more completions arrive than tasks were
        // dispatched.
        if (taskNum.get() > 0) {
            taskNum.decrementAndGet();
        }
        LogUtil.logI(TAG, "taskComplete:" + waitRunQueue.size() + " taskNum:" + taskNum.get());
        // Example: in a batch of 3 where the second task is an avatar task, its info is kept. The
        // third completion, even with null info, brings the count to 0 and commits with the kept
        // info.
        if (taskNum.get() == 0) {
            commitAvatar(null != currentBatchTaskInfo ? currentBatchTaskInfo : taskInfoBuilder);
            onCompete();
            currentBatchTaskInfo = null;
        } else {
            if (taskInfoBuilder != null && taskInfoBuilder.isFuAvatarTask)
                currentBatchTaskInfo = taskInfoBuilder;
        }

    }


    /**
     * Scenes are released from the end down to index 1, so removal never shifts an index still to
     * be visited. The first scene is kept and rebound, so a non-null list must hold at least one
     * scene.
     */
    private void ReleaseGroupAllSceneInstance() {
        if (_sceneList != null && _sceneList.size() > 1) {
            for (int i = _sceneList.size() - 1; i >= 1; i--) {
                _sceneList.get(i).release();
                _sceneList.remove(i);
            }
        }
        if (null != _sceneList)
            _sceneList.get(0).bindAll();
    }

    /**
     * Same as for scenes: every avatar except the first is released from the end backwards, then
     * the first rebinds all its items and pinch face.
     */
    private void ReleaseGroupAllAvatarInstance() {
        if (null != _avatarInstanceList
                && _avatarInstanceList.size() > 1) {
            for (int i = _avatarInstanceList.size() - 1; i >= 1; i--) {
                _avatarInstanceList.get(i).release();
                _avatarInstanceList.remove(i);
            }
        }
        if (null != _avatarInstanceList) {
            _avatarInstanceList.get(0).bindAllAndSetPinchFace();
        }
    }


    /**
     * Runs on idle frames. After a batch it logs the total time since taskStartTimeMills, reports
     * the bind end once and clears the avatar-task flag. It then runs at most one idle runnable
     * per call.
     */
    @Override
    protected void renderIdle() {
        if (needCalculateTimeConsumption) {
            needCalculateTimeConsumption = false;
            LogUtil.logI(TAG, "本批次任务耗时+渲染当前帧总耗时为: " + (System.currentTimeMillis() - taskStartTimeMills));
            AvatarBindAndRenderManager.getInstance().avatarBindEnd(isFuAvatarTask, fuAvatarTag);
            isFuAvatarTask = false;
        }
        IdleRunnable idleRunnable = fuIdleTaskHandler.pull();
        if (idleRunnable != null)
            idleRunnable.getRunnable().run();
    }

    @Override
    protected void createBitmap(byte[] bytes, int width, int height) {
        BitmapUtil.createBitmap(getContext(), bytes, width, height);
    }

    @Override
    public void resetHead() {

    }

    @Override
    protected void exitPicture() {
        releaseGroupAll();
    }

    /**
     * Rebinds the first scene and first avatar that enterCameraMode unbound, then replays the
     * scene's camera item on the normal scene if the scene has one.
     */
    protected void exitCameraMode() {
        FuSceneInstance fuSceneInstance = _sceneList.get(0);
        fuSceneInstance.bindAll();
        _avatarInstanceList.get(0).bindAll();
        FuItemTypeBean fuItemTypeBean = fuSceneInstance.getFuItemTypeBean(LabelCollection.SceneType.camera.name());
        if (fuItemTypeBean != null) {
            int item = fuItemTypeBean.getItem();
            CameraAnimationGraph.playCamera(FuFaceunity.getNormalScene(), item, true);
        }
    }

    /**
     * Scenes are released before avatars.
     */
    private void releaseGroupAll() {
        ReleaseGroupAllSceneInstance();
        ReleaseGroupAllAvatarInstance();
    }

    /**
     * Picture mode unbinds everything on the first scene and first avatar; exitPicture releases
     * the others and rebinds these.
     */
    @Override
    protected void enterPicture() {
        _sceneList.get(0).unBindAll();
        _avatarInstanceList.get(0).unBindAll();
    }

    @Override
    protected void bindIconData() {
        iconRenderController.bindIconData();
    }

    protected void enterCameraMode() {
        _sceneList.get(0).unBindAll();
        _avatarInstanceList.get(0).unBindAll();
    }

    /**
     * Does nothing in this class; initController calls it once both scenes exist.
     */
    void updateCameraGraph() {
    }

    /**
     * Each background call below does nothing while mBackgroundUtil is null.
     */
    public void loadBackgroundImage(int sceneId, int segmentationHandle, final String bgImgPath) {
        if (mBackgroundUtil != null)
            mBackgroundUtil.loadBackground(sceneId, segmentationHandle, bgImgPath);
    }

    public BackgroundUtil getBackgroundUtil() {
        return mBackgroundUtil;
    }

    public void updateAvatarCenter(final float x, final float y) {
        if (mBackgroundUtil != null)
            mBackgroundUtil.updateAvatarCenter(x, y);
    }

    public void updateCorpTexRgbBytes() {
        if (mBackgroundUtil != null)
            mBackgroundUtil.updateCorpTexRgbBytes();
    }

    public void updateOriginTexRgbBytes() {
        if (mBackgroundUtil != null)
            mBackgroundUtil.updateOriginTexRgbBytes();
    }

    public boolean hasUsePngBackground() {
        if (mBackgroundUtil != null)
            return mBackgroundUtil.hasUsePngBackground();
        return false;
    }

    /**
     * Releases the image only from the normal scene.
     */
    void releaseBackgroundImage() {
        if (mBackgroundUtil != null) {
            LogUtil.logD(TAG, "releaseBackgroundImage");
            mBackgroundUtil.releaseImage(FuFaceunity.getNormalScene());
        }
    }

    /**
     * Called from taskComplete once the batch count reaches zero.
     */
    void onCompete() {
        if (loadCompleteListener != null)
            loadCompleteListener.onComplete();
    }

    /**
     * Clears the wait-for-bind flag, marks one running task done, and calls avatarBindEnd on the
     * listener only when timeTag is non-zero.
     */
    void glAvatarExecution(long timeTag, boolean hasAvatarTask) {
        AvatarBindAndRenderManager.getInstance().setNeedWaitAvatarBind(false);
        LogUtil.logShowI("timeTag", "glAvatarExecution: " + timeTag);
        bindEnd();
        if (loadCompleteListener != null && timeTag != 0) {
            loadCompleteListener.avatarBindEnd(hasAvatarTask);
        }
    }

    /**
     * Like glAvatarExecution it marks one running task done, but it sends no listener call.
     */
    void glSceneExecution(long tempTag) {
        LogUtil.logShowI("timeTag", "glSceneExecution: " + tempTag);
        bindEnd();
    }

    /**
     * Marks one running task done. If startTask found nothing new to dispatch, the render thread
     * is idle and icon-mode entry may run.
     */
    private void bindEnd() {
        dealOtherTask();
        if (!isDealTask()) {
            executeIdleTask();
        }
    }

    /**
     * 渲染线程空闲时回调该方法
     */
    private void executeIdleTask() {
        // Acts only after an icon-mode switch set isChangeMode.
        if (isChangeMode) {
            switch (_renderMode) {
                case Ani:
                case Edit:
                case HOME_AVATAR:
                    // Entering an icon mode cancels a queued exit runnable from the previous icon
                    // mode, so the exit cannot run after the new entry.
                    if (null != iconExitRunnable) {
                        removeEvent(iconExitRunnable);
                        iconExitRunnable = null;
                    }
                    break;
            }
            RenderMode renderMode = iconRenderController.enterICONRender(_renderMode);
            // The flag is set only when the icon controller reports that it entered the current
            // mode; otherwise it stays false.
            if (null != renderMode && renderMode == _renderMode) {
                taskIsExecutedByModeChanged.set(true);
            }
        }
    }

    /**
     * 切换模式后执行的任务
     */
    private void executeTasksAfterModeSwitching() {
        // Only Edit schedules work: entering the icon render is retried as an idle task after a
        // 500 ms delay, and the flag is set as in executeIdleTask.
        switch (_renderMode) {
            case Edit:
                Runnable editRunnable = new Runnable() {
                    @Override
                    public void run() {
                        RenderMode renderMode = iconRenderController.enterICONRender(_renderMode);
                        if (null != renderMode && renderMode == _renderMode) {
                            taskIsExecutedByModeChanged.set(true);
                        }
                    }
                };
                fuIdleTaskHandler.postDelay(new IdleRunnable(editRunnable), 500);

                break;
        }
    }

    /**
     * Holds the values last passed to the controller's setters; its own setters do not call the
     * SDK.
     */
    public static class ControllerParam {
        public ControllerParam() {

        }

        private float eye_rot_delta_x;
        private float head_rot_delta_x;
        /**
         * The caller's array is stored by reference, so later changes by the caller show here.
         */
        private double[] rotate_angle_delta;
        private double shadow_pcf_level;
        private float camera_animation_transition_time;

        public double getShadow_pcf_level() {
            return shadow_pcf_level;
        }

        public void setShadow_pcf_level(double shadow_pcf_level) {
            this.shadow_pcf_level = shadow_pcf_level;
        }

        public float getEye_rot_delta_x() {
            return eye_rot_delta_x;
        }

        public void setEye_rot_delta_x(float eye_rot_delta_x) {
            this.eye_rot_delta_x = eye_rot_delta_x;
        }

        public float getHead_rot_delta_x() {
            return head_rot_delta_x;
        }

        public void setHead_rot_delta_x(float head_rot_delta_x) {
            this.head_rot_delta_x = head_rot_delta_x;
        }


        public float getCamera_animation_transition_time() {
            return camera_animation_transition_time;
        }

        public void setCamera_animation_transition_time(float camera_animation_transition_time) {
            this.camera_animation_transition_time = camera_animation_transition_time;
        }


        public double[] getRotate_angle_delta() {
            return rotate_angle_delta;
        }

        public void setRotate_angle_delta(double[] rotate_angle_delta) {
            this.rotate_angle_delta = rotate_angle_delta;
        }
    }

    /**
     * onComplete is called when a batch's count reaches zero; avatarBindEnd is called from
     * glAvatarExecution with a non-zero time tag.
     */
    public interface LoadCompleteListener {
        void onComplete();

        void avatarBindEnd(boolean hasAvatarTask);
    }


    /**
     * 任务拒绝后的回调
     */
    private static class DiscardPolicyHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The rejected task is only logged and never run.
            LogUtil.logE(TAG, "Task " + r.toString() + " rejected from " + executor.toString());
        }
    }

}
