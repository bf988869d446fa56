/*
 * Captures rendered avatar icons as RGBA bytes through the GIF encoder's FBO and queues them. Each
 * capture is bracketed: useFbo binds the framebuffer and marks a capture in progress, the caller
 * renders, and noUseFbo reads the pixels into the next rotating slot, queues an IconDataInfo and
 * unbinds. updateIconWidthAndHeight rebuilds the encoder and slots at the current icon size, and
 * waits for the end of any capture in progress. record is a one-shot path that reads into a new
 * array instead of a slot.
 */
package com.faceunity.fupta.utils;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.entity.IconDataInfo;
import com.faceunity.fupta.base.entity.RenderIconBean;
import com.faceunity.pta_helper.gif.EncodingType;
import com.faceunity.pta_helper.gif.GifHardEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds up to maxSize rendered icon frames. Each queue slot has one reusable RGBA array in buffer,
 * and slots are filled in rotation. A polled IconDataInfo therefore shares its
 * bytes with a slot that later frames overwrite.
 */
public class QueueUtil {
    private static final String TAG = "QueueUtil";

    /**
     * Number of reusable slots, which is also the queue size at which isFull reports true.
     */
    private int maxSize = 3;
    private ConcurrentLinkedQueue<IconDataInfo> iconDataInfoQueue;
    private GifHardEncoder gifHardEncoder;
    private List<byte[]> buffer;
    /**
     * True between useFbo and noUseFbo; volatile because these flags are read across threads.
     */
    private volatile boolean bufferCreating=false;
    private volatile boolean needChangeWidthAndHeight=false;
    private Runnable runnable;
    private int width=0;
    private int height=0;
    /**
     * Next slot to fill, wrapping modulo maxSize.
     */
    private int slotIndex=0;
    public QueueUtil() {
        iconDataInfoQueue=new ConcurrentLinkedQueue<>();
        buffer=new ArrayList<>();
        initEncoder(BaseFuController.ICON_SIZE_W,BaseFuController.ICON_SIZE_H);

    }

    /**
     * 初始化渲染icon的编码器并创建循环使用的buffer
     * @param w
     * @param h
     */
    private void initEncoder(int w, int h){
        if(gifHardEncoder==null){
            gifHardEncoder=new GifHardEncoder();
        }
        LogUtil.logD(TAG, "initEncoder width=" + w + " height=" +h
                +" arrayBlockingQueue size="+ iconDataInfoQueue.size());
        gifHardEncoder.init(w,h,"",EncodingType.ENCODING_TYPE_SIMPLE_FAST,30);
        buffer.clear();
        for(int i=0;i<maxSize;i++){
            // Each slot holds four bytes per pixel; for example, a 100x100 icon needs 40000 bytes.
            byte[] nativeRenderData = new byte[w * h * 4];
            buffer.add(nativeRenderData);
        }
        // Empties the queue because its entries still point at the discarded slot arrays.
        clear();
        width=w;
        height=h;

    }
    

    /**
     * Synchronized with useFbo and noUseFbo. If a capture is in progress, it only sets a flag, and
     * noUseFbo runs the stored runnable once the capture ends.
     */
    public synchronized void updateIconWidthAndHeight(){
        runnable=new Runnable() {
            @Override
            public void run() {
                initEncoder(BaseFuController.ICON_SIZE_W,BaseFuController.ICON_SIZE_H);
                needChangeWidthAndHeight=false;
            }
        };
        if(bufferCreating){
            needChangeWidthAndHeight=true;
        }else{
            runnable.run();
        }
    }

    public boolean isFull() {
        // Callers must check this before capturing. At maxSize, every slot is still held by a
        // queued entry.
        boolean isFull=iconDataInfoQueue.size() == maxSize;
        LogUtil.logI(TAG, "isFull:" + isFull);
        return isFull;
    }

    public boolean isEmpty() {
        return iconDataInfoQueue.isEmpty();
    }


    public synchronized void useFbo(){
        bufferCreating=true;
        gifHardEncoder.useFBO();
    }

    public synchronized void noUseFbo(FuItem group, int type){
       noUseFbo(group,type,"");
    }

