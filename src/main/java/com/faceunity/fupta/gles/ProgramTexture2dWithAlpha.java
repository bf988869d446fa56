package com.faceunity.fupta.gles;

import android.opengl.GLES20;

import com.faceunity.fupta.gles.core.Program;

/**
 * Draws a GL_TEXTURE_2D keeping its alpha. By default it blends over what is already in the
 * framebuffer; with zero alpha set (a scene whose background is transparent) blending is off,
 * so transparent pixels are written through and stay transparent.
 */
public class ProgramTexture2dWithAlpha extends Program {
    private static final String FRAGMENT_SHADER_2D_ALPHA =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private volatile boolean mZeroAlpha;

    public ProgramTexture2dWithAlpha() {
        super(FRAGMENT_SHADER_2D_ALPHA);
    }

    public void setmZeroAplha(boolean zeroAlpha) {
        mZeroAlpha = zeroAlpha;
    }

    @Override
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected void beforeDraw() {
        if (!mZeroAlpha) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    protected void afterDraw() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
