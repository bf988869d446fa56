// Stand-in for the video player SDK's com.oplus.tblplayer.filter.processor.GLPreviewFilter: draws
// the player's frame texture (an external OES texture, or a 2D one) through an MVP matrix and the
// SurfaceTexture's transform, the quad stretched to the surface aspect ratio.
package com.oplus.tblplayer.filter.processor;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class GLPreviewFilter extends GLFilter {
    private static final String PREVIEW_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "uniform float uCRatio;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * vec4(aPosition.x * uCRatio, aPosition.y, aPosition.z, 1.0);\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_BODY =
            "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private final int textureTarget;

    public GLPreviewFilter(int textureTarget) {
        super(PREVIEW_VERTEX_SHADER, textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                        + "uniform lowp samplerExternalOES sTexture;\n" + FRAGMENT_BODY
                : "precision mediump float;\nuniform lowp sampler2D sTexture;\n" + FRAGMENT_BODY);
        this.textureTarget = textureTarget;
    }

    public void draw(int texName, float[] mvpMatrix, float[] stMatrix, float aspectRatio) {
        int program = getProgram();
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uCRatio"), aspectRatio);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBufferName());
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, VERTEX_STRIDE, 0);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, 3 * FLOAT_SIZE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texName);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(textureTarget, 0);
    }
}
