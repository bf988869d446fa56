/*
 * Holds one queued animation render request: the bundle to render, the output size, the callback
 * and an optional tag.
 */
package com.faceunity.fupta.scene.icon;

import com.faceunity.fupta.scene.bundle.AnimationBundle;

public class AnimationBitmapEntity {

    private AnimationBundle animationBundle;
    private int width;
    private int height;
    private IBitmapRenderCallback<AnimationBundle> renderCallback;
    /**
     * The tag is not set by the constructor. It stays null until setRenderTag is called and is
     * later copied onto the render request.
     */
    private String renderTag;

    /**
     * AnimationBitmapRender passes a copy of the caller's bundle here, so rendering and destroying
     * it leaves the caller's object untouched.
     */
    public AnimationBitmapEntity(AnimationBundle animationBundle, int width, int height, IBitmapRenderCallback<AnimationBundle> renderCallback) {
        this.animationBundle = animationBundle;
        this.width = width;
        this.height = height;
        this.renderCallback = renderCallback;
    }

    public String getRenderTag() {
        return renderTag;
    }

    public void setRenderTag(String renderTag) {
        this.renderTag = renderTag;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public AnimationBundle getAnimationBundle() {
        return animationBundle;
    }

    public IBitmapRenderCallback<AnimationBundle> getRenderCallback() {
        return renderCallback;
    }
}
