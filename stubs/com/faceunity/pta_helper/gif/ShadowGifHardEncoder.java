package com.faceunity.pta_helper.gif;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the native GIF encoder library (FUP2AHelper) behind GifHardEncoder's native
 * methods, as a Robolectric shadow (registered in robolectric.properties). The library is not
 * loaded; frames are read back from the encoder's framebuffer with glReadPixels and written as an
 * animated GIF with the JDK's ImageIO GIF writer. Handles are plain counters.
 */
@Implements(GifHardEncoder.class)
public class ShadowGifHardEncoder {
    private static final AtomicLong HANDLES = new AtomicLong();

    private int width;
    private int height;
    private File file;
    private ImageOutputStream output;
    private ImageWriter writer;
    private int texture;
    private final Map<Long, BufferedImage> images = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
        // No native library to load.
    }

    /**
     * An empty path gives an encoder that only reads frames back. Returns 0 when the file cannot
     * be opened.
     */
    @Implementation
    protected long nativeInit(int imageWidth, int imageHeight, String savePath, int encodingType, int threadCount, int fps) {
        width = imageWidth;
        height = imageHeight;
        if (savePath != null && !savePath.isEmpty()) {
            try {
                file = new File(savePath);
                file.delete();
                output = ImageIO.createImageOutputStream(file);
                if (output == null) {
                    return 0;
                }
                writer = ImageIO.getImageWritersByFormatName("gif").next();
                writer.setOutput(output);
                writer.prepareWriteSequence(null);
            } catch (IOException e) {
                return 0;
            }
        }
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected void nativeSetThreadCount(long encoderHandle, int threadCount) {
    }

    @Implementation
    protected void nativeSetImageSizeToComputeColorTable(long encoderHandle, int imageFrameCount, int fps) {
    }

    @Implementation
    protected void nativeSetDither(long encoderHandle, boolean dither) {
    }

    /**
     * The frame texture (RGBA, frame size) that the encoder framebuffer draws into.
     */
    @Implementation
    protected int nativeGetTexture(long encoderHandle) {
        if (texture == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return texture;
    }

    @Implementation
    protected void nativeReleaseGl(long encoderHandle) {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
    }

    /**
     * Reads the bound framebuffer into buffer (RGBA rows, bottom row first unless needFlip).
     */
    @Implementation
    protected boolean nativeReadTextureToBytes(long encoderHandle, byte[] buffer, boolean needFlip) {
        byte[] pixels = readPixels();
        int row = width * 4;
        for (int y = 0; y < height; y++) {
            int from = (needFlip ? height - 1 - y : y) * row;
            System.arraycopy(pixels, from, buffer, y * row, row);
        }
        return true;
    }

    /**
     * Reads the bound framebuffer as one upright image; returns its handle.
     */
    @Implementation
    protected long nativeTextureToBytes(long encoderHandle) {
        byte[] pixels = readPixels();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            int rowStart = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int i = rowStart + x * 4;
                image.setRGB(x, y, (pixels[i] & 0xff) << 16 | (pixels[i + 1] & 0xff) << 8 | (pixels[i + 2] & 0xff));
            }
        }
        long handle = HANDLES.incrementAndGet();
        images.put(handle, image);
        return handle;
    }

    /**
     * Appends the image as the next frame, shown for delay milliseconds (a GIF counts
     * hundredths of a second).
     */
    @Implementation
    protected synchronized boolean nativeEncodeFrame(long encoderHandle, long imgBytes, int delay) {
        BufferedImage image = images.remove(imgBytes);
        if (image == null || writer == null) {
            return false;
        }
        try {
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
            String format = metadata.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", String.valueOf(delay / 10));
            control.setAttribute("transparentColorIndex", "0");
            root.appendChild(control);
            // Loop forever.
            IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
            IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
            loop.setAttribute("applicationID", "NETSCAPE");
            loop.setAttribute("authenticationCode", "2.0");
            loop.setUserObject(new byte[]{1, 0, 0});
            extensions.appendChild(loop);
            root.appendChild(extensions);
            metadata.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(image, null, metadata), null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finishes the file.
     */
    @Implementation
    protected synchronized void nativeEncodeGif(long encoderHandle) {
        if (writer == null) {
            return;
        }
        try {
            writer.endWriteSequence();
        } catch (IOException | IllegalStateException e) {
            // No frame was written; the file stays without one.
        }
        closeFile();
    }

    /**
     * Stops encoding and deletes the unfinished file.
     */
    @Implementation
    protected synchronized void nativeCancel(long encoderHandle) {
        closeFile();
        if (file != null) {
            file.delete();
        }
        images.clear();
    }

    @Implementation
    protected synchronized void nativeReleaseEncoder(long encoderHandle) {
        closeFile();
        images.clear();
    }

    private byte[] readPixels() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        byte[] pixels = new byte[width * height * 4];
        buffer.get(pixels);
        return pixels;
    }

    private void closeFile() {
        if (writer != null) {
            writer.dispose();
            writer = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // Nothing more to write.
            }
            output = null;
        }
    }
}
