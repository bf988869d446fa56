/*
 * Camera prop that stores blend settings: whether blending is controlled, the transition time, and
 * a default progress where -1 means unset. These values are only held for other code to read, and
 * clone copies them when the source is also a camera bundle.
 */
package com.faceunity.fupta.scene.bundle;

public class SceneCameraBundle extends ItemBundle {
    /**
     * 是否运行系统控制相机渐变切换
     */
    private boolean controlBlend;
    /**
     * 默认进度
     * 默认进度 -1代表未设置
     */
    private float defaultProgress = -1;
    /**
     * 切换时间 默认0.5f
     */
    private float transitionTime = 0.5f;


    /**
     * Keeps the field defaults: controlBlend false, defaultProgress -1 and transitionTime 0.5.
     */
    public SceneCameraBundle(String path) {
        super(path, BundleType.CAMERA_BUNDLE);
    }

    /**
     * @param path            相机路径
     * @param controlBlend    是否运行系统控制相机渐变切换
     * @param defaultProgress 默认进度
     *                        默认进度 -1代表未设置
     */
    public SceneCameraBundle(String path, boolean controlBlend, float defaultProgress) {
        super(path, BundleType.CAMERA_BUNDLE);
        this.controlBlend = controlBlend;
        this.defaultProgress = defaultProgress;
    }

    /**
     * @param path            相机路径
     * @param controlBlend    是否运行系统控制相机渐变切换
     * @param transitionTime  切换时间
     * @param defaultProgress 默认进度
     *                        默认进度 -1代表未设置
     */
    public SceneCameraBundle(String path, boolean controlBlend, float transitionTime, float defaultProgress) {
        super(path, BundleType.CAMERA_BUNDLE);
        this.controlBlend = controlBlend;
        this.defaultProgress = defaultProgress;
        this.transitionTime = transitionTime;
    }

    public float getTransitionTime() {
        return transitionTime;
    }

    /**
     * 切换时间 默认0.5f
     *
     * @param transitionTime
     */
    public void setTransitionTime(float transitionTime) {
        this.transitionTime = transitionTime;
    }

    /**
     * 是否运行系统控制相机渐变切换
     *
     * @return
     */
    public boolean isControlBlend() {
        return controlBlend;
    }

    /**
     * 默认进度
     * 默认进度 -1代表未设置
     *
     * @return
     */
    public float getDefaultProgress() {
        return defaultProgress;
    }

    /**
     * The camera settings are copied whenever the source is a SceneCameraBundle, independent of
     * the contains flag. Sources of other types only get the ItemBundle copy.
     */
    @Override
    public void clone(ItemBundle itemBundle, boolean contains) {
        super.clone(itemBundle, contains);
        if (itemBundle instanceof SceneCameraBundle) {
            this.controlBlend = ((SceneCameraBundle) itemBundle).controlBlend;
            this.transitionTime = ((SceneCameraBundle) itemBundle).transitionTime;
            this.defaultProgress = ((SceneCameraBundle) itemBundle).defaultProgress;
        }
    }
}
