/*
 * Manages one rendered avatar: it keeps the avatar's data in fuAvatar and the live bundle handles
 * in _bundleItems, and turns item, color, animation and transform requests into SDKController
 * calls. Most calls target the instance of the normal scene. Changes enter through addTask in the
 * FuBaseInstance base class. The overridden preTask hooks here create handles, fill bindList and
 * unBindList, or register bind Runnables with fuController.addBindEvent, and glExecution then
 * applies the body cut and colors and reports completion through glAvatarExecution. Create fills
 * in the controller, maps, lists and hair-mask slot that the other methods use; the constructor
 * alone only stores the color converter.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.BundleState;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.base.extension.record.inter.IRecord;
import com.faceunity.fupta.base.extinterface.FuAvatarInstanceInterface;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.config.ItemTypeManager;
import com.faceunity.fupta.utils.ArrayUtils;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Subclass for showing an avatar
 */
public class FuAvatarInstance extends FuBaseInstance implements FuAvatarInstanceInterface {
    private static final String TAG = "FuAvatarInstance";

    /**
    avatar action type: anim
     */
    protected static final String ANIM = "anim";
    /**
    avatar decoration type
     */
    private Map<String, FuItemTypeBean[]> _decoration;
    /**
    temp color values, applied to the avatar after its items are bound
     */
    private Map<String, FuColor> _tempColors;
    /**
    current avatar data
     */
    private FuAvatar fuAvatar;
    /**
     * Set once from the controller's getFuColorConverter when Create builds the instance.
     */
    private final FuColorConverterInterface fuColorConverterInterface;
    /**
    Whether AR mode is on
     */
    private boolean isArMode = false;
    /**
    AR mode hair mask ID
     */
    private int[] hairMask;
    /**
    key of the decoration animations
     */
    private String DECORATION = "decoration";
    /**
    Whether the animation plays only once
     */
    private boolean aniPlayOnce = false;
    /**
     * Whether to play the animation immediately
     */
    private boolean playNow = true;
    /**
     * Listener for changing avatars
     */
    private AvatarChangeListener avatarChangeListener;
    /**
     * Listener for changing items
     */
    private ItemChangeListener itemChangeListener;
    /**
     * Listener for creating AvatarInstance
     */
    private CreateAvatarInstanceListener createAvatarInstanceListener;
    /**
     * Minimum interval in ms between two rotate operations
     */
    private int optionFilterTimer = 25;
    /**
     * Time of the last rotate operation
     */
    private long lastOptionTime = 0;
    /**
     * Record a list of avatar body parts
     */
    private Integer[] tempBodyCut;
    /**
     * Whether the body part has been updated
     */
    private boolean isBundleUpdate = false;

    /**
     * Create a new FuAvatarInstance instance
     * @param fuColorConverterInterface conversion interface for the color values of each part of the avatar
     */
    public FuAvatarInstance(FuColorConverterInterface fuColorConverterInterface) {
        // Only the converter is set here; the controller, _bundleItems, bindList, unBindList,
        // hairMask and _decoration stay unset until Create assigns them.
        this.fuColorConverterInterface = fuColorConverterInterface;
    }

    /**
     * Swaps in new avatar data and queues a whole-avatar task built from the avatar directory; the
     * actual handle creation happens later in the parameterless preTask.
     */
    @Override
    public void setAvatar(FuAvatar fuAvatar) {
        this.fuAvatar = fuAvatar;
        // getIntersection treats a null list as "no restriction yet", so clearing it makes the
        // next preTask compute visible body parts only from the new avatar's items, not from the
        // previous avatar's.
        tempBodyCut = null;
        addTask(new FuBaseInstance.TaskInfoBean(true, fuAvatar.getDir(), false));
    }

    /**
     * Set item color
     *
     * @param colorType type of face makeup
     * @param fuColor   color value
     */
    public void setColorInAvatar(String colorType, FuColor fuColor) {
        // Records the color in the avatar data only; no SDK call is made. Null type or color is
        // ignored. setAvatarColor uses this as its listener so the avatar stores the color type
        // actually applied.
        if (colorType != null && fuColor != null) {
            fuAvatar.setColor(colorType, fuColor);
        }
    }

    /**
     * The flag is negated before it is passed on. true means the caller is already in the GL
     * context, so setColor runs at once; false queues it through queueEventNoLock. A null type or
     * color does nothing.
     */
    public void setColor(String colorType, FuColor fuColor, boolean needInGLContext, ISetColorListener listener) {
        if (colorType != null && fuColor != null) {
            setColor(colorType, fuColor, !needInGLContext, FuFaceunity.getNormalScene(), listener);
        }
    }

    public void setColor(final String colorType, final FuColor fuColor, boolean needInGLContext, final int sceneId, final ISetColorListener listener) {
        // Here true means queue a Runnable on the controller's event queue; the captured final
        // parameters are applied when the queue runs it.
        if (needInGLContext) {
            fuController.queueEventNoLock(new Runnable() {
                @Override
                public void run() {
                    setColor(colorType, fuColor, sceneId, listener);
                }
            });
        } else {
            setColor(colorType, fuColor, sceneId, listener);
        }
    }

    private void setColor(String colorType, FuColor fuColor, int sceneId, ISetColorListener listener) {
        // The scene must be entered before the SDK color calls, so they land in that scene; the
        // instance id and the shared _bundleItems are then passed to the routing overload.
        fuController.enterScene(sceneId);
        setColor(FuFaceunity.getInstanceId(sceneId), colorType, fuColor, _bundleItems, listener);
    }

    /**
     * Change color value
     *
     * @param colorType    type of color change
     * @param fuColor      {@link FuColor} target color value
     * @param _bundleItems item list
     */
    public void setColor(int instanceId, String colorType, FuColor fuColor, Map<String, FuItemTypeBean> _bundleItems, ISetColorListener listener) {
        // Routes a color three ways. Makeup color types go to the face-beauty color of their
        // mapped item, or to the spectrum color when that item's bundle path contains "X_001". The
        // two spectrum types always write facial_spectrum_mod_color, and every other type gets a
        // plain instance color plus alpha. The listener receives the original fuColor, not the
        // converted one.
        LogUtil.logD(TAG, "convertColor is " + fuColor.getIntensity());
        // The "" fallback keeps resultColorType non-null for the TextUtils.equals check at the
        // end.
        String resultColorType = colorType != null ? colorType : "";
        // The color sent to the SDK comes from FuColor.getColor at its own intensity. A null
        // result ends the call before any SDK call or listener.
        FuColor convertFuColor = fuColor.getColor(fuColor.getIntensity());
        if (null == convertFuColor) {
            LogUtil.logD(TAG, "convertColor is null");
            return;
        }
        Map<String, String> makeUpItemMap = DefaultConfigManager.getMakeUpItemMap();
        if (makeUpItemMap.containsKey(colorType)) {
            // The makeup map gives the item type whose handle in _bundleItems carries this color.
            // That handle's bundle path decides between the spectrum route and the face-beauty
            // route.
            FuItemTypeBean avatarLandmarkAttach = getFuItemTypeBean(_bundleItems, makeUpItemMap.get(colorType));
            if (isX001Bundle(avatarLandmarkAttach.getBundle())) {
                resultColorType = setX001Color(instanceId, colorType, convertFuColor);
            } else {
                setMakeColor(instanceId, avatarLandmarkAttach.getItem(), convertFuColor);
            }
        } else {
            if (isX001Color(colorType)) {
                resultColorType = setX001Color(instanceId, colorType, convertFuColor);
            } else {
                // common logic path
                setItemColor(instanceId, colorType, convertFuColor);
                // Alpha is applied only when the configuration maps this color type to an alpha
                // color type; see setAlphaColor.
                setAlphaColor(instanceId, colorType, convertFuColor.getA());
            }
        }
        if (listener != null) {
            // For a non-null colorType the listener fires only when the spectrum route ran. For
            // example, "facial_spectrum_color" becomes "facial_spectrum_mod_color", which differs,
            // and a request for "facial_spectrum_mod_color" itself matches the second test. Plain
            // and face-beauty routes leave the type unchanged and report nothing.
            if (!TextUtils.equals(resultColorType, colorType)
                    || TextUtils.equals("facial_spectrum_mod_color", colorType)) {
                listener.onColorSet(resultColorType, fuColor);
            }
        }
    }

