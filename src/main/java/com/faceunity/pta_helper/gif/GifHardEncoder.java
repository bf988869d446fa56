package com.faceunity.pta_helper.gif;

import android.opengl.GLES20;

import com.faceunity.pta_helper.gles.TextureDrawer;

/**
 * Wraps a native GIF encoder. Frames are drawn through GL into a framebuffer backed by the
 * encoder's texture. Every call that touches GL must run on the thread that owns the GL context.
 */
public class GifHardEncoder {
    static {
        // The native methods below can only resolve after this library is loaded, so it is loaded
        // once, before any instance exists.
        System.loadLibrary("FUP2AHelper");
    }

    /**
     * 保存 gif 的native代码对象
     */
    long encoderHandle = 0;
    /**
     * 用于跟纹理绘制相关的渲染对象
     */
    private TextureDrawer drawer;
    /**
     * 帧的宽度
     */
    private int frameWidth;
    /**
     * 绑定了编码器纹理的帧缓冲ID数组
     */
    private int[] framebuffer;
    /**
     * 保存最终形态的 gif 的帧缓冲的ID
     */
    private int framebufferId;
    private int frameHeight;
    /**
     * 线程数量，默认1
     */
    private int threadCount = 1;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    /**
     * 进行gif 保存前，保存旧的 OpenGL 视口的大小
     */
    private int[] savedViewport = new int[4];

    public interface TextureToBytesCallback {
        /**
         * 在 {@link GifHardEncoder#updateTexture(int, float[], float[])} 中纹理绘制到帧缓冲后调用，也就是会在 GL 线程里面被调用
         *
         * @param textureId    纹理ID
         * @param mvpMatrix    MVP 矩阵
         * @param texMatrix    纹理矩阵
         * @return 图像数据句柄
         */
        long onTextureToBytes(int textureId, float[] mvpMatrix, float[] texMatrix);
    }

    public GifHardEncoder() {
    }

    /**
     * 以默认编码质量开始初始化 gif 保存相关的对象
     * 内部会申请大量资源，最后需要 调用 {@link #releaseGL()} 释放
     *
     * @param imageWidth 帧的宽度
     * @param imageHeight 帧的高度
     * @param savePath 保存路径
     */
    public void init(int imageWidth, int imageHeight, String savePath) {
        // The crop covers the whole frame, and the frame rate defaults to 10.
        this.init(imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, savePath, EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY, 10);
    }

    /**
     * 开始初始化 gif 保存相关的对象
     * 内部会申请大量资源，最后需要 调用 {@link #releaseGL()} 释放
     *
     * @param imageWidth 帧的宽度
     * @param imageHeight 帧的高度
     * @param savePath 保存路径
     * @param encodingType 指定编码的质量 {@link com.faceunity.pta_helper.gif.EncodingType}
     */
    public void init(int imageWidth, int imageHeight, String savePath, EncodingType encodingType) {
        this.init(imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, savePath, encodingType, 10);
    }

    /**
     * 开始初始化 gif 保存相关的对象
     * 内部会申请大量资源，最后需要 调用 {@link #releaseGL()} 释放
     *
     * @param imageWidth 帧的宽度
     * @param imageHeight 帧的高度
     * @param savePath 保存路径
     * @param encodingType 指定编码的质量 {@link com.faceunity.pta_helper.gif.EncodingType}
     * @param fps 帧率
     */
    public void init(int imageWidth, int imageHeight, String savePath, EncodingType encodingType, int fps) {
        this.init(imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, savePath, encodingType, fps);
    }

    /**
     * 必须在 init之后调用才有效
     */
    public void setDither(boolean dither){
        if(0 == encoderHandle){
            return;
        }
        nativeSetDither(encoderHandle,dither);
    }

    public void setThreadCount(int threadCount) {
        // The value is stored even without an encoder, because init passes it to nativeInit. After
        // init it is also pushed to the native side.
        this.threadCount = threadCount;
        if(0 == encoderHandle){
            return;
        }
        nativeSetThreadCount(encoderHandle, threadCount);
    }

    public void setImageSizeToComputeColorTable(int imageFrameCount, int fps) {
        if (0 == encoderHandle) {
            return;
        }
        nativeSetImageSizeToComputeColorTable(encoderHandle, imageFrameCount, fps);
    }

