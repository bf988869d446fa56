package com.oplus.tblplayer.filter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

/**
 * A SurfaceTexture on an external GL texture: the player decodes into it and the renderer samples
 * it.
 */
public class ESurfaceTexture {
    private final SurfaceTexture surfaceTexture;

    public ESurfaceTexture(int texName) {
        surfaceTexture = new SurfaceTexture(texName);
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        surfaceTexture.setOnFrameAvailableListener(listener);
    }

    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void updateTexImage() {
        surfaceTexture.updateTexImage();
    }

    public void getTransformMatrix(float[] mtx) {
        surfaceTexture.getTransformMatrix(mtx);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
