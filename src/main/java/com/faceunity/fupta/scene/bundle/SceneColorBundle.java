/*
 * Holds an RGBA color as doubles for the scene background. setRGBA stores int channels, and the
 * getters return them as doubles. AnimationBitmapRender casts them back to int for the background
 * color.
 */
package com.faceunity.fupta.scene.bundle;

/**
 * 场景颜色bundle，rgba
 * 默认的颜色值为 r=0 g=0 b=0 a=-1
 */
public class SceneColorBundle extends ItemBundle {

    /**
     * Channels stay 0 until setRGBA or clone sets them. Alpha starts at -1, so a bundle from the
     * no-argument constructor holds 0, 0, 0, -1.
     */
    protected double b;
    protected double g;
    protected double r;
    protected double a = -1;

    public SceneColorBundle() {
        super(BundleType.COLOR_BUNDLE);
    }

    public SceneColorBundle(int r, int g, int b, int a) {
        super(BundleType.COLOR_BUNDLE);
        setRGBA(r, g, b, a);
    }

    /**
     * set the color of scene background
     */
    public void setRGBA(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public double getR() {
        return r;
    }

    public double getG() {
        return g;
    }

    public double getB() {
        return b;
    }

    public double getA() {
        return a;
    }

    @Override
    public void clone(ItemBundle baseBundle, boolean isSameAvatarId) {
        super.clone(baseBundle, isSameAvatarId);
        // Colors are copied only when the source is also a color bundle. For other bundle types,
        // only the base state from super.clone is copied.
        if (baseBundle instanceof SceneColorBundle) {
            SceneColorBundle colorBundle = (SceneColorBundle) baseBundle;
            r = colorBundle.r;
            g = colorBundle.g;
            b = colorBundle.b;
            a = colorBundle.a;
        }
    }

    @Override
    public String toString() {
        return "SceneColorBundle{" +
                "r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", a=" + a +
                '}';
    }
}
