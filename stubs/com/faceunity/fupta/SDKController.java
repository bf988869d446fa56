// Stand-in for the native render SDK entry point com.faceunity.fupta.SDKController (a JNI library
// that is not available here). It renders nothing: it hands out handles for items, scenes and
// instances, keeps what is bound and set on them, and advances time and animation state on each
// render call. Setup refuses a null or empty authpack; the authpack is neither kept nor printed.
// Every animation item plays at ANIMATION_FPS and lasts ANIMATION_FRAMES frames (the stand-in
// cannot read bundle contents).
package com.faceunity.fupta;

import com.faceunity.fupta.entity.FuBundleResult;
import com.faceunity.fupta.entity.FuErrorCode;
import com.faceunity.wrapper.faceunity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SDKController {
    private static final int ANIMATION_FPS = 25;
    private static final int ANIMATION_FRAMES = 100;

    /** A scene or an instance: bound items, plain settings and animation graph parameters. */
    private static class Node {
        final boolean isScene;
        final int sceneId;
        final Set<Integer> items = new LinkedHashSet<>();
        final Map<String, Object> settings = new HashMap<>();
        final Map<String, Object> graph = new HashMap<>();
        // scene: manual time, time, camera blend; instance: playing animation
        float time;
        long lastRenderTime;
        float blendAlpha = 1f;
        int animation;
        boolean animationLoop = true;
        float animationTime;

        Node(boolean isScene, int sceneId) {
            this.isScene = isScene;
            this.sceneId = sceneId;
        }
    }

    private static boolean setup;
    private static boolean aiModelLoaded;
    private static int nextId = 1;
    private static final Map<Integer, Integer> items = new HashMap<>();
    private static final Map<Integer, Node> nodes = new HashMap<>();
    private static final Map<String, Object> globals = new HashMap<>();
    private static int currentScene;
    private static int outputWidth = 720;
    private static int outputHeight = 1280;
    private static int outputTexture;

    // ---- setup ----

    public static synchronized boolean setup(byte[] authPack) {
        setup = authPack != null && authPack.length > 0;
        return setup;
    }

    public static synchronized boolean fuSetupInternalCheckPackageBind(byte[] authPack) {
        return setup(authPack);
    }

    public static synchronized void loadLibraryWithPostfix(String postfix) {
        globals.put("libraryPostfix", postfix);
    }

    public static synchronized void setLogLevel(int level) {
        globals.put("logLevel", level);
    }

    public static synchronized void fuDestroyLibData() {
        destroyAllItems();
        nodes.clear();
        aiModelLoaded = false;
        setup = false;
    }

    public static synchronized void done() {
        outputTexture = 0;
    }

    public static synchronized void onDeviceLost() {
        outputTexture = 0;
    }

    public static synchronized void clearCacheResource() {
    }

    public static synchronized void onCameraChange() {
        globals.put("cameraChanged", true);
    }

    public static synchronized void setDefaultRotationMode(int mode) {
        globals.put("rotationMode", mode);
    }

    public static synchronized void setFaceProcessorDetectMode(int mode) {
        globals.put("detectMode", mode);
    }

    public static synchronized void setInputCameraTextureMatrix(int matrix) {
        globals.put("inputTextureMatrix", matrix);
    }

    public static synchronized void setInputCameraBufferMatrix(int matrix) {
        globals.put("inputBufferMatrix", matrix);
    }

    public static synchronized void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public static synchronized void setMultiSamples(int samples) {
        globals.put("multiSamples", samples);
    }

    public static synchronized void fuEnableBinaryShaderProgram(boolean enable) {
        globals.put("binaryShader", enable);
    }

    public static synchronized void fuSetBinaryShaderProgramDirectory(String dir) {
        globals.put("binaryShaderDir", dir);
    }

    public static synchronized void setRttCacheState(boolean state) {
        globals.put("rttCache", state);
    }

    // ---- AI face processor ----

    public static synchronized boolean loadAIModelFromPackage(byte[] data) {
        aiModelLoaded = setup && data != null && data.length > 0;
        return aiModelLoaded;
    }

    public static synchronized void releaseAIModel() {
        aiModelLoaded = false;
    }

    /** Faces found in the last tracked frame: the stand-in has no face detector. */
    public static synchronized int isTracking() {
        return 0;
    }

    /**
     * Only the frame size is recorded here; the image and format are ignored, so no face is ever
     * found. The native SDK runs its face tracker on the frame.
     */
    public static synchronized void trackFace(byte[] img, int format, int width, int height) {
        globals.put("lastTrackSize", width + "x" + height);
    }

    public static synchronized void setFaceProcessorFov(float fov) {
        globals.put("faceProcessorFov", fov);
    }

    public static synchronized void setFaceProcessorNoTrackTransitionTime(int time) {
        globals.put("noTrackTransitionTime", time);
    }

    public static synchronized void enableFaceProcessor(int id, boolean enable) {
        set(id, "faceProcessor", enable);
    }

    public static synchronized void setInstanceFaceProcessorTrackRangeZ(int instanceId, float range) {
        set(instanceId, "trackRangeZ", range);
    }

    public static synchronized void setInstanceFaceProcessorTranslationSensitivity(int instanceId, float x, float y, float z, float scale) {
        set(instanceId, "translationSensitivity", new float[]{x, y, z, scale});
    }

    public static synchronized void enableInstanceFaceProcessorRotateByHeadCenter(int instanceId, boolean enable) {
        set(instanceId, "rotateByHeadCenter", enable);
    }

    public static synchronized void resetInstanceFaceProcessorFilter(int instanceId) {
        set(instanceId, "faceProcessorFilterReset", true);
    }

    public static synchronized void setInstanceFaceProcessorExtraRotation(int instanceId, float x, float y, float z) {
        set(instanceId, "extraRotation", new float[]{x, y, z});
    }

    public static synchronized void setInstanceFaceProcessorExtraEyeRotation(int instanceId, float x, float y, float z) {
        set(instanceId, "extraEyeRotation", new float[]{x, y, z});
    }

    // ---- items ----

    public static synchronized FuBundleResult fuCreateItemFromPackageWithErrorCode(byte[] data, String path) {
        if (!setup) {
            return new FuBundleResult(0, new int[]{FuErrorCode.FU_ERROR_SDK_NO_SETUP.code});
        }
        if (data == null || data.length == 0) {
            return new FuBundleResult(0, new int[]{FuErrorCode.FU_ERROR_BUNDLE_INVALID.code});
        }
        int handle = nextId++;
        items.put(handle, data.length);
        return new FuBundleResult(handle, new int[]{FuErrorCode.FU_ERROR_SUCCESS.code});
    }

    public static synchronized void destroyItem(int handle) {
        items.remove(handle);
        for (Node node : nodes.values()) {
            node.items.remove(handle);
            if (node.animation == handle) {
                node.animation = 0;
            }
        }
    }

    public static synchronized void destroyItems(int[] handles) {
        for (int handle : handles) {
            destroyItem(handle);
        }
    }

    public static synchronized void destroyAllItems() {
        for (Integer handle : items.keySet().toArray(new Integer[0])) {
            destroyItem(handle);
        }
    }

    // ---- scenes and instances ----

    public static synchronized int createScene() {
        if (!setup) {
            return -1;
        }
        int id = nextId++;
        nodes.put(id, new Node(true, id));
        return id;
    }

    public static synchronized void destroyScene(int sceneId) {
        nodes.remove(sceneId);
        nodes.values().removeIf(node -> node.sceneId == sceneId);
        if (currentScene == sceneId) {
            currentScene = 0;
        }
    }

    public static synchronized void setCurrentScene(int sceneId) {
        currentScene = sceneId;
    }

    public static synchronized int createInstance(int sceneId) {
        Node scene = nodes.get(sceneId);
        if (scene == null || !scene.isScene) {
            return 0;
        }
        int id = nextId++;
        nodes.put(id, new Node(false, sceneId));
        return id;
    }

    public static synchronized void destroyInstance(int instanceId) {
        Node node = nodes.get(instanceId);
        if (node != null && !node.isScene) {
            nodes.remove(instanceId);
        }
    }

    public static synchronized FuBundleResult bindItemsToSceneWithErrorCode(int sceneId, int[] handles) {
        return bind(sceneId, handles);
    }

    public static synchronized FuBundleResult bindItemsToInstanceWithErrorCode(int instanceId, int[] handles, boolean attached) {
        return bind(instanceId, handles);
    }

    public static synchronized int unbindItemsFromScene(int sceneId, int[] handles) {
        return unbind(sceneId, handles);
    }

    public static synchronized int unbindItemsFromInstance(int instanceId, int[] handles) {
        return unbind(instanceId, handles);
    }

    /** Result is the number of items now bound (warnings included); one code per handle. */
    private static FuBundleResult bind(int id, int[] handles) {
        Node node = nodes.get(id);
        int[] codes = new int[handles.length];
        int bound = 0;
        for (int i = 0; i < handles.length; i++) {
            if (node == null) {
                codes[i] = FuErrorCode.FU_ERROR_TARGET_INVALID.code;
            } else if (!items.containsKey(handles[i])) {
                codes[i] = FuErrorCode.FU_ERROR_BUNDLE_DESTROYED.code;
            } else {
                codes[i] = node.items.add(handles[i]) ? FuErrorCode.FU_ERROR_SUCCESS.code
                        : FuErrorCode.FU_WARN_ITEM_ALREADY_BOUND.code;
                bound++;
            }
        }
        return new FuBundleResult(bound, codes);
    }

    private static int unbind(int id, int[] handles) {
        Node node = nodes.get(id);
        int count = 0;
        if (node != null) {
            for (int handle : handles) {
                if (node.items.remove(handle)) {
                    count++;
                }
                if (node.animation == handle) {
                    node.animation = 0;
                }
            }
        }
        return count;
    }

    private static void set(int id, String key, Object value) {
        Node node = nodes.get(id);
        if (node != null) {
            node.settings.put(key, value);
        }
    }

    // ---- scene settings ----

    public static synchronized void enableBackgroundColor(int id, boolean enable) {
        set(id, "backgroundColorEnabled", enable);
    }

    public static synchronized void setBackgroundColor(int id, int r, int g, int b, int a) {
        set(id, "backgroundColor", new int[]{r, g, b, a});
    }

    public static synchronized void enableShadow(int id, boolean enable) {
        set(id, "shadow", enable);
    }

    public static synchronized void enableSceneDynamicBone(int sceneId, boolean enable) {
        set(sceneId, "dynamicBone", enable);
    }

    public static synchronized void resetInstanceDynamicBone(int instanceId, boolean immediately) {
        set(instanceId, "dynamicBoneReset", immediately);
    }

    public static synchronized void enableRenderCamera(int id, boolean enable) {
        set(id, "renderCamera", enable);
    }

    public static synchronized void setBackgroundParams(int id, int handle, float x, float y, float imageScale,
                                                        float bottom, boolean isRefit, int backMode) {
        set(id, "backgroundParams", new Object[]{handle, x, y, imageScale, bottom, isRefit, backMode});
    }

    public static synchronized void enableBackgroundZeroAlpha(int id, int handle, boolean zeroAlpha) {
        set(id, "backgroundZeroAlpha", zeroAlpha);
    }

    /**
     * Only the size is kept; the rgba bytes and the handle are ignored, so nothing is uploaded,
     * unlike the native call, which takes the image as the background texture.
     */
    public static synchronized void updateBackgroundTexture(int id, int handle, byte[] rgba, int width, int height) {
        set(id, "backgroundTextureSize", width + "x" + height);
    }

    // ---- time and animation ----

    public static synchronized void enableSetTime(int sceneId, boolean enable) {
        set(sceneId, "manualTime", enable);
    }

    public static synchronized void resetTime(int sceneId) {
        Node scene = nodes.get(sceneId);
        if (scene != null) {
            scene.time = 0;
            for (Node node : nodes.values()) {
                if (!node.isScene && node.sceneId == sceneId) {
                    node.animationTime = 0;
                }
            }
        }
    }

    public static synchronized void setTimeDelta(int sceneId, float delta) {
        set(sceneId, "timeDelta", delta);
    }

    public static synchronized void setCameraAnimationGraphParamFloat(int sceneId, String name, float value) {
        graph(sceneId, name, value);
    }

    public static synchronized void setCameraAnimationGraphParamBollean(int sceneId, String name, boolean value) {
        graph(sceneId, name, value);
    }

    /** BaseBlendNodeBlendAlpha is the progress of the current camera blend (1 when done). */
    public static synchronized float getCameraAnimationGraphParamFloat(int sceneId, String name) {
        Node scene = nodes.get(sceneId);
        if (scene == null) {
            return 0;
        }
        if ("BaseBlendNodeBlendAlpha".equals(name)) {
            return scene.blendAlpha;
        }
        Object value = scene.graph.get(name);
        return value instanceof Float ? (Float) value : 0;
    }

    public static synchronized boolean getCameraAnimationGraphParamBollean(int sceneId, String name) {
        Node scene = nodes.get(sceneId);
        if (scene == null) {
            return false;
        }
        if ("BaseBlendNodeBlendComplete".equals(name)) {
            return scene.blendAlpha >= 1f;
        }
        return Boolean.TRUE.equals(scene.graph.get(name));
    }

    /** A new next camera animation starts a blend toward it. */
    public static synchronized void setCameraAnimationLogicNodeParamInt(int sceneId, int animation, String node, String name, int value) {
        Node scene = nodes.get(sceneId);
        if (scene != null) {
            scene.graph.put(node + "." + name, value);
            scene.blendAlpha = 0f;
        }
    }

    public static synchronized void setCameraAnimationLogicNodeParamBollean(int sceneId, int animation, String node, String name, boolean value) {
        graph(sceneId, node + "." + name, value);
    }

    public static synchronized void resetCameraAnimation(int sceneId) {
        Node scene = nodes.get(sceneId);
        if (scene != null) {
            scene.blendAlpha = 1f;
        }
    }

    public static synchronized void setAnimationGraphParamFloat(int instanceId, String name, float value) {
        Node node = nodes.get(instanceId);
        if (node != null) {
            if ("DefaultAnimNodeProgress".equals(name)) {
                // Progress is turned into seconds as p * 100 / 25. For example, 0.5 gives 2 s,
                // which frameOf maps to frame 50. The getter then reads that back as 50 / 99,
                // about 0.505, not 0.5.
                node.animationTime = value * ANIMATION_FRAMES / ANIMATION_FPS;
            } else {
                node.graph.put(name, value);
            }
        }
    }

    /** DefaultAnimNodeProgress is how far the playing animation is, 0..1. */
    public static synchronized float getAnimGraphParamFloat(int instanceId, String name) {
        Node node = nodes.get(instanceId);
        if (node == null) {
            return 0;
        }
        if ("DefaultAnimNodeProgress".equals(name)) {
            return node.animation == 0 ? 0 : frameOf(node) / (float) (ANIMATION_FRAMES - 1);
        }
        Object value = node.graph.get(name);
        return value instanceof Float ? (Float) value : 0;
    }

    /** nextAnimHandle starts the animation (it must be bound to the instance); nextAnimLoop sets looping. */
    public static synchronized void setInstanceAnimationLogicNodeParam(int instanceId, int animation, String node, String name, int value) {
        Node instance = nodes.get(instanceId);
        if (instance != null && "nextAnimHandle".equals(name) && instance.items.contains(value)) {
            instance.animation = value;
            instance.animationTime = 0;
        }
    }

    public static synchronized void setInstanceAnimationLogicNodeParam(int instanceId, int animation, String node, String name, boolean value) {
        Node instance = nodes.get(instanceId);
        if (instance != null && "nextAnimLoop".equals(name)) {
            instance.animationLoop = value;
        }
    }

    public static synchronized void resetInstanceAnimation(int instanceId) {
        Node node = nodes.get(instanceId);
        if (node != null) {
            node.animationTime = 0;
        }
    }

    public static synchronized void stopInstanceAnimation(int instanceId) {
        Node node = nodes.get(instanceId);
        if (node != null) {
            node.animation = 0;
            node.animationTime = 0;
        }
    }

    /** Frame count of the animation item when it is bound to the instance, else 0. */
    public static synchronized int getInstanceAnimationFrameNumber(int instanceId, int animation) {
        // Only checks that the instance and the item are live. Any live item, whether it is bound
        // or is an animation at all, gets the fixed frame count.
        return nodes.containsKey(instanceId) && items.containsKey(animation) ? ANIMATION_FRAMES : 0;
    }

    public static synchronized float getAnimationFps(int animation) {
        return items.containsKey(animation) ? ANIMATION_FPS : 0;
    }

    private static int frameOf(Node node) {
        int frame = (int) (node.animationTime * ANIMATION_FPS);
        // At 25 fps, 5 s is frame 125. A looping animation shows frame 25, and a non-looping one
        // holds at frame 99.
        return node.animationLoop ? frame % ANIMATION_FRAMES : Math.min(frame, ANIMATION_FRAMES - 1);
    }

    private static void graph(int id, String name, Object value) {
        Node node = nodes.get(id);
        if (node != null) {
            node.graph.put(name, value);
        }
    }

    // ---- instance placement and colours ----

    public static synchronized int setInstanceTargetPosition(int instanceId, float x, float y, float z) {
        return setInstance(instanceId, "position", new float[]{x, y, z});
    }

    public static synchronized int setInstanceScaleDelta(int instanceId, float delta) {
        return setInstance(instanceId, "scaleDelta", delta);
    }

    public static synchronized void setInstanceRotDelta(int instanceId, float delta) {
        set(instanceId, "rotDelta", delta);
    }

    public static synchronized void setInstanceShadowSampleOffset(int instanceId, int offset) {
        set(instanceId, "shadowSampleOffset", offset);
    }

    public static synchronized void setInstanceShadowPCFLevel(int instanceId, int level) {
        set(instanceId, "shadowPCFLevel", level);
    }

    public static synchronized void setInstanceColor(int instanceId, String name, int r, int g, int b) {
        set(instanceId, "color." + name, new int[]{r, g, b});
    }

    public static synchronized void setInstanceColorIntensity(int instanceId, String name, float intensity) {
        set(instanceId, "intensity." + name, intensity);
    }

    public static synchronized void fuSetInstanceColorAlpha(int instanceId, String name, float alpha) {
        set(instanceId, "alpha." + name, alpha);
    }

    public static synchronized void fuSetInstanceFaceBeautyColor(int instanceId, int handle, int r, int g, int b) {
        set(instanceId, "beautyColor." + handle, new int[]{r, g, b});
    }

    public static synchronized void fuSetInstanceFaceBeautyBlendWeight(int instanceId, int handle, float weight) {
        set(instanceId, "beautyWeight." + handle, weight);
    }

    private static int setInstance(int instanceId, String key, Object value) {
        Node node = nodes.get(instanceId);
        if (node == null || node.isScene) {
            return 0;
        }
        node.settings.put(key, value);
        return 1;
    }

    /**
     * The avatar box: the middle half of the output in each direction (left, top, right, bottom),
     * grown by the instance's scale delta and kept inside the output. Zeros when nothing is bound.
     */
    public static synchronized int getInstanceBoundingBoxScreenCoordinate(int instanceId, float[] ret) {
        Node node = nodes.get(instanceId);
        if (node == null || node.isScene || node.items.isEmpty()) {
            return 0;
        }
        Object delta = node.settings.get("scaleDelta");
        float scale = 1f + (delta instanceof Float ? (Float) delta : 0f);
        // With the default 720x1280 output and no scale delta, the box is 180..540 by 320..960. A
        // delta of 1 or more doubles the half sizes, so the box fills the whole output.
        float halfW = Math.min(outputWidth / 4f * scale, outputWidth / 2f);
        float halfH = Math.min(outputHeight / 4f * scale, outputHeight / 2f);
        ret[0] = outputWidth / 2f - halfW;
        ret[1] = outputHeight / 2f - halfH;
        ret[2] = outputWidth / 2f + halfW;
        ret[3] = outputHeight / 2f + halfH;
        return 1;
    }

    public static synchronized int getInstanceBoundingBoxScreenCoordinateWithOffset(int instanceId, float[] ret, float left,
                                                                                   float top, float right, float bottom,
                                                                                   float front, float back) {
        int result = getInstanceBoundingBoxScreenCoordinate(instanceId, ret);
        if (result != 0) {
            ret[0] -= left;
            ret[1] -= top;
            ret[2] += right;
            ret[3] += bottom;
        }
        return result;
    }

    /** The centre of the upper half of the avatar box. */
    public static synchronized int getInstanceHeadCenterScreenCoordinate(int instanceId, float[] ret) {
        float[] box = new float[4];
        if (getInstanceBoundingBoxScreenCoordinate(instanceId, box) == 0) {
            return 0;
        }
        ret[0] = (box[0] + box[2]) / 2f;
        // For the default box above, this gives x 360 and y 320 + 640 / 4 = 480.
        ret[1] = box[1] + (box[3] - box[1]) / 4f;
        return 1;
    }

    // ---- render ----

    public static synchronized int renderBundles(faceunity.AvatarInfo info, int trackType, int width, int height,
                                                 int frameId, int[] handles) {
        // Every argument is ignored, handles included. What advances is the scene chosen by
        // setCurrentScene, whereas the native SDK draws the given bundles.
        return render();
    }

    public static synchronized int renderBundlesWithCamera(byte[] img, int width, int height, int frameId, int[] handles) {
        trackFace(img, 0, width, height);
        return render();
    }

    public static synchronized int renderBundlesToCurrentFBO(faceunity.AvatarInfo info, int trackType, int width, int height,
                                                             int frameId, int[] handles, int fbo) {
        return render();
    }

    /**
     * Draws nothing. Advances the current scene's time (by the set delta under manual time, else
     * by the wall time since its last render), its camera blend and its instances' animations.
     * Returns the output texture id, 0 before setup or without a current scene.
     */
    private static int render() {
        Node scene = nodes.get(currentScene);
        if (!setup || scene == null || !scene.isScene) {
            return 0;
        }
        long now = System.currentTimeMillis();
        float dt;
        if (Boolean.TRUE.equals(scene.settings.get("manualTime"))) {
            Object delta = scene.settings.get("timeDelta");
            dt = delta instanceof Float ? (Float) delta : 0f;
        } else {
            // The first render of a scene gets dt 0, because lastRenderTime starts at 0. Later
            // renders use wall-clock seconds, so results depend on real time between calls unless
            // manual time is on.
            dt = scene.lastRenderTime == 0 ? 0f : (now - scene.lastRenderTime) / 1000f;
        }
        scene.lastRenderTime = now;
        scene.time += dt;
        if (Boolean.TRUE.equals(scene.graph.get("BaseBlendNodeManualControlBlend"))) {
            Object alpha = scene.graph.get("BaseBlendNodeManualControlBlendAlpha");
            scene.blendAlpha = alpha instanceof Float ? (Float) alpha : 0f;
        } else if (scene.blendAlpha < 1f) {
            Object blendTime = scene.graph.get("BaseBlendNodeBlendTime0");
            float time = blendTime instanceof Float ? (Float) blendTime : 0f;
            // With a BaseBlendNodeBlendTime0 of 0.5 and a dt of 0.1, each render adds 0.2, so a
            // blend from 0 completes on the fifth render. A missing or non-positive blend time
            // completes it at once.
            scene.blendAlpha = time <= 0 ? 1f : Math.min(1f, scene.blendAlpha + dt / time);
        }
        for (Node node : nodes.values()) {
            if (!node.isScene && node.sceneId == currentScene && node.animation != 0) {
                node.animationTime += dt;
            }
        }
        if (outputTexture == 0) {
            // The texture id comes from the same counter as item, scene and instance handles. It
            // stays the same until done or onDeviceLost sets it back to 0.
            outputTexture = nextId++;
        }
        return outputTexture;
    }
}