    /**
     * True only for a non-empty path containing the substring "X_001"; null or "" gives false. A
     * match is logged at error level.
     */
    public static boolean isX001Bundle(String bundle) {
        if (!TextUtils.isEmpty(bundle) && bundle.contains("X_001")) {
            LogUtil.logE(TAG, "isX001Bundle");
            return true;
        }
        return false;
    }

    /**
     * True only for the exact names "facial_spectrum_color" and "facial_spectrum_mod_color"; null
     * gives false.
     */
    public static boolean isX001Color(String colorType) {
        if (TextUtils.equals(colorType, "facial_spectrum_color")
                || TextUtils.equals(colorType, "facial_spectrum_mod_color")) {
            LogUtil.logE(TAG, "isX001Color " + colorType);
            return true;
        }
        return false;
    }

    /**
     * Get the current color of x001
     * 获取当前颜色
     */
    private FuColor getX001Color() {
        // Goes through getColors, so fuAvatar.loadEnd runs before the map is read.
        return getColors().get("facial_spectrum_color");
    }

    /**
     * Set the x001 color on facial_spectrum_mod_color
     */
    public String setX001Color(int instanceId, String colorType, FuColor convertFuColor) {
        // The incoming type is replaced no matter its value, so both spectrum names and makeup
        // items on "X_001" bundles all color facial_spectrum_mod_color. The returned name lets the
        // caller see that the type changed.
        colorType = "facial_spectrum_mod_color";
        setItemColor(instanceId, colorType, convertFuColor);
        setAlphaColor(instanceId, "facial_spectrum_mod_color", convertFuColor.getA());
        return colorType;
    }

    private void setAlphaColor(int instanceId, String colorType, double a) {
        // If no alpha type is configured for this color type, no alpha call is made and the
        // instance keeps its current alpha.
        LabelCollection.AlphaColorType alphaColorType = DefaultConfigManager.getAlphaColorType(colorType);
        if (alphaColorType == null) {
            return;
        }
        // The channel is scaled by 1/255, so a = 255 gives 1.0 and a = 51 gives 0.2, sent under
        // the alpha type's enum name.
        SDKController.fuSetInstanceColorAlpha(instanceId, alphaColorType.name(), (float) (a / 255d));
    }

    /**
     * Stores the color in the avatar now but applies it only when the controller runs its bind
     * events. Passing false to the five-argument setColor makes the Runnable apply it directly in
     * the normal scene, with no listener. Null type or color does nothing.
     */
    public void setItemDefaultColor(final String colorType, final FuColor fuColor) {
        if (colorType != null && fuColor != null) {
            fuAvatar.setColor(colorType, fuColor);
            Runnable defaultColorTask = new Runnable() {
                @Override
                public void run() {
                    setColor(colorType, fuColor, false, FuFaceunity.getNormalScene(), null);
                }
            };
            fuController.addBindEvent(defaultColorTask);
        }
    }

    /**
     * Set up bundle resources
     * @param itemType bundle type
     * @param fuItem   bundle resources
     */
    public void setItem(String itemType, FuItem fuItem) {
        // For a named type, the old item is read before being replaced so preTask can compare the
        // old and new bundle paths. With no type, the new item itself is passed as the "old" item;
        // enterAR relies on this, because the AR branch of preTask takes the hair-mask bundle from
        // that argument.
        if (!TextUtils.isEmpty(itemType)) {
            FuItem _old = fuAvatar.getItem(itemType);
            fuAvatar.setItem(itemType, fuItem);
            addTask(itemType, _old, null);
        } else {
            addTask(null, fuItem, null);
        }
    }

    /**
     * Set up bundle resources
     */
    public void setItem(String itemType, FuItem fuItem, String pinchFaceInfo) {
        // Same swap as above but without the empty-type check, and with pinchFaceInfo forwarded to
        // the task.
        FuItem _old = fuAvatar.getItem(itemType);
        fuAvatar.setItem(itemType, fuItem);
        addTask(itemType, _old, pinchFaceInfo);
    }

    /**
     * Rotating avatar
     */
    public void rotate(int sceneId, double angle) {
        // Sets an absolute target angle on the given scene's instance; rotateDelta applies an
        // increment instead.
        SDKController.setInstanceTargetAngle(FuFaceunity.getInstanceId(sceneId), (float) angle);
    }

    /**
     * Set avatar offset
     */
    public void translateDelta(int sceneId, double translate) {
        // Incremental move, relative to the instance's current translation.
        SDKController.setInstanceTranslateDelta(FuFaceunity.getInstanceId(sceneId), (float) translate);
    }

    /**
     * Set avatar scale
     */
    public void scaleDelta(int sceneId, double scale) {
        // Incremental scale; the clamped overload below uses this with an adjusted delta.
        SDKController.setInstanceScaleDelta(FuFaceunity.getInstanceId(sceneId), (float) scale);
    }