    /**
     * 开始初始化 gif 保存相关的对象
     *
     * 内部会申请大量资源，最后需要 调用 {@link #releaseGL()} 释放
     * @param imageWidth 帧的宽度
     * @param imageHeight 帧的高度
     * @param cropX 视口 x 坐标
     * @param cropY 视口 Y 坐标
     * @param cropWidth 视口宽度
     * @param cropHeight 视口高度
     * @param savePath 保存路径
     * @param encodingType 指定编码的质量 {@link com.faceunity.pta_helper.gif.EncodingType}
     * @param fps 帧率
     */
    public void init(int imageWidth, int imageHeight, int cropX, int cropY,
                     int cropWidth, int cropHeight, String savePath, EncodingType encodingType, int fps) {
        // A second init first tears down the previous encoder: GL resources, then the cancel, then
        // the native object. releaseGL issues GL calls, so this needs the GL thread.
        if (0 != encoderHandle) {
            releaseGL();
            cancel();
            releaseEncoder();
        }
        frameWidth = imageWidth;
        frameHeight = imageHeight;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // A 0 handle makes init throw, and the object is left with no encoder.
        if (0 == (encoderHandle = nativeInit(imageWidth, imageHeight, savePath, encodingType.type, threadCount, fps))) {
            throw new RuntimeException("FileNotFoundException or Authentication failure");
        }
    }

    /**
     * 逐帧渲染，如果存在 abilityCallback 会调用其 {@link com.faceunity.pta_helper.gif.GifHardEncoder.TextureToBytesCallback#onTextureToBytes(int, float[], float[])}
     *
     * @param textureId         要保存 gif 的纹理ID
     * @param mvpMatrix          MVP 矩阵
     * @param texMatrix          Texture 矩阵
     * @param abilityCallback    回调，可为 null
     *
     * @return 回调返回的图像数据句柄。如果没有回调则返回 0
     */
    private long renderWithCallback(int textureId, float[] mvpMatrix, float[] texMatrix, TextureToBytesCallback abilityCallback) {

        if (0 == encoderHandle) {
            return 0;
        }

        // The whole framebuffer is cleared to opaque black, but drawing only fills the crop
        // rectangle. Anything outside the crop stays black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(cropX, cropY, cropWidth, cropHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        drawer.drawFrame(textureId, mvpMatrix, texMatrix);

        // Stays 0 when there is no callback. prepareDraw relies on that to draw without reading
        // anything back.
        long b = 0;
        if (abilityCallback != null) {
            b = abilityCallback.onTextureToBytes(textureId, mvpMatrix, texMatrix);
        }
        // Waits for all queued GL work, including any work issued by the callback, before the
        // framebuffer is unbound.
        GLES20.glFinish();


        // This rebinds the default framebuffer 0, not the one that was bound before, and restores
        // the viewport saved on entry.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        return b;
    }

    /**
     * 创建编码用的帧缓冲（如果还没有），并对纹理先进行一次渲染，不读取渲染结果
     *
     * @param textureId 纹理ID
     * @param mvpMatrix 模型视图投影矩阵，用于纹理渲染
     * @param texMatrix 纹理变换矩阵
     */
    public void prepareDraw(int textureId, float[] mvpMatrix, float[] texMatrix) {
        if (0 == encoderHandle) {
            return;
        }
        if (drawer == null) {
            drawer = new TextureDrawer();
        }

        if (framebufferId == 0) {
            // The encoder's own texture becomes colour attachment 0, so drawing into this
            // framebuffer writes straight into the encoder's input.
            int imgTextureId = nativeGetTexture(encoderHandle);
            framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    imgTextureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            framebufferId = framebuffer[0];
        }

        renderWithCallback(textureId, mvpMatrix, texMatrix, null);
    }


