package com.faceunity.pta_helper.gif;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Frames of a decoded GIF, one at a time; close frees the decoder's resources.
 */
public abstract class GifImageIterator implements Iterator<GifImage>, Closeable {

    @Override
    public abstract void close();
}
