/*
 * Serves as the per-frame callback for updateTexture: after drawing, it returns the image handle
 * read natively through the encoder's current handle.
 */
package com.faceunity.pta_helper.gif;

final class TextureToBytesAdapter
        implements GifHardEncoder.TextureToBytesCallback {
    final GifHardEncoder encoder;

    TextureToBytesAdapter(GifHardEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final long onTextureToBytes(int i, float[] mvpMatrix, float[] texMatrix) {
        return this.encoder.nativeTextureToBytes(this.encoder.encoderHandle);
    }
}