    /**
     * This draws the full frame, ignoring the crop, into the encoder framebuffer and has the
     * native side copy it into the caller's buffer unflipped. It returns that same array, or null
     * when there is no encoder.
     */
    public byte[] readBuffer(int texture2d,byte[] buffer, float[] mvpMatrix, float[] texMatrix) {
        if (0 == encoderHandle) {
            return null;
        }
        if (drawer == null) {
            drawer = new TextureDrawer();
        }

        if (framebufferId == 0) {
            int imgTextureId = nativeGetTexture(encoderHandle);
            framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    imgTextureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            framebufferId = framebuffer[0];
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        drawer.drawFrame(texture2d, mvpMatrix, texMatrix);

        GLES20.glFinish();
        nativeReadTextureToBytes(encoderHandle, buffer, false);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        return buffer;
    }

    /**
     * This does no drawing. It copies whatever the encoder texture currently holds, flipped, into
     * the buffer.
     */
    public void readBufferV2(byte[] buffer) {
        nativeReadTextureToBytes(encoderHandle, buffer, true);
    }

    /**
     * 在 GL 线程调用，每帧调用一次，将纹理绘制到编码用的帧缓冲并读取图像数据
     *
     * @param texture2d         渲染的纹理
     * @param mvpMatrix         MVP 矩阵
     * @param texMatrix         Texture 矩阵
     * @return 图像数据句柄，编码器无效时返回 0
     */
    public long updateTexture(int texture2d, float[] mvpMatrix, float[] texMatrix) {
        // The returned handle is meant for encodeFrame. It is 0 when there is no encoder.
        return renderWithCallback(texture2d, mvpMatrix, texMatrix, new TextureToBytesAdapter(this));
    }

    /**
     * 取消生成 gif
     */
    public void cancel() {
        if (0 == encoderHandle) {
            return;
        }
        nativeCancel(encoderHandle);
    }

    /**
     * 完成 gif 编码并释放编码器
     */
    public void close() {
        // This finishes the file and frees the native encoder. GL objects are not released here;
        // releaseGL does that. Once the handle is 0, a repeated call does nothing.
        if (0 == encoderHandle) {
            return;
        }
        nativeEncodeGif(encoderHandle);
        releaseEncoder();
    }

    /**
     * 逐帧添加 图片，合成 gif 图
     *
     * @param imgBytes 图像数据句柄，由 {@link #nativeTextureToBytes(long)} 获取
     * @param fps 本帧显示时长，单位毫秒
     */
    public boolean encodeFrame(long imgBytes, int fps) {
        // The result of the native call is ignored. The method returns false only when there is no
        // encoder.
        if (0L == encoderHandle) {
            return false;
        }
        nativeEncodeFrame(encoderHandle, imgBytes, fps);
        return true;
    }

    /**
     * 释放相关资源
     */
    public void releaseGL() {
        // The handle is kept, so close or cancel can still run after this call.
        if (0 != encoderHandle) {
            nativeReleaseGl(encoderHandle);
        }
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        }
        framebufferId = 0;
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }

    private void releaseEncoder() {
        nativeReleaseEncoder(encoderHandle);
        // Zeroing the handle makes every later guarded call return early instead of reaching the
        // freed native object.
        encoderHandle = 0;
    }

    public void unUseFBO() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /**
     * This leaves the encoder framebuffer bound with a full-frame viewport, so the caller can draw
     * into it directly. The caller must then call unUseFBO.
     */
    public boolean useFBO() {
        if (0 == encoderHandle) {
            return false;
        }

        if (drawer == null) {
            drawer = new TextureDrawer();
        }

        if (framebufferId == 0) {
            int imgTextureId = nativeGetTexture(encoderHandle);
            framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    imgTextureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            framebufferId = framebuffer[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        return true;
    }

    private native boolean nativeReadTextureToBytes(long encoderHandle, byte[] buffer,boolean needFlip);

    /**
     * 创建保存 gif 相关的资源对象
     *
     * @param imageWidth 待保存的 gif 的宽度
     * @param imageHeight 待保存的 gif 的高度
     * @param savePath 保存路径
     * @param encodingType 采用的编码方式
     * @param fps 帧率
     * @return 资源对象的地址，失败时为 0
     */
    private native long nativeInit(int imageWidth, int imageHeight, String savePath,
                                   int encodingType, int threadCount, int fps);

    private native void nativeSetThreadCount(long encoderHandle,int threadCount) ;

    public native void nativeSetImageSizeToComputeColorTable(long encoderHandle, int imageFrameCount, int fps);

    private native int nativeGetTexture(long encoderHandle);
    private native void nativeSetDither(long encoderHandle,boolean dither);
    /**
     * 释放保存 gif 相关的 GL 资源
     *
     * @param encoderHandle 资源对象的地址 {@link #encoderHandle}
     */
    private native void nativeReleaseGl(long encoderHandle);

    /**
     * 读取编码帧缓冲中的图像数据
     *
     * @param encoderHandle 资源对象的地址
     * @return 图像数据句柄，供 {@link #encodeFrame(long, int)} 使用
     */
    final native long nativeTextureToBytes(long encoderHandle);

    /**
     * 完成 gif 编码，在 {@link #close()} 中调用
     *
     * @param encoderHandle 资源对象的地址
     */
    private native void nativeEncodeGif(long encoderHandle);

    /**
     * 逐帧添加 图片，合成 gif 图
     *
     * @param encoderHandle 资源对象的地址
     * @param imgBytes 图像数据句柄，由 {@link #nativeTextureToBytes(long)} 获取
     * @param fps 本帧显示时长，单位毫秒
     */
    private native boolean nativeEncodeFrame(long encoderHandle, long imgBytes, int fps);

    /**
     * 释放保存 gif 相关的部分资源对象
     *
     * @param encoderHandle 资源对象的地址
     */
    private native void nativeReleaseEncoder(long encoderHandle);

    /**
     * 取消保存 gif
     *
     * @param encoderHandle 资源对象的地址
     */
    private native void nativeCancel(long encoderHandle);

}
