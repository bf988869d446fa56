/*
 * Keeps one shared queue of photo requests that any thread may add to, and serves them in
 * render(), which is given the current frame's texture. For each request, photoMatrix first
 * prepares state (renderBefore), then renders a texture and supplies the texture and MVP matrices.
 * TakePhotoRequest captures the bitmap from these, and renderAfter then restores state. The matrix
 * strategy has a default and can be replaced through setPhotoMatrix.
 */
package com.faceunity.fupta.takephoto;

import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TakePhotoKit {

    private static volatile TakePhotoKit manager;


    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TakePhotoKit getInstance() {
        if (manager == null) {
            synchronized (TakePhotoKit.class) {
                if (manager == null)
                    manager = new TakePhotoKit();
            }
        }
        return manager;
    }


    private String TAG = "TakePhotoKit";


    /**
     * A concurrent queue lets request() run on any thread while render() drains it.
     */
    private ConcurrentLinkedQueue<TakePhotoRequest> requestQueue = new ConcurrentLinkedQueue<>();

    private TakePhotoMatrix photoMatrix = new OppoTakePhotoMatrix();


    private int mTopText = 0;

    protected void setTopText(int topText) {
        this.mTopText = topText;
    }

    protected int getTopText() {
        return mTopText;
    }

    public void setPhotoMatrix(TakePhotoMatrix photoMatrix) {
        this.photoMatrix = photoMatrix;
    }

    /**
     * The callback is stored on the request, so it runs on whichever thread calls render(), not on
     * the caller of request().
     */
    public void request(TakePhotoRequest request, TakePhotoCallBack callBack) {
        request.setCallBack(callBack);
        requestQueue.offer(request);
    }


    public void render(int texture) {
        // Drains every pending request in one call; the null check covers the queue emptying
        // between isEmpty and poll.
        while (!requestQueue.isEmpty()) {
            TakePhotoRequest takePhotoRequest = requestQueue.poll();
            if (takePhotoRequest != null) {
                photoMatrix.renderBefore(takePhotoRequest);
                int fuTexture = photoMatrix.render(texture, takePhotoRequest);
                // With a null listener, only the request's own callback receives the bitmap.
                takePhotoRequest.encoderPicture(fuTexture, photoMatrix.getMatrix(takePhotoRequest), photoMatrix.getMvpMatrix(takePhotoRequest), null);
                photoMatrix.renderAfter(takePhotoRequest);
            }
        }
    }


    public void release() {
        LogUtil.logI(TAG, "release");
        // Pending requests are dropped and their callbacks are never called.
        requestQueue.clear();
    }


}
