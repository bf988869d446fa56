/*
 * Walks decoded GIF frames by passing the iterator handle to native hasNext and next calls on the
 * owning decoder. close runs its native release and decoder call once, guarded by the closed flag.
 */
package com.faceunity.pta_helper.gif;

final class GifFrameIterator extends GifImageIterator {

    final GifDecoder decoder;
    final long iteratorHandle;
    final long closeHandle;
    boolean closed = false;

    GifFrameIterator(GifDecoder gifDecoder, long iteratorHandle, long closeHandle) {
        this.decoder = gifDecoder;
        this.iteratorHandle = iteratorHandle;
        this.closeHandle = closeHandle;
    }

    @Override
    public final void close() {
        // The flag makes every close after the first do nothing.
        if (!closed) {
            decoder.nativeClose(closeHandle);
            GifDecoder.access$7000(decoder);
            closed = true;
        }
    }

    @Override
    public final boolean hasNext() {
        return decoder.nativeBitmapIteratorHasNext(iteratorHandle);
    }

    @Override
    public final GifImage next() {
        return decoder.nativeBitmapIteratornext(closeHandle, iteratorHandle);
    }
}