    public synchronized IconDataInfo noUseFbo(FuItem group, int type, String iconTag){
        long s=System.currentTimeMillis();
        // Waits for rendering to finish so the readback sees the complete frame.
        GLES20.glFinish();
        long a=System.currentTimeMillis();
        LogUtil.logShowI(TAG," glFinishTime: "+(a-s)+"ms");

        // Slots are filled in rotation, so the next slot is the oldest one and, while the queue is
        // below maxSize, is not held by a queued entry.
        int index=slotIndex;
        slotIndex=(slotIndex+1)%maxSize;
        byte[] nativeRenderData=buffer.get(index);
        // Overwrites the slot in place, so an older entry that still shares this slot now sees the
        // new pixels.
        gifHardEncoder.readBufferV2(nativeRenderData);
        long b=System.currentTimeMillis();
        LogUtil.logShowI(TAG," readBufferV2 Time: "+(b-a)+"ms");
        IconDataInfo iconDataInfo=new IconDataInfo(nativeRenderData,group,type);
        if(!TextUtils.isEmpty(iconTag)){
            iconDataInfo.setIconTag(iconTag);
        }

        iconDataInfoQueue.offer(iconDataInfo);
        gifHardEncoder.unUseFBO();
        long c=System.currentTimeMillis();
        LogUtil.logShowI(TAG," gifHardEncoder.unUseFBO Time: "+(c-b)+"ms");

        // Any deferred resize runs after the entry is queued, and its clear() then removes that
        // entry from the queue, although the caller still receives it.
        bufferCreating=false;
        if(needChangeWidthAndHeight&&runnable!=null){
            runnable.run();
        }
        LogUtil.logShowI(TAG," noUseFbo total Time: "+(System.currentTimeMillis()-s)+"ms");
        return iconDataInfo;
    }



    public byte[] record(final FuController fuController, final RenderIconBean renderIconBean, int width, int height) {
        // A fresh array sized from the arguments, not one of the rotating slots.
        byte[] nativeRenderData = new byte[width * height * 4];
        long startTime = System.currentTimeMillis();
        gifHardEncoder.useFBO();
        // Renders straight into the encoder's FBO at the fixed icon size.
        int  iconTextId = SDKController.renderBundlesToCurrentFBO(fuController.avatarInfo,1,BaseFuController.ICON_SIZE_W,BaseFuController.ICON_SIZE_H,
                0, fuController.mItemsArray,0);
        LogUtil.logD(TAG, "fuRenderBundlesToCurrentFBO iconTextId=" + iconTextId);
        long time = System.currentTimeMillis() - startTime;
        LogUtil.logI(TAG, "time - render:" + time + "ms");
        GLES20.glFinish();
        long beforeread=System.currentTimeMillis();
        gifHardEncoder.readBufferV2(nativeRenderData);
        long afterread=System.currentTimeMillis();
        LogUtil.logShowI(TAG," readBufferV2 Time: "+(afterread-beforeread)+"ms");
        gifHardEncoder.unUseFBO();
        LogUtil.logI(TAG, "time - noUseFbo :" + (System.currentTimeMillis() - startTime) + "ms");

        IconDataInfo iconDataInfo = new IconDataInfo(nativeRenderData,
                renderIconBean.getFuItem(),
                renderIconBean.getIconRenderType());
        iconDataInfo.setIconTag(renderIconBean.getIconTag());
        iconDataInfo.setBundleStateCode(renderIconBean.getBundleStateCode());
        return nativeRenderData;
    }



    public IconDataInfo getBuffer(){
        // poll returns null when nothing is queued.
        return  iconDataInfoQueue.poll();
    }


    public void clear() {
        LogUtil.logD(TAG, "clearQueue queueSize=" + iconDataInfoQueue.size());
        iconDataInfoQueue.clear();
    }


    /**
     * The encoder is closed and the slots dropped, so a new instance is needed for further
     * captures.
     */
    public void release() {
        gifHardEncoder.releaseGL();
        gifHardEncoder.close();
        clear();
        buffer.clear();
        width=0;
        height=0;
    }
}
