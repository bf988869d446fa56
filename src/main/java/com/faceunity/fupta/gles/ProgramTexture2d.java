/*
 * Gives Program an opaque 2D fragment shader and names GL_TEXTURE_2D as the target that drawFrame
 * binds.
 */
package com.faceunity.fupta.gles;

import android.opengl.GLES20;

import com.faceunity.fupta.gles.core.Program;

/**
 * Draws a GL_TEXTURE_2D opaque: the texture's alpha is replaced by 1.
 */
public class ProgramTexture2d extends Program {
    /**
     * With alpha forced to 1.0, transparent texels still cover what lies beneath, and no blend
     * state is needed.
     */
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = vec4(texture2D(sTexture, vTextureCoord).rgb, 1.0);\n" +
            "}\n";

    public ProgramTexture2d() {
        super(FRAGMENT_SHADER_2D);
    }

    @Override
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
