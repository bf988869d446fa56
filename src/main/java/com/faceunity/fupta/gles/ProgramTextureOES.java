/*
 * Gives Program a fragment shader that samples an external texture, and makes drawFrame bind its
 * texture as GL_TEXTURE_EXTERNAL_OES.
 */
package com.faceunity.fupta.gles;

import android.opengl.GLES11Ext;

import com.faceunity.fupta.gles.core.Program;

/**
 * Draws an external (camera, decoder) texture, GL_TEXTURE_EXTERNAL_OES.
 */
public class ProgramTextureOES extends Program {
    /**
     * The extension line must come before the other statements, since samplerExternalOES needs it;
     * alpha passes through unchanged.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    public ProgramTextureOES() {
        super(FRAGMENT_SHADER_EXT);
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
