package com.faceunity.pta_helper.gles;

import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.pta_helper.gles.core.Renderer;

/**
 * Draws a 2D texture, alpha kept, into the current framebuffer: the GIF encoder's frames and the
 * video encoder's input surface.
 */
public class TextureDrawer extends ProgramTexture2dWithAlpha implements Renderer {

    @Override
    public void draw(int textureId, float[] texMatrix, float[] mvpMatrix) {
        drawFrame(textureId, texMatrix, mvpMatrix);
    }
}
