/*
 * Wraps one GL framebuffer with a depth renderbuffer and a colour texture, all created by setup on
 * the current GL context and deleted by release. A renderer binds it with enable to draw
 * offscreen, then samples getTexName as an ordinary 2D texture.
 */
package com.oplus.tblplayer.filter;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer with an RGBA colour texture and a depth buffer of the given size.
 */
public class EFramebufferObject {
    private int width;
    private int height;
    /**
     * GL object names; 0 means the object does not exist, which release relies on to skip
     * deletion.
     */
    private int framebufferName;
    private int renderbufferName;
    private int texName;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTexName() {
        return texName;
    }

    /**
     * (Re)creates the buffers at width x height, leaving the default framebuffer bound.
     */
    public void setup(int width, int height) {
        // Deleting the old objects first lets setup be called on every size change without keeping
        // stale ones.
        release();
        this.width = width;
        this.height = height;
        // One scratch array receives each generated name in turn.
        int[] names = new int[1];
        GLES20.glGenFramebuffers(1, names, 0);
        framebufferName = names[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferName);

        GLES20.glGenRenderbuffers(1, names, 0);
        renderbufferName = names[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferName);
        // 16-bit depth storage, the same size as the colour texture.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
            GLES20.GL_RENDERBUFFER, renderbufferName);

        GLES20.glGenTextures(1, names, 0);
        texName = names[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        // Linear magnification and nearest minification; the texture has no mipmap levels, and
        // GL_NEAREST needs none.
        EGLUtil.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
        // A null data pointer allocates storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, texName, 0);

        // Unbinding leaves the default framebuffer bound, so drawing after setup goes to the
        // screen until enable is called.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        // Each name is reset to 0 after deletion, so a second call deletes nothing.
        if (texName != 0) {
            GLES20.glDeleteTextures(1, new int[]{texName}, 0);
            texName = 0;
        }
        if (renderbufferName != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{renderbufferName}, 0);
            renderbufferName = 0;
        }
        if (framebufferName != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferName}, 0);
            framebufferName = 0;
        }
    }

    public void enable() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferName);
    }
}
