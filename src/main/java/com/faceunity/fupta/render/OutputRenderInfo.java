/*
 * Holds one rendered frame's result: the texture id, the avatar-bound flag, and the texture and
 * MVP matrices that BaseGLRender.renderFrame stores just before drawing, so renderAfter can see
 * what was drawn.
 */
package com.faceunity.fupta.render;

public class OutputRenderInfo {
    private int textureId;
    /**
     * Stored by reference; BaseGLRender passes its own mtx array here.
     */
    private float[] mtxMatrix;
    private float[] mvpMatrix;
    private boolean isAvatarBind = false;

    public OutputRenderInfo(int textureId) {
        this.textureId = textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public float[] getMtxMatrix() {
        return mtxMatrix;
    }

    public void setMtxMatrix(float[] mtxMatrix) {
        this.mtxMatrix = mtxMatrix;
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public void setMvpMatrix(float[] mvpMatrix) {
        this.mvpMatrix = mvpMatrix;
    }

    public void setAvatarBind(boolean avatarBind) {
        isAvatarBind = avatarBind;
    }

    public boolean isAvatarBind() {
        return isAvatarBind;
    }

    public int getTextureId() {
        return textureId;
    }
}