    /**
     * Set the body rotation angle change value, calls closer than optionFilterTimer ms apart are dropped
     */
    @Override
    public void rotateDelta(final double rotate) {
        // Throttle: with optionFilterTimer 25, calls at 1000, 1010, 1020 and 1030 ms apply only at
        // 1000 and 1030, because lastOptionTime moves only on accepted calls. The first call
        // always passes since lastOptionTime starts at 0.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastOptionTime < optionFilterTimer) {
            return;
        }
        lastOptionTime = currentTimeMillis;
        // The rotation is queued rather than run at once; the Runnable enters the normal scene
        // before rotating its instance, so the scene current when it runs is used, not the one at
        // call time.
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                int normalScene = FuFaceunity.getNormalScene();
                fuController.enterScene(normalScene);
                SDKController.setInstanceRotDelta(FuFaceunity.getInstanceId(normalScene), (float) rotate);
            }
        });
    }

    /**
     * Set the position coordinates and target angle of the avatar
     */
    public void setTargetPosition(final double translateX, final double translateY, final double translateZ, final double rotate, int controllerType) {
        // Position is set before the angle, both on the normal scene's instance, once the queued
        // Runnable runs.
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                int instanceId = FuFaceunity.getInstanceId(FuFaceunity.getNormalScene());
                SDKController.setInstanceTargetPosition(instanceId, (float) translateX, (float) translateY
                        , (float) translateZ);
                SDKController.setInstanceTargetAngle(instanceId, (float) rotate);
            }
        });
    }

    /**
     * Apply a scale delta to the model, clamped between minScale and maxScale
     */
    public boolean scaleDelta(int sceneId, float scaleValue, double maxScale, double minScale) {
        // Element 2 of the current position serves as the scale value being bounded. Example: with
        // value 4.0, max 5.0 and delta 1.5, the sum 5.5 exceeds the max, so only 1.0 is applied.
        // Already at or past a bound and pushing further returns false without an SDK call; a
        // delta of 0 passes through and returns true.
        boolean isScale = true;
        float[] currentPosition = getCurrent_position();
        if ((currentPosition[2] >= maxScale && scaleValue > 0) || (currentPosition[2] <= minScale && scaleValue < 0)) {
            isScale = false;
            return isScale;
        }
        if (scaleValue > 0 && currentPosition[2] + scaleValue > maxScale) {
            scaleDelta(sceneId, maxScale - currentPosition[2]);
        } else if (scaleValue < 0 && currentPosition[2] + scaleValue < minScale) {
            scaleDelta(sceneId, minScale - currentPosition[2]);
        } else {
            scaleDelta(sceneId, scaleValue);
        }
        return isScale;
    }

    /**
     * set animation in scenes
     */
    public void setScenesAnimation(FuAvatarAnimation fuAnimItem) {
        // Queues the animation; the FuAvatarAnimation overload of preTask creates its handles and
        // swaps them in on a bind event.
        addTask(fuAnimItem);
    }

    /**
     * Animation playback parameter setting
     *
     * @param once whether to play only once
     */
    @Override
    public void animationPlay(boolean once) {
        // Plays the main animation handle, then only decorations at odd indices 1, 3, 5 and so on.
        // With four decorations, indices 1 and 3 are played; with one, none is. All play on the
        // normal scene's instance through AvatarAnimationGraph.
        AnimationPlay(once, getAnim().getItem());
        FuItemTypeBean[] decorations = getDecorations();
        if (decorations != null && decorations.length > 1) {
            for (int i = 1; i < decorations.length; i += 2) {
                AnimationPlay(once, decorations[i].getItem());
            }
        }
    }

    /**
     * Start animation playback
     */
    @Override
    public void animationStart(int sceneId) {
        // These start, pause, stop and reset wrappers act on the instance of the given scene,
        // while AnimationPlay always targets the normal scene.
        SDKController.startInstanceAnimation(FuFaceunity.getInstanceId(sceneId));
    }

    /**
     * Pause animation playback
     */
    @Override
    public void animationPause(int sceneId) {
        SDKController.pauseInstanceAnimation(FuFaceunity.getInstanceId(sceneId));
    }

    /**
     * Stop animation playback
     */
    @Override
    public void animationStop(int sceneId) {
        SDKController.stopInstanceAnimation(FuFaceunity.getInstanceId(sceneId));
    }

    /**
     * Reset Animation
     */
    @Override
    public void animationReset(int sceneId) {
        SDKController.resetInstanceAnimation(FuFaceunity.getInstanceId(sceneId));
    }

    /**
     * Get the animation progress
     */
    public float getAnimationProgress() {
        // Returns -1 unless a saved animation handle of at least 1 exists. getAnim returns a
        // placeholder bean rather than null when no animation entry is stored.
        FuItemTypeBean fuItemTypeBean = getAnim();
        if (fuItemTypeBean == null) return -1;
        int animID = fuItemTypeBean.getItem();
        if (animID < 1) return -1;
        // The value comes from the animation graph of the normal scene's instance; animID is
        // passed but does not select the result.
        float _progress = animationGetTransitionProgress(animID, FuFaceunity.getNormalScene());
        LogUtil.logI(TAG, "DefaultAnimNodeProgress - " + _progress + " animId:" + animID);
        return _progress;
    }

    @Override
    public float animationGetTransitionProgress(int ignored_anim_id, int sceneId) {
        // Progress is read per instance from AvatarAnimationGraph, so the anim id argument has no
        // effect.
        return AvatarAnimationGraph.getAnimProgress(FuFaceunity.getInstanceId(sceneId));
    }

    /**
     * Get the frame count of the animation
     */
    public int animationGetFrameCount(int animID, double point, int sceneId) {
        // Asks the SDK for the frame count of animID on the given scene's instance; quickRecording
        // uses the same call to decide how many frames to record.
        return SDKController.getInstanceAnimationFrameNumber(FuFaceunity.getInstanceId(sceneId), animID);
    }

    /**
     * Rotation of the head center of the face processor
     */
    public void enableRotationByCenterFaceProcessor(boolean enable) {
        // initInstanceParams calls this with false, so head-center rotation is off until a caller
        // turns it on.
        SDKController.enableInstanceFaceProcessorRotateByHeadCenter(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), enable);
    }

    public void setShadowSampleOffset(double offset) {
        // The cast truncates the offset, so 2.9 becomes 2 and -0.5 becomes 0.
        SDKController.setInstanceShadowSampleOffset(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), (int) offset);
    }

    public float[] getHeadCenterScreenCoordinate(int sceneId) {
        // The SDK fills the two-element array with the head center's screen coordinates, x then y.
        float[] headPoint = new float[2];
        SDKController.getInstanceHeadCenterScreenCoordinate(FuFaceunity.getInstanceId(sceneId), headPoint);
        return headPoint;
    }

    public void setInstanceFaceProcessorTranslationSensitivity(float forwardDis, float backDis, float leftDis, float rightDis) {
        // Sensitivities are passed in the order forward, back, left, right, to the normal scene's
        // instance.
        SDKController.setInstanceFaceProcessorTranslationSensitivity(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()),forwardDis,
                backDis,  leftDis,  rightDis);
    }

    /**
     * set callback
     */
    public void setCreateAvatarInstanceListener(CreateAvatarInstanceListener createAvatarInstanceListener) {
        // initInstanceParams reads this field when the event queued by Create runs; a listener set
        // after that event has run is not called for initialization.
        this.createAvatarInstanceListener = createAvatarInstanceListener;
    }

    /**
     * Create a FUAvatarInstance instance
     */
    static FuAvatarInstance Create(final FuController controller) {
        // The converter comes from the controller, so every instance shares the controller's color
        // conversion.
        final FuAvatarInstance fuAvatarInstance = new FuAvatarInstance(controller.getFuColorConverter());
        fuAvatarInstance._instanceID = fuAvatarInstance.getNextInstanceId();
        fuAvatarInstance.fuController = controller;
        // _bundleItems is a concurrent map because preTask and the Runnables later run by the
        // controller both read and write it.
        fuAvatarInstance._bundleItems = new ConcurrentHashMap<>();
        fuAvatarInstance.bindList = new Vector<>();
        fuAvatarInstance.unBindList = new Vector<>();
        // A one-element array holds the AR hair-mask handle, so queued Runnables and releaseGLEnd
        // share one mutable slot; 0 means no mask.
        fuAvatarInstance.hairMask = new int[1];
        fuAvatarInstance._decoration = new HashMap<>();
        // AR mode starts from the controller's render mode; enterAR and exitAR change it later.
        fuAvatarInstance.isArMode = Objects.equals(controller._renderMode, BaseFuController.RenderMode.AR);
        // Parameter setup is queued rather than run here, so it executes on the controller's event
        // queue after Create has returned.
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                fuAvatarInstance.initInstanceParams();
            }
        });
        return fuAvatarInstance;
    }

    /**
     * Set item color
     *
     * @param key item type
     * @param fuColor {@link FuColor}
     */
    void setItemColor(int instanceId, String key, FuColor fuColor) {
        // RGB doubles are truncated to ints. Intensity is sent only when above 0, so 0 or a
        // negative value makes no intensity call.
        SDKController.setInstanceColor(instanceId, key,
                (int) fuColor.getR(), (int) fuColor.getG(), (int) fuColor.getB());
        if (fuColor.getIntensity() > 0) {
            SDKController.setInstanceColorIntensity(instanceId, key, (float) fuColor.getIntensity());
        }
    }

    /**
     * Initial makeup color setting
     *
     * @param handleId item handle
     * @param color    item color value
     */
    static void setMakeColor(int instanceId, int handleId, FuColor color) {
        // Colors the face-beauty item identified by handleId. An alpha of -1 skips the blend
        // weight; otherwise the weight is a/255, so 204 gives 0.8.
        LogUtil.logI(TAG, "setMakeColor:" + color.toString() + " UUID:" + handleId);
        SDKController.fuSetInstanceFaceBeautyColor(instanceId, handleId
                , (int) color.getR(), (int) color.getG(), (int) color.getB());
        if (color.getA() != -1) {
            LogUtil.logI(TAG, "setMakeColor  aplha:" + color.getA() + " UUID:" + handleId);
            SDKController.fuSetInstanceFaceBeautyBlendWeight(instanceId, handleId, (float) (color.getA() / 255d));
        }
    }

    // region task

    @Override
    void preTask(FuAvatarAnimation fuAnimItem, long runnableTag) {
        // Old handles are collected as decorations first and the main animation last. With
        // decorations d0 and d1 and animation a, old_bindItems is [d0, d1, a]. Both entries are
        // removed before the bind Runnable runs, so until it calls saveAnim, getAnim returns a
        // fresh placeholder and getDecorations returns null.
        int[] old_bindItems;
        FuItemTypeBean fuItemTypeBean = getAnim();
        FuItemTypeBean[] decorations = getDecorations();
        if (decorations != null) {
            old_bindItems = new int[decorations.length + 1];
            for (int i = 0; i < decorations.length; i++) {
                old_bindItems[i] = decorations[i].getItem();
            }
            old_bindItems[decorations.length] = fuItemTypeBean.getItem();
        } else {
            old_bindItems = new int[]{fuItemTypeBean.getItem()};
        }
        removeAnim();
        removeDecoration();
        if (fuAnimItem == null) {
            // No new animation: the bind event unbinds every old handle, stops the animation,
            // destroys the handles and reports the task tag to the controller.
            fuController.addBindEvent(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logD(TAG, "fuAnimItem is null to remove all animation");
                    SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), old_bindItems);
                    FuAvatarInstance.this.animationStop(FuFaceunity.getNormalScene());
                    for (int old_bindItem : old_bindItems) {
                        FuController.DestroyItem(old_bindItem);
                    }
                    fuController.glAvatarExecution(runnableTag, false);
                }
            });
        } else {
            int[] bindItems;
            // New handles are created now, outside the bind event, in the order [decoration 0,
            // ..., decoration n-1, animation], mirroring the old list. The decorations are stored
            // in _decoration immediately; the animation bean is saved only inside the Runnable.
            if (fuAnimItem.getDecoration() != null && fuAnimItem.getDecoration().length > 0) {
                FuItemTypeBean[] decorationAnims = new FuItemTypeBean[fuAnimItem.getDecoration().length];
                bindItems = new int[fuAnimItem.getDecoration().length + 1];
                for (int i = 0; i < fuAnimItem.getDecoration().length; i++) {
                    bindItems[i] = FuController.CreateItem(fuController.getContext(), fuAnimItem.getDecoration()[i]);
                    FuItemTypeBean fuItemTypeBeanNew = new FuItemTypeBean();
                    fuItemTypeBeanNew.setBundle(fuAnimItem.getDecoration()[i]);
                    fuItemTypeBeanNew.setItem(bindItems[i]);
                    decorationAnims[i] = fuItemTypeBeanNew;
                }
                _decoration.put(DECORATION, decorationAnims);
                bindItems[fuAnimItem.getDecoration().length] = FuController.CreateItem(fuController.getContext(), fuAnimItem.getBundle());
                // The handle is written into the same bean the old handle was read from, which is
                // safe because the old id was already copied into old_bindItems.
                fuItemTypeBean.setItem(bindItems[fuAnimItem.getDecoration().length]);
            } else {
                // Animation bundle
                bindItems = new int[]{FuController.CreateItem(fuController.getContext(), fuAnimItem.getBundle())};
                fuItemTypeBean.setItem(bindItems[0]);
            }
            fuItemTypeBean.setBundle(fuAnimItem.getBundle());
            int[] finalBindItems = bindItems;
            fuController.addBindEvent(new Runnable() {
                @Override
                public void run() {
                    // Inside the bind event the order matters: unbind old, reset dynamic bones,
                    // bind new, save the entry, then play or stop. animationPlay reads getAnim, so
                    // saveAnim must come first. Old handles are destroyed only after they are
                    // unbound.
                    int activeId = FuFaceunity.getNormalScene();
                    // Animation component
                    SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(activeId), old_bindItems);
                    SDKController.resetInstanceDynamicBone(FuFaceunity.getInstanceId(activeId), false);
                    SDKController.bindItemsToInstance(FuFaceunity.getInstanceId(activeId), finalBindItems);
                    saveAnim(fuItemTypeBean);
                    // playNow and aniPlayOnce are read when this Runnable runs, not when the
                    // animation was requested.
                    if (playNow) {
                        animationPlay(aniPlayOnce);
                        animationStart(activeId);
                    } else {
                        animationStop(activeId);
                    }
                    for (int old_bindItem : old_bindItems) {
                        FuController.DestroyItem(old_bindItem);
                    }
                    fuController.glAvatarExecution(runnableTag, false);
                }
            });
        }
    }

    @Override
    void preTask() {
        // After this block _tempColors is the map returned by fuAvatar.getColors(); setAvatarColor
        // reads it later from glExecution.
        if (_tempColors == null) {
            _tempColors = new HashMap<>();
        }
        _tempColors.clear();
        _tempColors = fuAvatar.getColors();
        long start = System.currentTimeMillis();

        // Full rebuild. Every current main and attached handle goes to unBindList and its entry is
        // dropped, then each configured item type present in the avatar is created synchronously.
        // A bean keeps its id even on failure, but only handles from successful creations enter
        // bindList.
        if (isBundleUpdate) {
            ArrayList<FuItemTypeBean> fuItemTypeBeanArrayList = new ArrayList<>(_bundleItems.values());
            for (final FuItemTypeBean itemTypeBean : fuItemTypeBeanArrayList) {
                unBindList.add(itemTypeBean.getItem());
                LogUtil.logD(TAG, "unBindList add itemTypeBean");
                // add attached items
                int[] attachedItems = itemTypeBean.getAttachedItems();
                if (attachedItems != null) {
                    for (int attachedItem : attachedItems) {
                        unBindList.add(attachedItem);
                        LogUtil.logD(TAG, "unBindList add attachedItem");

                    }
                }
                if (!TextUtils.isEmpty(itemTypeBean.getItemType())) {
                    _bundleItems.remove(itemTypeBean.getItemType());
                } else {
                    LogUtil.logD(TAG, "_bundleItems.remove(itemTypeBean.getItemType()) but itemType is null ");
                }
            }

            List<String> itemTypeList = ItemTypeManager.getItemTypeList();
            LogUtil.logD(TAG, "itemTypeList:" + Arrays.toString(itemTypeList.toArray()));
            // UpdateAllItem
            for (String itemType : itemTypeList) {
                FuItem fuItem = fuAvatar.getItem(itemType);
                if (fuItem != null) {
                    FuItemTypeBean fuItemTypeBeanNew = new FuItemTypeBean();
                    fuItemTypeBeanNew.setItemType(itemType);
                    BundleState bundleState = FuController.CreateItemWithErrorMessage(fuController.getContext(), fuItem.getBundle());
                    // Throughout this class a bundle state constant above 1 counts as a failed
                    // creation; 0 and 1 count as success.
                    if (bundleState.getBundleStateConstant() > 1) {
                        fuItemTypeBeanNew.setItemCreateSuccess(false);
                        LogUtil.logD(TAG, "create bundle error " + bundleState.getBundleStateConstant() + " bundle:" + fuItem.getBundle());
                    } else {
                        LogUtil.logD(TAG, "create bundle success " + bundleState.getBundleStateConstant() + " bundle:" + fuItem.getBundle() + " handleId:" + bundleState.getItemId());
                        fuItemTypeBeanNew.setItemCreateSuccess(true);
                        bindList.add(bundleState.getItemId());
                    }
                    fuItemTypeBeanNew.setItem(bundleState.getItemId());
                    fuItemTypeBeanNew.setBundle(fuItem.getBundle());
                    fuItemTypeBeanNew.setAttachedBundles(fuItem.getAttachedBundle());
                    fuItemTypeBeanNew.resetAttachItems();
                    if (fuItem.getAttachedBundle() != null) {
                        for (String path : fuItem.getAttachedBundle()) {
                            BundleState attachBundleState = FuController.CreateItemWithErrorMessage(fuController.getContext(), path);
                            // Attached states are recorded on the bean whether they succeeded or
                            // not, so the incremental path can later retry the failed ones.
                            fuItemTypeBeanNew.setAttachedItems(attachBundleState);
                            if (attachBundleState.getBundleStateConstant() > 1) {
                                LogUtil.logD(TAG, "create attach bundle error " + attachBundleState.getBundleStateConstant() + " bundle:" + path);
                            } else {
                                LogUtil.logD(TAG, "create attach bundle success " + attachBundleState.getBundleStateConstant() + " bundle:" + path + " handleId:" + attachBundleState.getItemId());
                                bindList.add(attachBundleState.getItemId());
                            }
                        }
                    }
                    _bundleItems.put(itemType, fuItemTypeBeanNew);
                }
            }
        } else {
            /**
             *  Load head Item start
             */
            String head = LabelCollection.getEnumName(LabelCollection.ItemType.head);
            FuItem fuItemHead = fuAvatar.getItem(LabelCollection.ItemType.head.name());
            // Incremental update: the head is handled first and synchronously, and only when its
            // bundle path changed. The new head id goes to bindList even when creation failed,
            // with the success flag recording the outcome.
            String headBundle = fuItemHead.getBundle();
            FuItemTypeBean headFuItemTypeBean = getFuItemTypeBean(head);

            if (!headFuItemTypeBean.getBundle().equals(headBundle)) {
                /**
                 * Create new head bundle
                 */
                BundleState bundleState = FuController.CreateItemWithErrorMessage(fuController.getContext(), headBundle);
                if (bundleState.getBundleStateConstant() > 1) {
                    // failed to load the bundle
                    LogUtil.logD(TAG, "create head bundle error " + bundleState.getBundleStateConstant() + " bundle:" + headBundle + " itemType:" + head);
                    headFuItemTypeBean.setItemCreateSuccess(false);
                } else {
                    headFuItemTypeBean.setItemCreateSuccess(true);
                }

                unBindList.add(headFuItemTypeBean.getItem());
                LogUtil.logD(TAG, "unBindList add headFuItemTypeBean");
                bindList.add(bundleState.getItemId());
                headFuItemTypeBean.setBundle(headBundle);
                headFuItemTypeBean.setItem(bundleState.getItemId());
                _bundleItems.put(head, headFuItemTypeBean);
                // tempBodyCut is not reset in this method; it narrows whatever setAvatar or the
                // single-item path left, where null means no restriction yet.
                tempBodyCut = getIntersection(tempBodyCut, fuItemHead.getBody_visible_parts());
            }

            /**
             *  Load next Item start
             */
            HashMap<FuItemTypeBean, FutureTask<BundleState>> taskHashMap = new HashMap<>();
            HashMap<FuItemTypeBean, List<FutureTask<BundleState>>> attachedBundleTaskHashMap = new HashMap<>();
            List<String> itemTypeList = ItemTypeManager.getItemTypeList();
            LogUtil.logD(TAG, "itemTypeList:" + Arrays.toString(itemTypeList.toArray()));
            for (String itemType : itemTypeList) {
                FuItem fuItem = fuAvatar.getItem(itemType);
                // A type missing from the new avatar has its main and attached handles unbound and
                // its entry removed.
                if (fuItem == null) {
                    // item is null
                    LogUtil.logD(TAG, "itemType:" + itemType + " not found in new avatar");
                    FuItemTypeBean fuItemTypeBean = _bundleItems.get(itemType);
                    List<Integer> oldItemId = new ArrayList<>();
                    if (fuItemTypeBean != null) {
                        oldItemId.add(fuItemTypeBean.getItem());
                        int[] attachedItems = fuItemTypeBean.getAttachedItems();
                        if (attachedItems != null) {
                            for (int attachedItem : attachedItems) {
                                oldItemId.add(attachedItem);
                            }
                        }
                        if (!oldItemId.isEmpty()) {
                            unBindList.addAll(oldItemId);
                            LogUtil.logD(TAG, "itemType:" + itemType + " not found in new avatar need unbind old " + Arrays.toString(oldItemId.toArray()));
                        }
                        _bundleItems.remove(itemType);
                    }
                } else {
                    String newBundlePath = fuItem.getBundle();
                    FuItemTypeBean oldItemTypeBean = getFuItemTypeBean(itemType);
                    // Same path: an empty path is skipped entirely. Otherwise the main bundle is
                    // recreated only if its last creation failed, and only attached bundles whose
                    // state is above 1 are retried. Old ids are unbound only when above 0.
                    if (TextUtils.equals(oldItemTypeBean.getBundle(), newBundlePath)) {
                        if (TextUtils.isEmpty(newBundlePath)) {
                            continue;
                        }
                        LogUtil.logD(TAG, "itemType:" + itemType + " item is same :" + newBundlePath + " oldItem handleId:" + oldItemTypeBean.getItem());
                        if (!oldItemTypeBean.isItemCreateSuccess()) {
                            /**
                             * 老道具重新创建New bundle
                             */
                            if (oldItemTypeBean.getItem() > 0) {
                                unBindList.add(oldItemTypeBean.getItem());
                                LogUtil.logD(TAG, "unBindList add oldItem");
                            }
                            LogUtil.logD(TAG, "itemType:" + itemType + " retry create main item:" + newBundlePath + " oldItem handleId:" + oldItemTypeBean.getItem());
                            FutureTask<BundleState> oldItemTypeBeanTask = FuController.CreateItemWithThreadPool(fuController.getContext(), newBundlePath);
                            taskHashMap.put(oldItemTypeBean, oldItemTypeBeanTask);
                            oldItemTypeBean.setBundle(newBundlePath);
                        }
                        List<BundleState> oldFuItemTypeAttachBundleState = oldItemTypeBean.getAttachBundleState();
                        if (oldFuItemTypeAttachBundleState != null && !oldFuItemTypeAttachBundleState.isEmpty()) {
                            ArrayList<FutureTask<BundleState>> attachFutureTasks = new ArrayList<>();
                            for (BundleState bundleState : oldFuItemTypeAttachBundleState) {
                                if (bundleState.getBundleStateConstant() > 1) {
                                    // failed to load the bundle
                                    if (bundleState.getItemId() > 0) {
                                        unBindList.add(bundleState.getItemId());
                                        LogUtil.logD(TAG, "unBindList add bundleState");
                                    }
                                    LogUtil.logD(TAG, "itemType:" + itemType + " retry create attach item:" + bundleState.getItemPath());
                                    FutureTask<BundleState> task = FuController.CreateItemWithThreadPool(fuController.getContext(), bundleState.getItemPath());
                                    attachFutureTasks.add(task);
                                }
                            }
                            // The list may be empty when no attached bundle failed;
                            // collectAttachedItems skips empty lists.
                            attachedBundleTaskHashMap.put(oldItemTypeBean, attachFutureTasks);
                        }
                    } else {
                        // Different path: the new main and attached bundles are created in the
                        // background, the old main and attached handles all go to unBindList, and
                        // the bean is reused with the new paths.
                        String[] attachedBundle = fuItem.getAttachedBundle();
                        /**
                         * Create a new bundle
                         */
                        FutureTask<BundleState> fuItemHeadTask = FuController.CreateItemWithThreadPool(fuController.getContext(), newBundlePath);
                        taskHashMap.put(oldItemTypeBean, fuItemHeadTask);
                        unBindList.add(oldItemTypeBean.getItem());
                        LogUtil.logD(TAG, "unBindList oldItem");

                        if (attachedBundle != null && attachedBundle.length > 0) {
                            List<FutureTask<BundleState>> fuItemHeadTasks = new ArrayList<>();
                            for (String bundlePath : attachedBundle) {
                                fuItemHeadTask = FuController.CreateItemWithThreadPool(fuController.getContext(), bundlePath);
                                fuItemHeadTasks.add(fuItemHeadTask);
                            }
                            attachedBundleTaskHashMap.put(oldItemTypeBean, fuItemHeadTasks);
                        }
                        // add attached items
                        int[] attachedItems = oldItemTypeBean.getAttachedItems();
                        if (attachedItems != null) {
                            for (int attachedItem : attachedItems) {
                                unBindList.add(attachedItem);
                                LogUtil.logD(TAG, "unBindList add attachedItem");
                            }
                            oldItemTypeBean.resetAttachItems();
                        }
                        oldItemTypeBean.setBundle(newBundlePath);
                        oldItemTypeBean.setAttachedBundles(attachedBundle);
                    }
                    // The reused bean is stored back, and visible body parts are intersected with
                    // this item's list.
                    _bundleItems.put(itemType, oldItemTypeBean);
                    tempBodyCut = getIntersection(tempBodyCut, fuItem.getBody_visible_parts());
                }
            }
            // Main handles are collected before attached ones. Each collector blocks on its
            // futures and then runs checkData.
            collectItems(taskHashMap);
            collectAttachedItems(attachedBundleTaskHashMap);
        }

        LogUtil.logI(TAG, "创建 " + Arrays.toString(bindList.toArray()) + " 道具总耗时: " + (System.currentTimeMillis() - start));
        LogUtil.logI(TAG, "需要解绑 " + Arrays.toString(unBindList.toArray()) + " 道具总耗时: " + (System.currentTimeMillis() - start));
    }

    /**
     * Collect attach items
     *
     * @param attachedBundleTaskHashMap
     */
    private void collectAttachedItems(HashMap<FuItemTypeBean, List<FutureTask<BundleState>>> attachedBundleTaskHashMap) {
        // Blocks on each future in order. Every result, failed or not, is recorded on the bean and
        // its id added to bindList. One exception ends the remaining futures of that bean's list,
        // because the try encloses the whole loop.
        for (FuItemTypeBean itemTypeBean : attachedBundleTaskHashMap.keySet()) {
            List<FutureTask<BundleState>> futureTaskList = attachedBundleTaskHashMap.get(itemTypeBean);
            if (futureTaskList != null && futureTaskList.size() > 0) {
                try {
                    for (int i = 0; i < futureTaskList.size(); i++) {
                        FutureTask<BundleState> task = futureTaskList.get(i);
                        if (task != null) {
                            BundleState bundleState = task.get();
                            if(bundleState.getBundleStateConstant() > 1){
                                LogUtil.logD(TAG, "collectAttachedItems bundle create error " + bundleState.getItemPath() + " " + itemTypeBean.getItemType() + " itemId:" + bundleState.getItemId());
                            }else{
                                LogUtil.logD(TAG, "collectAttachedItems bundle create success " + bundleState.getItemPath() + " " + itemTypeBean.getItemType() + " itemId:" + bundleState.getItemId());
                            }
                            itemTypeBean.setAttachedItems(bundleState);
                            bindList.add(bundleState.getItemId());
                        }
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        checkData();
        attachedBundleTaskHashMap.clear();
    }

    /**
     * Drops from bindList any id also queued in unBindList, so a handle is never both bound and
     * unbound in one pass. Iterating over a copied array allows removal during the loop. Because
     * bindAttach is an Integer, remove takes the Object overload and removes by value, not by
     * index.
     */
    private void checkData() {
        if (this.bindList != null && unBindList != null) {
            Integer[] attaches = this.bindList.toArray(new Integer[0]);
            for (Integer bindAttach : attaches) {
                if (unBindList.contains(bindAttach)) {
                    this.bindList.remove(bindAttach);
                }
            }
        }
    }

    /**
     * Collect All Item
     *
     * @param taskHashMap
     */
    private void collectItems(HashMap<FuItemTypeBean, FutureTask<BundleState>> taskHashMap) {
        // The bean takes the new id and the id enters bindList whether creation succeeded or not,
        // with the success flag noting which. If a future throws, the bean keeps its previous id
        // and nothing is added.
        for (FuItemTypeBean itemTypeBean : taskHashMap.keySet()) {
            FutureTask<BundleState> mainTask = taskHashMap.get(itemTypeBean);
            if (mainTask != null) {
                try {
                    BundleState mainBundleState = mainTask.get();
                    itemTypeBean.setItem(mainBundleState.getItemId());
                    bindList.add(mainBundleState.getItemId());
                    if(mainBundleState.getBundleStateConstant()>1){
                        LogUtil.logD(TAG, "collectItems avatar bundle create error " + mainBundleState.getBundleStateConstant() + " bundle:" + itemTypeBean.getBundle()+" itemType:"+itemTypeBean.getItemType());
                        itemTypeBean.setItemCreateSuccess(false);
                    }else{
                        itemTypeBean.setItemCreateSuccess(true);
                        LogUtil.logD(TAG, "collectItems bundle create success " + itemTypeBean.getBundle() + " "+itemTypeBean.getItemType()+" itemId:" + mainBundleState.getItemId());
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        checkData();
        taskHashMap.clear();
    }

    @Override
    void preTask(final String itemType, FuItem oldFuItem, final String pinchFaceInfo, long runnableTag) {
        // Single-item swap. New handles are created now, and the unbind, bind and destroy happen
        // in a bind event. In AR mode a null type means the hair mask. Otherwise a handle is
        // created only when the old and new bundle paths differ; getBundlePath turns a missing
        // item into "", so adding or removing a type counts as a change.
        FuItem fuItem = fuAvatar.getItem(itemType);
        // Main bundle
        BundleState newHandleBundleState = null;
        // With a null type the new path and attachments are null, so only the AR branch or the
        // path comparison decides what happens.
        String newBundlePath = itemType == null ? null : getBundlePath(fuItem);
        // Attach bundle
        String[] newAttachBundles = itemType == null ? null : getAttachedBundlePath(fuItem);
        List<BundleState> newAttachedBundleStates = new ArrayList<>();
        // AR mode
        final int[] oldHairMask = new int[1];
        if (isArMode && null == itemType) {
            // hair mask
            if (this.hairMask[0] > 0) {
                oldHairMask[0] = this.hairMask[0];
            }
            // The mask bundle comes from oldFuItem, because setItem(null, item) passes the new
            // item in that position. The field slot is overwritten now, and the Runnable binds it
            // later.
            this.hairMask[0] = FuController.CreateItem(fuController.getContext(), oldFuItem.getBundle());
        } else {
            if (!TextUtils.equals(getBundlePath(oldFuItem), newBundlePath)) {
                // Prepare new items
                newHandleBundleState = FuController.CreateItemWithErrorMessage(fuController.getContext(), newBundlePath);
                if(newHandleBundleState.getBundleStateConstant()>1){
                    LogUtil.logD(TAG, "preTask create new item bundle error " + newHandleBundleState.getBundleStateConstant() + " bundle:" + newBundlePath+" itemType:"+itemType);
                }else{
                    LogUtil.logD(TAG, "preTask create new item bundle success " + newHandleBundleState.getBundleStateConstant() + " bundle:" + newBundlePath+" itemType:"+itemType);
                }
                if (newAttachBundles != null && newAttachBundles.length > 0) {
                    for (String newAttachBundle : newAttachBundles) {
                        newAttachedBundleStates.add(FuController.CreateItemWithErrorMessage(fuController.getContext(), newAttachBundle));
                    }
                }
            }
        }
        BundleState finalNewHandleBundleState = newHandleBundleState;
        String finalNewBundlePath = newBundlePath;
        String[] finalNewAttachBundles = newAttachBundles;
        fuController.addBindEvent(new Runnable() {
            @Override
            public void run() {
                int activeSceneId = FuFaceunity.getNormalScene();
                fuController.enterScene(activeSceneId);
                int activeInstanceId = FuFaceunity.getInstanceId(activeSceneId);
                if (isArMode && null == itemType) {
                    // hair mask
                    if (oldHairMask[0] > 0) {
                        SDKController.unbindItemsFromInstance(activeInstanceId, oldHairMask);
                        FuController.DestroyItem(oldHairMask[0]);
                    }
                    SDKController.bindItemsToInstance(activeInstanceId, hairMask);
                    fuController.setArMode(fuController.getController(), true);
                } else {
                    // When no new handle was prepared, the task is reported done without touching
                    // bindings or reapplying makeup colors.
                    if (finalNewHandleBundleState == null) {
                        fuController.glAvatarExecution(runnableTag, false);
                        return;
                    }
                    FuItemTypeBean fuItemTypeBeanOld = getFuItemTypeBean(itemType);
                    int[] oldAttachItems = fuItemTypeBeanOld.getAttachedItems();
                    fuItemTypeBeanOld.resetAttachItems();
                    // Old handles are ordered attached first, then main; for example attached [12,
                    // 13] and main 11 give [12, 13, 11]. The new list puts the main handle first,
                    // then the attachments.
                    int[] old_bindItems = ArrayUtils.concat(oldAttachItems, new int[]{fuItemTypeBeanOld.getItem()});
                    int[] new_attachItems = null;
                    if (!newAttachedBundleStates.isEmpty()) {
                        new_attachItems = new int[newAttachedBundleStates.size()];
                        // A null attached state leaves 0 in that slot of new_attachItems.
                        for (int i = 0; i < newAttachedBundleStates.size(); i++) {
                            BundleState bundleState = newAttachedBundleStates.get(i);
                            if (bundleState != null) {
                                fuItemTypeBeanOld.setAttachedItems(bundleState);
                                new_attachItems[i] = bundleState.getItemId();
                            }
                        }
                        LogUtil.logI(TAG,"bind new attachItem"+ Arrays.toString(new_attachItems));
                    }
                    int[] finalBindItems = ArrayUtils.concat(new int[]{finalNewHandleBundleState.getItemId()}, new_attachItems);
                    // Old handles are unbound before new ones are bound. Listeners are then
                    // notified with the old ids, and only after that are the old handles
                    // destroyed.
                    SDKController.unbindItemsFromInstance(activeInstanceId, old_bindItems);
                    SDKController.bindItemsToInstance(activeInstanceId, finalBindItems);
                    fuController.notifyIconController(old_bindItems);
                    FuController.DestroyItems(old_bindItems);
                    LogUtil.logI(TAG,"bind newItem "+finalNewHandleBundleState.getItemId()+" unBind and Destroy oldItem "+fuItemTypeBeanOld.getItem());
                    LogUtil.logI(TAG,"unBind and Destroy old attachItem"+ Arrays.toString(oldAttachItems));

                    fuItemTypeBeanOld.setBundle(finalNewBundlePath);
                    fuItemTypeBeanOld.setItem(finalNewHandleBundleState.getItemId());
                    fuItemTypeBeanOld.setAttachedBundles(finalNewAttachBundles);
                    _bundleItems.put(itemType, fuItemTypeBeanOld);
                    // Visible body parts are recomputed from scratch over every present item,
                    // because one changed item can widen or narrow the result. For example, head
                    // [1, 2, 3] and body [2, 3, 4] give [2, 3].
                    tempBodyCut = null;
                    List<String> itemTypeList = ItemTypeManager.getItemTypeList();
                    for (String type : itemTypeList) {
                        FuItem item = fuAvatar.getItem(type);
                        // item types missing from the avatar have no body parts
                        if (item == null) {
                            continue;
                        }
                        tempBodyCut = getIntersection(tempBodyCut, item.getBody_visible_parts());
                    }
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemChange(itemType, finalBindItems, old_bindItems);
                    }
                }
                Map<String, String> makeUpItemMap = DefaultConfigManager.getMakeUpItemMap();
                // For a beauty item, the first makeup color key mapped to this type has its stored
                // color reapplied to the new handle, and the break stops after that first match.
                // The listener writes the applied type back into the avatar, which matters when
                // the spectrum route renames it.
                if (DefaultConfigManager.isBeautyItem(itemType)) {
                    for (Map.Entry<String, String> entry : makeUpItemMap.entrySet()) {
                        if (Objects.equals(entry.getValue(), itemType)) {
                            Map<String, FuColor> avatarStringFuColorMap = getColors();
                            String key = entry.getKey();
                            FuColor fuColor = avatarStringFuColorMap.get(key);
                            if (fuColor != null && finalNewHandleBundleState != null) {
                                setColor(key, fuColor, activeSceneId, new ISetColorListener() {
                                    @Override
                                    public void onColorSet(String colorType, FuColor fuColor) {
                                        fuAvatar.setColor(colorType, fuColor);
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
                // Always reported last, after any color reapplication, so the controller sees the
                // task as finished only once the bind event's work is done.
                fuController.glAvatarExecution(runnableTag, false);
            }
        });
    }

    /**
     * A null item maps to "", which lets the TextUtils.equals comparison in preTask treat a
     * missing item as an empty path.
     */
    private String getBundlePath(FuItem fuItem) {
        if (fuItem == null) {
            return "";
        }
        return fuItem.getBundle();
    }

    /**
     * A null item gives an empty array, so no attached bundles are created for it.
     */
    private String[] getAttachedBundlePath(FuItem fuItem) {
        if (fuItem == null) {
            return new String[0];
        }
        return fuItem.getAttachedBundle();
    }

    @Override
    void glExecution(long runnableTag, TaskInfoBean TaskInfoBean) {
        // Runs after preTask. The body cut is applied first, then colors: setAvatarColor(true)
        // makes each setColor run immediately on this thread rather than being queued. The
        // controller is informed before the avatar-change listener is called.
        setBodyCut();
        setAvatarColor(true);
        fuController.glAvatarExecution(runnableTag, TaskInfoBean.isFuAvatarTask);
        if (avatarChangeListener != null) {
            avatarChangeListener.onAvatarChange();
        }
    }
    // endregion

    /**
     * Initialize face processor parameters
     */
    @Override
    protected void initInstanceParams() {
        // Defaults are set first, so a CreateAvatarInstanceListener can override head-center
        // rotation or the shadow PCF level afterwards.
        enableRotationByCenterFaceProcessor(false);
        fuController.setShadowPcfLevel(0.0);
        if (createAvatarInstanceListener != null) {
            createAvatarInstanceListener.setOnInstanceParam();
        }
    }

    /**
     * Set the color of the body
     */
    public void setAvatarColor(boolean needInGLContext) {
        // Before the first parameterless preTask, _tempColors is null and every type is skipped.
        // The listener stores the applied type, such as facial_spectrum_mod_color, back into the
        // avatar.
        List<String> colorTypeList = ItemTypeManager.getColorTypeList();
        for (final String colorType : colorTypeList) {
            if (_tempColors == null) continue;
            final FuColor color = _tempColors.get(colorType);
            if (color == null) continue;
            setColor(colorType, color, needInGLContext, new ISetColorListener() {
                @Override
                public void onColorSet(String resultColorType, FuColor resultColor) {
                    setColorInAvatar(resultColorType, resultColor);
                }
            });
        }
    }

    /**
     * Set the Needcut Of Body
     */
    private void setBodyCut() {
        // A null or empty list makes no SDK call, so the instance keeps its previous list.
        // Otherwise the Integer values are unboxed into an int array for the normal scene's
        // instance.
        if (tempBodyCut != null && tempBodyCut.length > 0) {
            LogUtil.logI(TAG, "body_visible_list:" + Arrays.toString(tempBodyCut));
            int[] body_visible_list = new int[tempBodyCut.length];
            for (int i = 0; i < body_visible_list.length; i++) {
                body_visible_list[i] = tempBodyCut[i];
            }
            SDKController.fuSetInstanceBodyInvisibleList(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), body_visible_list);
        }
    }

    /**
     * Intersection of two arrays
     */
    private Integer[] getIntersection(Integer[] list1, Integer[] list2) {
        // A null second list returns the first unchanged, and a null first list returns a copy of
        // the second. Otherwise a set is built from the longer array and the shorter one is
        // scanned, keeping its order. For example, [1, 2, 3, 4] and [3, 1] give [3, 1]; with equal
        // lengths the first array is scanned. A non-null empty array yields an empty result, which
        // setBodyCut ignores.
        if (list2 == null) return list1;
        if (list1 == null) {
            Integer[] integers = new Integer[list2.length];
            System.arraycopy(list2, 0, integers, 0, list2.length);
            return integers;
        }
        List<Integer> result = new ArrayList<>();
        Set<Integer> set = new HashSet<>(Arrays.asList(list1.length > list2.length ? list1 : list2));
        for (Integer x : list1.length > list2.length ? list2 : list1) {
            if (set.contains(x)) {
                result.add(x);
            }
        }
        return result.toArray(new Integer[0]);
    }

    /**
     * Set AR mode
     */
    void setArMode(boolean arMode) {
        this.isArMode = arMode;
    }

    /**
     * Start AR mode
     */
    void enterAR() {
        // The flag is set before setItem so the queued preTask takes its AR branch. The item is
        // passed with a null type, so it reaches preTask as oldFuItem, whose bundle becomes the
        // hair mask.
        FuItem fuItem = new FuItem();
        fuItem.setBundle("others/ARmask.bundle");
        setArMode(true);
        setItem(null, fuItem);
    }

    /**
     * Exit AR mode
     */
    void exitAR() {
        // The flag is cleared at once, while the unbind, destroy, zeroing of the slot and the
        // controller's AR switch happen on the next bind event.
        setArMode(false);
        fuController.addBindEvent(new Runnable() {
            @Override
            public void run() {
                SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), hairMask);
                LogUtil.logI(TAG, "exit ar unbind " + hairMask[0]);
                FuController.DestroyItem(hairMask[0]);
                hairMask[0] = 0;
                fuController.setArMode(fuController.getController(), false);
            }
        });
    }

    /**
     * Get Animation map entries
     */
    private FuItemTypeBean getAnim() {
        // When no animation entry exists, a new placeholder bean with an empty bundle is returned
        // without being stored; preTask for animations fills it in and saves it with saveAnim.
        if (_bundleItems != null && _bundleItems.get(ANIM) != null) {
            return _bundleItems.get(ANIM);
        }
        FuItemTypeBean fuItemTypeBean = new FuItemTypeBean();
        fuItemTypeBean.setBundle("");
        return fuItemTypeBean;
    }

    /**
     * Get decoration animation entries
     */
    private FuItemTypeBean[] getDecorations() {
        // Returns null rather than an empty array when no decorations are stored; callers check
        // for null.
        if (_decoration != null && _decoration.get(DECORATION) != null) {
            return _decoration.get(DECORATION);
        }
        return null;
    }

    /**
     * Save animation entry
     */
    private void saveAnim(FuItemTypeBean anim) {
        if (_bundleItems != null) {
            _bundleItems.put(ANIM, anim);
        }
    }

    /**
     * Delete animation entry
     */
    private void removeAnim() {
        if (_bundleItems != null && _bundleItems.size() > 0) {
            _bundleItems.remove(ANIM);
        }
    }

    /**
     * Delete decoration animation entry
     */
    private void removeDecoration() {
        if (_decoration != null && _decoration.get(DECORATION) != null) {
            _decoration.remove(DECORATION);
        }
    }

    /**
     * Play animation
     */
    private void AnimationPlay(boolean once, int animID) {
        // Always targets the normal scene's instance through the animation graph, whatever scene
        // the caller is working with.
        AvatarAnimationGraph.startAnimation(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), animID, once);
    }

    /**
     * Get the current location
     *
     * @return position coordinates
     */
    private float[] getCurrent_position() {
        // The SDK fills three floats; scaleDelta uses element 2 as the value it clamps.
        float[] current_position = new float[3];
        SDKController.getInstancePosition(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), current_position);
        return current_position;
    }

    /**
     * Unbind all items
     */
    public void unBindAll() {

        // The base class's handle list replaces unBindList only when it is non-null; otherwise
        // onlyUnBind runs with whatever unBindList already holds.
        Integer[] bundleList = getBundleList();
        if (bundleList != null) {
            LogUtil.logI(TAG, "unBindList clear");
            unBindList.clear();
            unBindList.addAll(Arrays.asList(bundleList));
            LogUtil.logD(TAG, "unBindList addAll");
        }
        onlyUnBind(false);
    }

    /**
     * Bind all items
     */
    void bindAllAndSetPinchFace() {
        // Only calls bindAll; no pinch-face data is applied here.
        bindAll();
    }

    /**
     * Get the collection of avatar element color values
     */
    Map<String, FuColor> getColors() {
        // loadEnd is called on the avatar before each read of its color map.
        fuAvatar.loadEnd();
        return fuAvatar.getColors();
    }

    /**
     * Bind all items
     */
    public void bindAll() {
        // Same pattern as unBindAll: bindList is replaced only when the base returns a list, then
        // onlyBind binds it.
        Integer[] bundleList = getBundleList();
        if (bundleList != null) {
            LogUtil.logI(TAG, "bindList clear");
            bindList.clear();
            bindList.addAll(Arrays.asList(bundleList));
        }
        onlyBind();
    }

    @Override
    void releaseGLEnd() {
        // The hair mask is unbound, destroyed and its array set to null. Decoration handles are
        // unbound and destroyed next, and the avatar data is cleared last.
        if (hairMask != null && hairMask[0] != 0) {
            SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), hairMask);
            FuController.DestroyItem(hairMask[0]);
            hairMask[0] = 0;
            hairMask = null;
        }
        if (_decoration != null && _decoration.size() != 0) {
            FuItemTypeBean[] decoration = getDecorations();
            // Returning here also skips clearing fuAvatar below.
            if (decoration == null) return;
            int[] old_bindItems = new int[decoration.length];
            for (int i = 0; i < decoration.length; i++) {
                old_bindItems[i] = decoration[i].getItem();
            }
            SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), old_bindItems);
            for (int old_bindItem : old_bindItems) {
                FuController.DestroyItem(old_bindItem);
            }
            _decoration.clear();
            _decoration = null;
        }

        if (fuAvatar != null) {
            fuAvatar.clear();
            fuAvatar = null;
        }
    }

    /**
     * Whether to play the animation only once
     */
    public void setAniPlayOnce(boolean aniPlayOnce) {
        // Read when the animation bind Runnable calls animationPlay, so it affects animations
        // swapped in after it is set.
        this.aniPlayOnce = aniPlayOnce;
    }

    /**
     * Set whether to play the animation immediately
     *
     * @param playNow
     */
    public void playNow(boolean playNow) {
        // When false, the animation bind Runnable stops the newly bound animation instead of
        // playing it.
        this.playNow = playNow;
    }

    /**
     * Set the Avatar listening interface
     */
    public void setAvatarChangeListener(AvatarChangeListener avatarChangeListener) {
        this.avatarChangeListener = avatarChangeListener;
    }

    /**
     * Set the Item listening interface
     */
    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * Called from initInstanceParams after the default face-processor and shadow settings, so
     * implementations can override them.
     */
    public interface CreateAvatarInstanceListener {
        /**
         * Initialize Avatar instance parameters
         */
        void setOnInstanceParam();
    }

    /**
     * Avatar Change listener
     */
    interface AvatarChangeListener {
        /**
         * Called after the avatar has changed
         */
        void onAvatarChange();

    }

    /**
     * Item Change monitor
     */
    interface ItemChangeListener {
        /**
         * You need to bind the new item and unbind the old item
         */
        void onItemChange(String itemType, int[] newItem, int[] oldItem);
    }

    /**
     * Quick Recording
     */
    public void quickRecording(int fps, IRecord recordHelper) {
        // Recording runs only when a saved animation has a non-zero handle. It turns off face
        // tracking, resets the face-processor filter, animation and dynamic bones, and starts the
        // animation once with fixed time steps. stopRecording is called in every case, even when
        // nothing was recorded.
        FuItemTypeBean animBean = _bundleItems.get(ANIM);
        if (animBean != null) {
            int activeId = FuFaceunity.getNormalScene();
            int animation_handle = animBean.getItem();
            if (animation_handle != 0) {
                fuController.setNeedFaceTrackWithoutGlContext(false);
                SDKController.resetInstanceFaceProcessorFilter(FuFaceunity.getInstanceId(activeId));
                int number = SDKController.getInstanceAnimationFrameNumber(FuFaceunity.getInstanceId(activeId), animation_handle);
                LogUtil.logI(TAG, "FrameCount:" + number);
                animationReset(activeId);
                int instanceId = FuFaceunity.getInstanceId(activeId);
                // Scene time is switched to manual stepping and reset, so each recorded frame
                // advances the animation by exactly the time delta set below.
                SDKController.enableSetTime(activeId, true);
                SDKController.resetTime(activeId);
                SDKController.resetInstanceAnimation(instanceId);
                SDKController.resetInstanceDynamicBone(instanceId, false);
                AvatarAnimationGraph.startAnimation(instanceId, animation_handle, true);
                recordHelper.setFPS(fps);
                recordHelper.needFrameChange(false, number);
                // Each step advances by 1/fps seconds, so 30 fps gives about 0.0333 s per frame.
                float timeDelta = 1.0f / (float) fps;
                SDKController.setTimeDelta(activeId, timeDelta);
                // One record call per animation frame; a false return ends the loop early. Manual
                // time stepping is switched off afterwards.
                for (int index = 0; index < number; index++) {
                    if (!recordHelper.record(0, null)) {
                        break;
                    }
                }
                SDKController.enableSetTime(activeId, false);
            }
        }
        recordHelper.stopRecording();
    }
}
